/*
 * Holds one acknowledgement message made of a protocol version, the device info and a repeated
 * list of acknowledgement items under tag 11. Callers either use the public constructor or fill
 * the nested Builder and call build(). build() hands the builder to the private constructor, which
 * delegates to the public one and then records the builder with setBuilder. The fields are final
 * and the list goes through immutableCopyOf, so equals and the cached hashCode depend only on
 * these three values.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class HandsetPolicyAcknowledgePKT extends Message {

    public static final String DEFAULT_VERSION = "1.0";
    /**
     * An empty list is the declared default for the repeated ack field; the constructor does not
     * substitute it.
     */
    public static final List<HandsetPolicyAcknowledgeItem> DEFAULT_ACK = Collections.emptyList();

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

    @ProtoField(tag = 11, label = REPEATED, messageType = HandsetPolicyAcknowledgeItem.class)
    public final List<HandsetPolicyAcknowledgeItem> ack;

    public HandsetPolicyAcknowledgePKT(String version, DeviceInfo device_info, List<HandsetPolicyAcknowledgeItem> ack) {
        this.version = version;
        this.device_info = device_info;
        this.ack = immutableCopyOf(ack);
    }

    private HandsetPolicyAcknowledgePKT(Builder builder) {
        this(builder.version, builder.device_info, builder.ack);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetPolicyAcknowledgePKT)) return false;
        HandsetPolicyAcknowledgePKT other = (HandsetPolicyAcknowledgePKT) o;
        return equals(version, other.version)
                && equals(device_info, other.device_info)
                && equals(ack, other.ack);
    }

    @Override
    public int hashCode() {
        // A zero in the inherited hashCode field means the hash is not computed yet, so it is
        // computed once and cached; a message whose real hash is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = version != null ? version.hashCode() : 0;
            // Worked example: version "1.0" hashes to 48563, and a null device_info gives 48563*37
            // = 1796831; a null ack then gives 1796831*37+1 = 66482748.
            result = result * 37 + (device_info != null ? device_info.hashCode() : 0);
            // A null list adds 1, the same as an empty List's hashCode, so a null ack and an empty
            // ack hash alike.
            result = result * 37 + (ack != null ? ack.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetPolicyAcknowledgePKT> {

        public String version;
        public DeviceInfo device_info;
        public List<HandsetPolicyAcknowledgeItem> ack;

        public Builder() {
        }

        public Builder(HandsetPolicyAcknowledgePKT message) {
            super(message);
            // super still runs with a null message, and the builder then keeps every field null.
            if (message == null) return;
            this.version = message.version;
            this.device_info = message.device_info;
            this.ack = copyOf(message.ack);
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

        public Builder ack(List<HandsetPolicyAcknowledgeItem> ack) {
            // The list is passed through checkForNulls when set, before build() is ever called.
            this.ack = checkForNulls(ack);
            return this;
        }

        @Override
        public HandsetPolicyAcknowledgePKT build() {
            return new HandsetPolicyAcknowledgePKT(this);
        }
    }

}
