/*
 * Describes one banknote as an immutable object written to a note XML element through the Jaxb
 * attribute annotations: its denomination, credit type, currency and serial number. The nested
 * Builder collects the values and build() passes it to the package-private constructor.
 * builder(value) reopens an existing note to make a modified copy. equals and hashCode cover the
 * same four fields, and toString prints them in a fixed name=value form.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.dto;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

@JaxbElement(name = "note")
@JaxbBitBucketObject
public class NoteDTO extends SlotFloorObject
{
    @JaxbElementAttributeAnnotation(name = "amount", required = true)
    private final G2sDenomId amount;
    @JaxbElementAttributeAnnotation(name = "credit-type", required = true)
    private final CreditType creditType;
    @JaxbElementAttributeAnnotation(name = "currency-id", required = true)
    private final CurrencyId currenyId;
    @JaxbElementAttributeAnnotation(name = "serial-number", required = true)
    private final String serialNumber;

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final NoteDTO value)
    {
        return new Builder(value);
    }

    /**
     * Used by ClassUtil for a blank instance. Through the default builder, amount, currenyId and
     * creditType come out null and serialNumber comes out empty.
     */
    @ClassUtil.NewInstanceConstructor
    public NoteDTO()
    {
        this(builder());
    }

    /**
     * Inherited state comes from super(builder). The four local fields are read through the
     * builder's getters with no null check, so a note built without amount, currency or credit
     * type holds null in those fields.
     */
    NoteDTO(final Builder builder)
    {
        super(builder);
        this.amount = builder.getAmount();
        this.currenyId = builder.getCurrenyId();
        this.creditType = builder.getCreditType();
        this.serialNumber = builder.getSerialNumber();
    }

    /**
     * Requires the same runtime class, then compares only these four fields. Objects.equals treats
     * two nulls as equal, which matters because three fields default to null.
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
        final NoteDTO other = (NoteDTO) obj;
        return Objects.equals(this.amount, other.amount)
            && Objects.equals(this.currenyId, other.currenyId)
            && Objects.equals(this.creditType, other.creditType)
            && Objects.equals(this.serialNumber, other.serialNumber);
    }

    public G2sDenomId getAmount()
    {
        return this.amount;
    }

    public CreditType getCreditType()
    {
        return this.creditType;
    }

    public CurrencyId getCurrenyId()
    {
        return this.currenyId;
    }

    public String getSerialNumber()
    {
        return this.serialNumber;
    }

    /**
     * Hashes the same four fields that equals compares, so equal notes give equal hash codes.
     * Objects.hash accepts the null defaults.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(this.amount,
            this.currenyId,
            this.creditType,
            this.serialNumber);
    }

    /**
     * Prints, for example, "NoteDTO( amount=..., currenyId=..., creditType=..., serialNumber=...
     * )" using each field's own toString. Null fields print as "null".
     */
    @Override
    public String toString()
    {
        return getClass().getSimpleName()
                + "( "
                + "amount=" + this.amount
                + ", currenyId=" + this.currenyId
                + ", creditType=" + this.creditType
                + ", serialNumber=" + this.serialNumber
                + " )";
    }

    /**
     * Setters store values as given and return this. No check is made here or in the DTO
     * constructor.
     */
    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<NoteDTO>
    {
        private G2sDenomId amount;
        private CreditType creditType;
        private CurrencyId currenyId;
        private String serialNumber;

        /**
         * Only serialNumber gets a non-null default. The three typed fields start null and must be
         * set for a note to carry them.
         */
        Builder()
        {
            this.amount = null;
            this.currenyId = null;
            this.creditType = null;
            this.serialNumber = "";
        }

        /**
         * Copies the inherited state and the four fields. Setters called afterwards reassign only
         * this builder's fields, and the source note's final fields stay as they were.
         */
        Builder(final NoteDTO value)
        {
            super(value);
            this.amount = value.getAmount();
            this.currenyId = value.getCurrenyId();
            this.creditType = value.getCreditType();
            this.serialNumber = value.getSerialNumber();
        }

        public Builder amount(final G2sDenomId amount)
        {
            this.amount = amount;
            return this;
        }

        @Override
        public NoteDTO build()
        {
            return new NoteDTO(this);
        }

        public Builder creditType(final CreditType creditType)
        {
            this.creditType = creditType;
            return this;
        }

        public Builder currenyId(final CurrencyId currenyId)
        {
            this.currenyId = currenyId;
            return this;
        }

        public Builder serialNumber(final String serialNumber)
        {
            this.serialNumber = serialNumber;
            return this;
        }

        G2sDenomId getAmount()
        {
            return this.amount;
        }

        CreditType getCreditType()
        {
            return this.creditType;
        }

        CurrencyId getCurrenyId()
        {
            return this.currenyId;
        }

        String getSerialNumber()
        {
            return this.serialNumber;
        }
    }
}
