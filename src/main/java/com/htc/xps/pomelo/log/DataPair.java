/*
 * Immutable protobuf message that holds one string key and one string value. It is created either
 * through the public constructor or through Builder, and equality and hashing both depend on both
 * fields.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DataPair extends Message {

    /**
     * The constructors do not apply these defaults, so a field left unset stays null in the built
     * message.
     */
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String key;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String value;

    /**
     * Java requires the delegating call to come first, so the base class receives the builder only
     * after both fields are assigned.
     */
    private DataPair(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    public DataPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DataPair)) return false;
        DataPair other = (DataPair) o;
        return equals(key, other.key)
                && equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where zero means not yet computed;
        // for key "a" and value "b" it is 97 * 37 + 98 = 3687.
        int result = hashCode;
        if (result == 0) {
            result = key != null ? key.hashCode() : 0;
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DataPair> {

        public String key;
        public String value;

        public Builder() {
        }

        public Builder(DataPair message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public DataPair build() {
            return new DataPair(this);
        }
    }
}
