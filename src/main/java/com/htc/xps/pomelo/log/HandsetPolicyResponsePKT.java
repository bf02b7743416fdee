/*
 * Answers a policy request with a status, an update timestamp and a repeated list of
 * HandsetPolicyItem entries under tag 11. The nested PolicyStatus enum supplies the wire value of
 * each status through getValue. Construction goes through the nested Builder into the private
 * constructor, which reuses the public one and then calls setBuilder. The policy list passes
 * through immutableCopyOf, and equals and the cached hashCode depend on all three fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REPEATED;

public final class HandsetPolicyResponsePKT extends Message {

    /**
     * Each constant carries the integer that getValue reports for it, independent of its ordinal:
     * UPDATE_TO_DATE is 100 and NEW_POLICIES is 101.
     */
    public enum PolicyStatus
            implements ProtoEnum {
        /**
         * records are up to date. No NewPolicies
         */
        UPDATE_TO_DATE(100),
        /**
         * there are new policies; see NewPolicies
         */
        NEW_POLICIES(101);

        private final int value;

        private PolicyStatus(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * The declared default status is NEW_POLICIES, not UPDATE_TO_DATE. The constructor never
     * applies it, so an unset builder status stays null.
     */
    public static final PolicyStatus DEFAULT_STATUS = PolicyStatus.NEW_POLICIES;
    public static final Long DEFAULT_UPDATE_TIMESTAMP = 0L;
    public static final List<HandsetPolicyItem> DEFAULT_POLICY = Collections.emptyList();

    @ProtoField(tag = 1, type = ENUM)
    public final PolicyStatus status;

    /**
     * Last time received policy update.
     */
    @ProtoField(tag = 2, type = INT64)
    public final Long update_timestamp;

    @ProtoField(tag = 11, label = REPEATED, messageType = HandsetPolicyItem.class)
    public final List<HandsetPolicyItem> policy;

    public HandsetPolicyResponsePKT(PolicyStatus status, Long update_timestamp, List<HandsetPolicyItem> policy) {
        this.status = status;
        this.update_timestamp = update_timestamp;
        this.policy = immutableCopyOf(policy);
    }

    private HandsetPolicyResponsePKT(Builder builder) {
        this(builder.status, builder.update_timestamp, builder.policy);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetPolicyResponsePKT)) return false;
        HandsetPolicyResponsePKT other = (HandsetPolicyResponsePKT) o;
        // Enum constants are singletons, so the status comparison amounts to a reference check,
        // and a null status equals only another null status.
        return equals(status, other.status)
                && equals(update_timestamp, other.update_timestamp)
                && equals(policy, other.policy);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Enum hashCode is the identity hash, so this part of the result can differ between
            // JVM runs, unlike the Long and List parts.
            result = status != null ? status.hashCode() : 0;
            result = result * 37 + (update_timestamp != null ? update_timestamp.hashCode() : 0);
            // A null policy list adds 1, the same as an empty list.
            result = result * 37 + (policy != null ? policy.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetPolicyResponsePKT> {

        public PolicyStatus status;
        public Long update_timestamp;
        public List<HandsetPolicyItem> policy;

        public Builder() {
        }

        public Builder(HandsetPolicyResponsePKT message) {
            super(message);
            // For a null message the builder's fields all stay null.
            if (message == null) return;
            this.status = message.status;
            this.update_timestamp = message.update_timestamp;
            this.policy = copyOf(message.policy);
        }

        public Builder status(PolicyStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Last time received policy update.
         */
        public Builder update_timestamp(Long update_timestamp) {
            this.update_timestamp = update_timestamp;
            return this;
        }

        public Builder policy(List<HandsetPolicyItem> policy) {
            // The list is passed through checkForNulls at the time it is set.
            this.policy = checkForNulls(policy);
            return this;
        }

        @Override
        public HandsetPolicyResponsePKT build() {
            return new HandsetPolicyResponsePKT(this);
        }
    }

}
