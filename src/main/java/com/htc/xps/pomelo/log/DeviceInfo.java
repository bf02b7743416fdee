/*
 * Immutable protobuf message describing the sending device: location, time zone, model and
 * identifiers, software versions and privacy statement version. Values go into Builder's public
 * fields, either directly or through its chained setters. build then passes them to the private
 * constructor, which hands them to the public ten-argument constructor. equals and hashCode cover
 * all ten fields in declaration order, and Builder's copy constructor lets one instance be edited
 * into another.
 */
package com.htc.xps.pomelo.log;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DeviceInfo extends Message {

    /**
     * The constructors never use these defaults, so a field not set in the builder is null in the
     * built message rather than the value declared here.
     */
    public static final String DEFAULT_REGION = "";
    public static final String DEFAULT_CITY = "";
    public static final Integer DEFAULT_TIME_ZONE = 0;
    public static final String DEFAULT_MODEL_ID = "";
    public static final String DEFAULT_DEVICE_ID = "";
    public static final String DEFAULT_DEVICE_SN = "";
    public static final String DEFAULT_CID = "";
    public static final String DEFAULT_ROM_VERSION = "";
    public static final String DEFAULT_SENSE_VERSION = "";
    public static final String DEFAULT_PRIVACY_STATEMENT_VERSION = "";

    /**
     * Tags 1 to 10 identify the fields on the wire; changing a tag breaks reading of data encoded
     * with the old number, while renaming the Java field does not.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String region;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String city;

    /**
     * SINT32 uses zigzag encoding, so an offset of -5 encodes as 9 in one byte instead of the ten
     * bytes a plain int32 needs for a negative value.
     */
    @ProtoField(tag = 3, type = Message.Datatype.SINT32)
    public final Integer time_zone;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String model_id;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String device_id;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String device_SN;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String cid;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String rom_version;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String sense_version;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String privacy_statement_version;

    /**
     * Java requires the delegation to come first, so the builder reaches the base class only after
     * every field is set.
     */
    private DeviceInfo(Builder builder) {
        this(builder.region, builder.city, builder.time_zone, builder.model_id, builder.device_id, builder.device_SN, builder.cid, builder.rom_version, builder.sense_version, builder.privacy_statement_version);
        setBuilder(builder);
    }

    public DeviceInfo(String region, String city, Integer time_zone, String model_id, String device_id, String device_SN, String cid, String rom_version, String sense_version, String privacy_statement_version) {
        this.region = region;
        this.city = city;
        this.time_zone = time_zone;
        this.model_id = model_id;
        this.device_id = device_id;
        this.device_SN = device_SN;
        this.cid = cid;
        this.rom_version = rom_version;
        this.sense_version = sense_version;
        this.privacy_statement_version = privacy_statement_version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo other = (DeviceInfo) o;
        // Adding a field means adding it here, in hashCode and in Builder; otherwise two messages
        // that differ only in that field compare equal.
        return equals(region, other.region)
                && equals(city, other.city)
                && equals(time_zone, other.time_zone)
                && equals(model_id, other.model_id)
                && equals(device_id, other.device_id)
                && equals(device_SN, other.device_SN)
                && equals(cid, other.cid)
                && equals(rom_version, other.rom_version)
                && equals(sense_version, other.sense_version)
                && equals(privacy_statement_version, other.privacy_statement_version);
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, so a message with every field null hashes to 0, which is
        // also the not-yet-cached marker, and that hash is recomputed on every call; int overflow
        // in the multiplications simply wraps.
        int result = hashCode;
        if (result == 0) {
            result = region != null ? region.hashCode() : 0;
            result = result * 37 + (city != null ? city.hashCode() : 0);
            result = result * 37 + (time_zone != null ? time_zone.hashCode() : 0);
            result = result * 37 + (model_id != null ? model_id.hashCode() : 0);
            result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
            result = result * 37 + (device_SN != null ? device_SN.hashCode() : 0);
            result = result * 37 + (cid != null ? cid.hashCode() : 0);
            result = result * 37 + (rom_version != null ? rom_version.hashCode() : 0);
            result = result * 37 + (sense_version != null ? sense_version.hashCode() : 0);
            result = result * 37 + (privacy_statement_version != null ? privacy_statement_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable staging object: its fields are public and can be assigned directly or through the
     * setters, and each setter returns this for chaining.
     */
    public static final class Builder extends Message.Builder<DeviceInfo> {

        public String region;
        public String city;
        public Integer time_zone;
        public String model_id;
        public String device_id;
        public String device_SN;
        public String cid;
        public String rom_version;
        public String sense_version;
        public String privacy_statement_version;

        public Builder() {
        }

        /**
         * The base constructor runs even for null, and the early return leaves the builder empty.
         * Otherwise each field is taken from message; because the message's fields are final,
         * editing the builder never changes the original.
         */
        public Builder(DeviceInfo message) {
            super(message);
            if (message == null) return;
            this.region = message.region;
            this.city = message.city;
            this.time_zone = message.time_zone;
            this.model_id = message.model_id;
            this.device_id = message.device_id;
            this.device_SN = message.device_SN;
            this.cid = message.cid;
            this.rom_version = message.rom_version;
            this.sense_version = message.sense_version;
            this.privacy_statement_version = message.privacy_statement_version;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder time_zone(Integer time_zone) {
            this.time_zone = time_zone;
            return this;
        }

        public Builder model_id(String model_id) {
            this.model_id = model_id;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder device_SN(String device_SN) {
            this.device_SN = device_SN;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder rom_version(String rom_version) {
            this.rom_version = rom_version;
            return this;
        }

        public Builder sense_version(String sense_version) {
            this.sense_version = sense_version;
            return this;
        }

        public Builder privacy_statement_version(String privacy_statement_version) {
            this.privacy_statement_version = privacy_statement_version;
            return this;
        }

        @Override
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
