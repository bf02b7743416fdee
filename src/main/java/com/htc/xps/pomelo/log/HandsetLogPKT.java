/*
 * Outer protobuf message carrying a version string, one nested DeviceInfo, a repeated list of
 * LogPayload entries, and the lookup and check_sum integers. Builder holds the values, and build
 * passes them through the private constructor to the public one, which stores the list through
 * immutableCopyOf. equals and hashCode walk all five fields, recursing into DeviceInfo and into
 * each list element.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class HandsetLogPKT extends Message {

    /**
     * The constructors do not apply these defaults, including version 1.0 and lookup 1; any value
     * the builder does not set ends up null.
     */
    public static final String DEFAULT_VERSION = "1.0";
    public static final List<LogPayload> DEFAULT_PAYLOAD = Collections.emptyList();
    public static final Integer DEFAULT_LOOKUP = 1;
    public static final Integer DEFAULT_CHECK_SUM = 0;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String version;

    /**
     * With no type given, the field is encoded as a nested message, here a whole DeviceInfo.
     */
    @ProtoField(tag = 2)
    public final DeviceInfo device_info;

    /**
     * Tags jump from 2 to 11 and then to 21; only the numbers matter on the wire, and new fields
     * must not reuse any of them.
     */
    @ProtoField(tag = 11, label = Message.Label.REPEATED, messageType = LogPayload.class)
    public final List<LogPayload> payload;

    @ProtoField(tag = 21, type = Message.Datatype.INT32)
    public final Integer lookup;

    /**
     * check_sum is SINT32 while lookup is INT32, so a negative check_sum stays short on the wire,
     * whereas a negative lookup would take ten bytes.
     */
    @ProtoField(tag = 22, type = Message.Datatype.SINT32)
    public final Integer check_sum;

    public HandsetLogPKT(String version, DeviceInfo device_info, List<LogPayload> payload, Integer lookup, Integer check_sum) {
        this.version = version;
        this.device_info = device_info;
        this.payload = immutableCopyOf(payload);
        this.lookup = lookup;
        this.check_sum = check_sum;
    }

    private HandsetLogPKT(Builder builder) {
        this(builder.version, builder.device_info, builder.payload, builder.lookup, builder.check_sum);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetLogPKT)) return false;
        HandsetLogPKT other = (HandsetLogPKT) o;
        return equals(version, other.version)
                && equals(device_info, other.device_info)
                && equals(payload, other.payload)
                && equals(lookup, other.lookup)
                && equals(check_sum, other.check_sum);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = version != null ? version.hashCode() : 0;
            // DeviceInfo.hashCode caches its own result, so rehashing the packet reuses the nested
            // hash after its first computation unless that hash is zero.
            result = result * 37 + (device_info != null ? device_info.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 1);
            result = result * 37 + (lookup != null ? lookup.hashCode() : 0);
            result = result * 37 + (check_sum != null ? check_sum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetLogPKT> {

        public String version;
        public DeviceInfo device_info;
        public List<LogPayload> payload;
        public Integer lookup;
        public Integer check_sum;

        public Builder() {
        }

        public Builder(HandsetLogPKT message) {
            super(message);
            if (message == null) return;
            this.version = message.version;
            // The DeviceInfo reference is shared, not rebuilt; its fields are final, so neither
            // side can change it through the other.
            this.device_info = message.device_info;
            this.payload = copyOf(message.payload);
            this.lookup = message.lookup;
            this.check_sum = message.check_sum;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder device_info(DeviceInfo device_info) {
            this.device_info = device_info;
            return this;
        }

        public Builder payload(List<LogPayload> payload) {
            this.payload = checkForNulls(payload);
            return this;
        }

        public Builder lookup(Integer lookup) {
            this.lookup = lookup;
            return this;
        }

        public Builder check_sum(Integer check_sum) {
            this.check_sum = check_sum;
            return this;
        }

        @Override
        public HandsetLogPKT build() {
            return new HandsetLogPKT(this);
        }
    }
}
