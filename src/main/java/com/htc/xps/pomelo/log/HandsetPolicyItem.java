/*
 * Describes one policy entry: a management group id, the id of the policy group it belongs to, and
 * a repeated list of HandsetAppPolicyItem entries under tag 3. HandsetPolicyResponsePKT carries a
 * list of these in its policy field. The nested Builder's build() passes its fields to the private
 * constructor, which reuses the public constructor and then calls setBuilder. The public
 * constructor wraps the list with immutableCopyOf, and equals and the cached hashCode compare all
 * three fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class HandsetPolicyItem extends Message {

    /**
     * Empty strings are the declared defaults for both id fields, but the constructor never
     * applies them, so an unset builder field stays null.
     */
    public static final String DEFAULT_MGMT_GROUP_ID = "";
    public static final String DEFAULT_POLICY_GROUP_ID = "";
    public static final List<HandsetAppPolicyItem> DEFAULT_APP_POLICY_ITEM = Collections.emptyList();

    /**
     * Identify a management group.
     */
    @ProtoField(tag = 1, type = STRING)
    public final String mgmt_group_id;

    /**
     * Identify the policy group that policy item belong to.
     */
    @ProtoField(tag = 2, type = STRING)
    public final String policy_group_id;

    @ProtoField(tag = 3, label = REPEATED, messageType = HandsetAppPolicyItem.class)
    public final List<HandsetAppPolicyItem> app_policy_item;

    public HandsetPolicyItem(String mgmt_group_id, String policy_group_id, List<HandsetAppPolicyItem> app_policy_item) {
        this.mgmt_group_id = mgmt_group_id;
        this.policy_group_id = policy_group_id;
        this.app_policy_item = immutableCopyOf(app_policy_item);
    }

    private HandsetPolicyItem(Builder builder) {
        this(builder.mgmt_group_id, builder.policy_group_id, builder.app_policy_item);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetPolicyItem)) return false;
        HandsetPolicyItem other = (HandsetPolicyItem) o;
        // The lists are compared with List.equals, so the same app items in a different order make
        // two entries unequal.
        return equals(mgmt_group_id, other.mgmt_group_id)
                && equals(policy_group_id, other.policy_group_id)
                && equals(app_policy_item, other.app_policy_item);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks an uncomputed hash. Worked example: mgmt_group_id "" hashes to 0, a null
        // policy_group_id adds 0*37+0 = 0, and an empty list adds 0*37+1 = 1, giving 1.
        if (result == 0) {
            result = mgmt_group_id != null ? mgmt_group_id.hashCode() : 0;
            result = result * 37 + (policy_group_id != null ? policy_group_id.hashCode() : 0);
            // A null list counts as 1, matching an empty list, so the two cases collide in the
            // hash.
            result = result * 37 + (app_policy_item != null ? app_policy_item.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetPolicyItem> {

        public String mgmt_group_id;
        public String policy_group_id;
        public List<HandsetAppPolicyItem> app_policy_item;

        public Builder() {
        }

        public Builder(HandsetPolicyItem message) {
            super(message);
            // The builder keeps all fields null when given a null message.
            if (message == null) return;
            this.mgmt_group_id = message.mgmt_group_id;
            this.policy_group_id = message.policy_group_id;
            this.app_policy_item = copyOf(message.app_policy_item);
        }

        /**
         * Identify a management group.
         */
        public Builder mgmt_group_id(String mgmt_group_id) {
            this.mgmt_group_id = mgmt_group_id;
            return this;
        }

        /**
         * Identify the policy group that policy item belong to.
         */
        public Builder policy_group_id(String policy_group_id) {
            this.policy_group_id = policy_group_id;
            return this;
        }

        public Builder app_policy_item(List<HandsetAppPolicyItem> app_policy_item) {
            // The list is passed through checkForNulls as it is set, so this happens in the setter
            // rather than in build().
            this.app_policy_item = checkForNulls(app_policy_item);
            return this;
        }

        @Override
        public HandsetPolicyItem build() {
            return new HandsetPolicyItem(this);
        }
    }

}
