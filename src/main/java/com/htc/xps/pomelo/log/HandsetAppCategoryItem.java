/*
 * Immutable protobuf message that pairs a category string with a repeated list of DataPair
 * entries. The public constructor stores the list through immutableCopyOf. Builder collects the
 * values, and build passes them to the private constructor, which delegates to the public one.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class HandsetAppCategoryItem extends Message {

    public static final String DEFAULT_CATEGORY = "";
    public static final List<DataPair> DEFAULT_ITEM = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String category;

    /**
     * A REPEATED field with messageType is encoded as one DataPair per element under tag 2, in
     * list order.
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = DataPair.class)
    public final List<DataPair> item;

    public HandsetAppCategoryItem(String category, List<DataPair> item) {
        this.category = category;
        this.item = immutableCopyOf(item);
    }
    private HandsetAppCategoryItem(Builder builder) {
        this(builder.category, builder.item);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HandsetAppCategoryItem)) return false;
        HandsetAppCategoryItem other = (HandsetAppCategoryItem) o;
        return equals(category, other.category)
                && equals(item, other.item);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = category != null ? category.hashCode() : 0;
            // A null list contributes 1 rather than 0; under the List contract an empty list also
            // hashes to 1, so with a null category both cases give 0 * 37 + 1 = 1.
            result = result * 37 + (item != null ? item.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    /**
     * Every setter returns this, so calls can be chained before build.
     */
    public static final class Builder extends Message.Builder<HandsetAppCategoryItem> {

        public String category;
        public List<DataPair> item;

        public Builder() {
        }

        public Builder(HandsetAppCategoryItem message) {
            super(message);
            if (message == null) return;
            this.category = message.category;
            this.item = copyOf(message.item);
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder item(List<DataPair> item) {
            this.item = checkForNulls(item);
            return this;
        }

        @Override
        public HandsetAppCategoryItem build() {
            return new HandsetAppCategoryItem(this);
        }
    }
}
