/*
 * Carries a policy request made of a protocol version, the device info and a last_update time
 * stored as a 64-bit value under tag 11. Values flow from the nested Builder's setters into
 * build(), then through the private constructor to the public one, followed by setBuilder. This
 * message has no list field, so each value is stored exactly as given. equals and the cached
 * hashCode use all three fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

public final class HandsetPolicyRequestPKT extends Message {

    public static final String DEFAULT_VERSION = "1.0";
    /**
     * Zero is the declared default for last_update, but the constructor never applies it, so a
     * value left unset in the builder stays null.
     */
    public static final Long DEFAULT_LAST_UPDATE = 0L;

    /**
     * Protocol version. Format is Mayor.Minor
     */
    @ProtoField(tag = 1, type = STRING)
    public final String version;

    /**
     * Device info
     */
    @ProtoField(tag = 2)
    public final DeviceInfo device_info;

    /**
     * Last time received policy update.
     */
    @ProtoField(tag = 11, type = INT64)
    public final Long last_update;

    public HandsetPolicyRequestPKT(String version, DeviceInfo device_info, Long last_update) {
        this.version = version;
        this.device_info = device_info;
        this.last_update = last_update;
    }

    private HandsetPolicyRequestPKT(Builder builder) {
        this(builder.version, builder.device_info, builder.last_update);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetPolicyRequestPKT)) return false;
        HandsetPolicyRequestPKT other = (HandsetPolicyRequestPKT) o;
        return equals(version, other.version)
                && equals(device_info, other.device_info)
                && equals(last_update, other.last_update);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means it has not been computed
        // yet.
        int result = hashCode;
        if (result == 0) {
            result = version != null ? version.hashCode() : 0;
            result = result * 37 + (device_info != null ? device_info.hashCode() : 0);
            // A null last_update adds 0, and Long 0 also hashes to 0. With version "1.0" (48563)
            // and a null device_info, both cases give 48563*37*37 = 66482747.
            result = result * 37 + (last_update != null ? last_update.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetPolicyRequestPKT> {

        public String version;
        public DeviceInfo device_info;
        public Long last_update;

        public Builder() {
        }

        public Builder(HandsetPolicyRequestPKT message) {
            super(message);
            // A null message leaves the builder empty after super runs.
            if (message == null) return;
            this.version = message.version;
            this.device_info = message.device_info;
            // Plain assignment, so the builder and the source message share the same Long and
            // DeviceInfo references.
            this.last_update = message.last_update;
        }

        /**
         * Protocol version. Format is Mayor.Minor
         */
        public Builder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * Device info
         */
        public Builder device_info(DeviceInfo device_info) {
            this.device_info = device_info;
            return this;
        }

        /**
         * Last time received policy update.
         */
        public Builder last_update(Long last_update) {
            this.last_update = last_update;
            return this;
        }

        @Override
        public HandsetPolicyRequestPKT build() {
            return new HandsetPolicyRequestPKT(this);
        }
    }

}
