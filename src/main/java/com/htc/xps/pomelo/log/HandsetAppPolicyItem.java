/*
 * Immutable protobuf message for one app's policy: an app id, an end time, and a list of
 * HandsetAppCategoryItem entries, each holding its own DataPair list. Builder gathers the three
 * values, and build passes them through the private constructor to the public one, where the list
 * goes through immutableCopyOf. equals and hashCode cover all three fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class HandsetAppPolicyItem extends Message {

    public static final String DEFAULT_APP_ID = "";
    /**
     * The constructors do not apply the 0 default for end_time, so an unset end_time stays null.
     */
    public static final Long DEFAULT_END_TIME = 0L;
    public static final List<HandsetAppCategoryItem> DEFAULT_CATEGORY_ITEM = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String app_id;

    /**
     * INT64 matches the Long field type, which gives end_time the full 64-bit range on the wire.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long end_time;

    @ProtoField(tag = 3, label = Message.Label.REPEATED, messageType = HandsetAppCategoryItem.class)
    public final List<HandsetAppCategoryItem> category_item;

    public HandsetAppPolicyItem(String app_id, Long end_time, List<HandsetAppCategoryItem> category_item) {
        this.app_id = app_id;
        this.end_time = end_time;
        this.category_item = immutableCopyOf(category_item);
    }
    private HandsetAppPolicyItem(Builder builder) {
        this(builder.app_id, builder.end_time, builder.category_item);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetAppPolicyItem)) return false;
        HandsetAppPolicyItem other = (HandsetAppPolicyItem) o;
        return equals(app_id, other.app_id)
                && equals(end_time, other.end_time)
                && equals(category_item, other.category_item);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Long.hashCode folds the high and low 32 bits together, so end_time 5 contributes 5; a
        // null list contributes 1, and a null app_id or end_time contributes 0.
        if (result == 0) {
            result = app_id != null ? app_id.hashCode() : 0;
            result = result * 37 + (end_time != null ? end_time.hashCode() : 0);
            result = result * 37 + (category_item != null ? category_item.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HandsetAppPolicyItem> {

        public String app_id;
        public Long end_time;
        public List<HandsetAppCategoryItem> category_item;

        public Builder() {
        }

        /**
         * The category_item setter replaces the builder's list reference instead of changing the
         * message's final field, so later builder edits do not reach the source message.
         */
        public Builder(HandsetAppPolicyItem message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.end_time = message.end_time;
            this.category_item = copyOf(message.category_item);
        }

        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder end_time(Long end_time) {
            this.end_time = end_time;
            return this;
        }

        public Builder category_item(List<HandsetAppCategoryItem> category_item) {
            this.category_item = checkForNulls(category_item);
            return this;
        }

        @Override
        public HandsetAppPolicyItem build() {
            return new HandsetAppPolicyItem(this);
        }
    }
}
