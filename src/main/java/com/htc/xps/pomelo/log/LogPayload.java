/*
 * Wraps a single log record made of an app id, a category, a timestamp in milliseconds, a string
 * data body and an optional binary attachment held as an okio ByteString. Fields are filled
 * through the nested Builder's setters in any order. build() passes them to the private
 * constructor, which forwards to the public one and calls setBuilder. No field is copied or
 * checked, so equals and the cached hashCode work on exactly the values set, and they compare the
 * attachment by ByteString content.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

public final class LogPayload extends Message {

    public static final String DEFAULT_APP_ID = "";
    public static final String DEFAULT_CATEGORY = "";
    /**
     * The string defaults and the zero timestamp are declared values only, and the constructor
     * does not substitute them for nulls.
     */
    public static final String DEFAULT_DATA = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;
    /**
     * ByteString.EMPTY is the declared attachment default, but an unset attachment stays null, and
     * for equals null differs from an empty ByteString.
     */
    public static final ByteString DEFAULT_ATTACHMENT = ByteString.EMPTY;

    /**
     * Generated id (Unique Identification)
     */
    @ProtoField(tag = 1, type = STRING)
    public final String app_id;

    /**
     * Report category
     */
    @ProtoField(tag = 2, type = STRING)
    public final String category;

    /**
     * Timestamp in milliseconds when the log was generated
     */
    @ProtoField(tag = 3, type = INT64)
    public final Long timestamp;

    /**
     * Log session data
     * <p/>
     * if it's 「raw log」the data value will be the raw log content otherwise it will only contain short description.
     */
    @ProtoField(tag = 11, type = STRING)
    public final String data;

    /**
     * if it's 「raw log」meanwhile has attachments,this field will combine attachments
     */
    @ProtoField(tag = 12, type = BYTES)
    public final ByteString attachment;

    public LogPayload(String app_id, String category, Long timestamp, String data, ByteString attachment) {
        this.app_id = app_id;
        this.category = category;
        // The timestamp is a boxed Long and may be null when the builder never set it.
        this.timestamp = timestamp;
        this.data = data;
        this.attachment = attachment;
    }

    private LogPayload(Builder builder) {
        this(builder.app_id, builder.category, builder.timestamp, builder.data, builder.attachment);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LogPayload)) return false;
        LogPayload other = (LogPayload) o;
        return equals(app_id, other.app_id)
                && equals(category, other.category)
                && equals(timestamp, other.timestamp)
                && equals(data, other.data)
                && equals(attachment, other.attachment);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed.
        int result = hashCode;
        if (result == 0) {
            // Worked example: app_id "", category "", timestamp 0L, data "" and a null attachment
            // each add 0, so the result is 0. The cache then never holds a value, and the hash is
            // recomputed on every call.
            result = app_id != null ? app_id.hashCode() : 0;
            result = result * 37 + (category != null ? category.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            // ByteString hashes its bytes, so equal attachment contents give equal hashes whatever
            // their instance.
            result = result * 37 + (attachment != null ? attachment.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LogPayload> {

        public String app_id;
        public String category;
        public Long timestamp;
        public String data;
        public ByteString attachment;

        public Builder() {
        }

        public Builder(LogPayload message) {
            super(message);
            // A null message leaves every builder field null.
            if (message == null) return;
            this.app_id = message.app_id;
            this.category = message.category;
            this.timestamp = message.timestamp;
            this.data = message.data;
            // The builder copies references, so it shares the attachment ByteString and the other
            // values with the source message.
            this.attachment = message.attachment;
        }

        /**
         * Generated id (Unique Identification)
         */
        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        /**
         * Report category
         */
        public Builder category(String category) {
            this.category = category;
            return this;
        }

        /**
         * Timestamp in milliseconds when the log was generated
         */
        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Log session data
         * <p/>
         * if it's 「raw log」the data value will be the raw log content otherwise it will only contain short description.
         */
        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * if it's 「raw log」meanwhile has attachments,this field will combine attachments
         */
        public Builder attachment(ByteString attachment) {
            // The attachment is stored as given, and nothing here merges it with the data field.
            this.attachment = attachment;
            return this;
        }

        @Override
        public LogPayload build() {
            return new LogPayload(this);
        }
    }

}
