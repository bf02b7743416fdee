/*
 * Immutable protobuf message acknowledging a policy: it names a management group and a policy
 * group and carries an AckStatus reporting done or failed. Builder collects the three values, and
 * build passes them through the private constructor to the public one. equals and hashCode cover
 * all three fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class HandsetPolicyAcknowledgeItem extends Message {

    public static final String DEFAULT_MGMT_GROUP_ID = "";
    public static final String DEFAULT_POLICY_GROUP_ID = "";
    /**
     * POLICY_DONE is declared as the default status, but the constructors do not apply it, so an
     * unset status is null rather than POLICY_DONE.
     */
    public static final AckStatus DEFAULT_STATUS = AckStatus.POLICY_DONE;

    /**
     * getValue supplies the number written on the wire for the enum field (200 for POLICY_DONE,
     * 201 for POLICY_FAILED), so these numbers, not the ordinals, must stay fixed.
     */
    public enum AckStatus implements ProtoEnum {
        POLICY_DONE(200),
        POLICY_FAILED(201);

        private final int value;

        private AckStatus(int value) {
            this.value = value;
        }

        @Override public int getValue() {
            return value;
        }
    }

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String mgmt_group_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String policy_group_id;

    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final AckStatus status;

    public HandsetPolicyAcknowledgeItem(String mgmt_group_id, String policy_group_id, AckStatus status) {
        this.mgmt_group_id = mgmt_group_id;
        this.policy_group_id = policy_group_id;
        this.status = status;
    }

    private HandsetPolicyAcknowledgeItem(Builder builder) {
        this(builder.mgmt_group_id, builder.policy_group_id, builder.status);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetPolicyAcknowledgeItem)) return false;
        HandsetPolicyAcknowledgeItem other = (HandsetPolicyAcknowledgeItem) o;
        return equals(mgmt_group_id, other.mgmt_group_id)
                && equals(policy_group_id, other.policy_group_id)
                && equals(status, other.status);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = mgmt_group_id != null ? mgmt_group_id.hashCode() : 0;
            result = result * 37 + (policy_group_id != null ? policy_group_id.hashCode() : 0);
            // An enum's hashCode is its identity hash, so this message's hash can differ between
            // JVM runs even for equal field values and should not be stored.
            result = result * 37 + (status != null ? status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetPolicyAcknowledgeItem> {

        public String mgmt_group_id;
        public String policy_group_id;
        public AckStatus status;

        public Builder() {
        }

        /**
         * super(message) runs even when message is null; the early return then leaves all three
         * fields null.
         */
        public Builder(HandsetPolicyAcknowledgeItem message) {
            super(message);
            if (message == null) return;
            this.mgmt_group_id = message.mgmt_group_id;
            this.policy_group_id = message.policy_group_id;
            this.status = message.status;
        }

        public Builder mgmt_group_id(String mgmt_group_id) {
            this.mgmt_group_id = mgmt_group_id;
            return this;
        }

        public Builder policy_group_id(String policy_group_id) {
            this.policy_group_id = policy_group_id;
            return this;
        }

        public Builder status(AckStatus status) {
            this.status = status;
            return this;
        }

        @Override
        public HandsetPolicyAcknowledgeItem build() {
            return new HandsetPolicyAcknowledgeItem(this);
        }
    }
}
