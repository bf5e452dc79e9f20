/*
 * Holds one slot's floor location as four strings (zone, area, bank, position), mapped to
 * attributes of a coordinates XML element through the Jaxb annotations. Instances are immutable
 * and are made through the nested Builder. builder() starts from empty strings, and builder(value)
 * starts from an existing instance's inherited and own state. build() passes the builder to the
 * package-private constructor, which reads each field back through the builder's getters. equals,
 * hashCode and the string key all come from the same four fields.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.dto;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

/**
 * Slot coordinates.
 *
 */
@JaxbElement(name = "coordinates")
@JaxbBitBucketObject
public class CoordinatesDTO extends SlotFloorObject
{
    @JaxbElementAttributeAnnotation(name = "area-id", required = true)
    private final String areaId;
    @JaxbElementAttributeAnnotation(name = "bank-id", required = true)
    private final String bankId;
    @JaxbElementAttributeAnnotation(name = "position", required = true)
    private final String position;
    @JaxbElementAttributeAnnotation(name = "zone-id", required = true)
    private final String zoneId;

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final CoordinatesDTO value)
    {
        return new Builder(value);
    }

    /**
     * Marked for ClassUtil as the constructor for a blank instance. It goes through a fresh
     * builder, so all four fields come out as empty strings rather than null.
     */
    @ClassUtil.NewInstanceConstructor
    public CoordinatesDTO()
    {
        this(builder());
    }

    /**
     * Passes the builder to SlotFloorObject for the inherited state, then copies the four fields.
     * Nothing is checked here, so a setter called with null leaves that field null.
     */
    CoordinatesDTO(final Builder builder)
    {
        super(builder);
        this.areaId = builder.getAreaId();
        this.bankId = builder.getBankId();
        this.position = builder.getPosition();
        this.zoneId = builder.getZoneId();
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a CoordinatesDTO.
     * Only the four fields declared here are compared, with Objects.equals, so two nulls count as
     * equal.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final CoordinatesDTO other = (CoordinatesDTO) obj;
        return Objects.equals(this.areaId, other.areaId)
            && Objects.equals(this.bankId, other.bankId)
            && Objects.equals(this.position, other.position)
            && Objects.equals(this.zoneId, other.zoneId);
    }

    public String getAreaId()
    {
        return this.areaId;
    }

    public String getBankId()
    {
        return this.bankId;
    }

    /**
     * The key is the toString text. For zone "Z1", area "A2", bank "B3" and position "07" it is
     * "Z1 - A2 - B3 - 07", so instances with equal fields give equal keys.
     */
    public String getKey()
    {
        return toString();
    }

    public String getPosition()
    {
        return this.position;
    }

    public String getZoneId()
    {
        return this.zoneId;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.areaId,
            this.bankId,
            this.position,
            this.zoneId);
    }

    /**
     * Joins the fields in zone, area, bank, position order, which differs from the field order,
     * with " - " between them. getKey returns this exact text, so changing the format changes
     * every key.
     */
    @Override
    public String toString()
    {
        return this.zoneId + " - " + this.areaId + " - " + this.bankId + " - " + this.position;
    }

    /**
     * Mutable holder whose setters each return this, so calls can be chained in any order before
     * build(). Its package-private getters exist for the DTO constructor.
     */
    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<CoordinatesDTO>
    {
        private String areaId;
        private String bankId;
        private String position;
        private String zoneId;

        /**
         * An untouched field reaches the DTO as an empty string rather than null.
         */
        Builder()
        {
            this.areaId = "";
            this.bankId = "";
            this.position = "";
            this.zoneId = "";
        }

        /**
         * Starts from an existing instance so one field can be changed and rebuilt. The other
         * fields, and the inherited state copied by super(value), carry over.
         */
        Builder(final CoordinatesDTO value)
        {
            super(value);
            this.areaId = value.getAreaId();
            this.bankId = value.getBankId();
            this.position = value.getPosition();
            this.zoneId = value.getZoneId();
        }

        public Builder areaId(final String areaId)
        {
            this.areaId = areaId;
            return this;
        }

        public Builder bankId(final String bankId)
        {
            this.bankId = bankId;
            return this;
        }

        @Override
        public CoordinatesDTO build()
        {
            return new CoordinatesDTO(this);
        }

        public Builder position(final String position)
        {
            this.position = position;
            return this;
        }

        public Builder zoneId(final String zoneId)
        {
            this.zoneId = zoneId;
            return this;
        }

        String getAreaId()
        {
            return this.areaId;
        }

        String getBankId()
        {
            return this.bankId;
        }

        String getPosition()
        {
            return this.position;
        }

        String getZoneId()
        {
            return this.zoneId;
        }
    }
}
