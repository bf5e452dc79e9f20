/*
 * Describes one voucher as an immutable object mapped to a voucher XML element: its meter-value
 * amount, credit type, validation id and an optional expiry moment. The nested Builder collects
 * the fields, and build() passes it to the package-private constructor. builder(value) reopens a
 * voucher to make a changed copy. Besides equals, hashCode and toString over the four fields,
 * isExpired derives expiry from the optional expiry time. isExpired is also listed in
 * AnnotationTestGetters as a getter to leave out.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.dto;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;
import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.jaxb.JaxbBitBucketObject;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.xml.XmlTypeHint;

@JaxbElement(name = "voucher")
@JaxbBitBucketObject
@AnnotationTestGetters(ignoreGetters = { "isExpired" })
public class VoucherDTO extends SlotFloorObject
{
    @JaxbElementAttributeAnnotation(name = "amount", required = true)
    private final G2sMeterValue amount;
    @JaxbElementAttributeAnnotation(name = "credit-type", required = true)
    private final CreditType creditType;
    // Expiry is optional: the builder keeps it as an empty UberOptional when unset. XmlTypeHint
    // tells the mapping that the wrapped type is Calendar.
    @JaxbElementAttributeAnnotation(name = "expire-date-time", defaultValueIsNull = true)
    @XmlTypeHint(Calendar.class)
    private final UberOptional<Calendar> expireDateTime;
    @JaxbElementAttributeAnnotation(name = "validation-id", required = true)
    private final String validationId;

    public static Builder builder()
    {
        return new Builder();
    }

    public static Builder builder(final VoucherDTO value)
    {
        return new Builder(value);
    }

    // Blank instance for ClassUtil: amount and credit type null, expiry empty, validation id
    // empty.
    @ClassUtil.NewInstanceConstructor
    public VoucherDTO()
    {
        this(builder());
    }

    // Reads the builder's values through its getters with no checks. Amount and credit type stay
    // null unless they were set.
    VoucherDTO(final Builder builder)
    {
        super(builder);
        this.amount = builder.getAmount();
        this.creditType = builder.getCreditType();
        this.expireDateTime = builder.getExpireDateTime();
        this.validationId = builder.getValidationId();
    }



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
        // Requires the same runtime class, then compares the four fields. Expiry is compared as
        // UberOptional wrappers, and isExpired is not stored, so it plays no part here or in
        // hashCode.
        final VoucherDTO other = (VoucherDTO) obj;
        return Objects.equals(this.amount, other.amount)
            && Objects.equals(this.creditType, other.creditType)
            && Objects.equals(this.expireDateTime, other.expireDateTime)
            && Objects.equals(this.validationId, other.validationId);
    }

    public G2sMeterValue getAmount()
    {
        return this.amount;
    }

    public CreditType getCreditType()
    {
        return this.creditType;
    }

    public UberOptional<Calendar> getExpireDateTime()
    {
        return this.expireDateTime;
    }

    public String getValidationId()
    {
        return this.validationId;
    }



    @Override
    public int hashCode()
    {
        return Objects.hash(this.amount,
            this.creditType,
            this.expireDateTime,
            this.validationId);
    }

    // When an expiry is present, returns DateUtil.after applied to that Calendar. The answer is
    // computed on each call rather than stored.
    public boolean isExpired()
    {
        // A voucher without an expiry time never expires.
        final UberOptional<Boolean> expired = this.expireDateTime.map(DateUtil::after);
        return expired.isPresent() ? expired.get() : false;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName()
                + "( "
                + "amount=" + this.amount
                + ", creditType=" + this.creditType
                + ", expireDateTime=" + this.expireDateTime
                + ", validatationId=" + this.validationId
                + " )";
    }

    // Chainable mutable holder. Its validation id lives in validatationId and reaches the DTO
    // through getValidationId.
    public static class Builder extends SlotFloorObject.Builder implements UberBuilder<VoucherDTO>
    {
        private G2sMeterValue amount;
        private CreditType creditType;
        private UberOptional<Calendar> expireDateTime;
        private String validatationId;

        /**
         * Amount and credit type start null, so a voucher built without setting them holds null
         * there. The expiry starts empty, meaning isExpired returns false.
         */
        Builder()
        {
            this.amount = null;
            this.creditType = null;
            this.expireDateTime = UberOptional.empty();
            this.validatationId = "";
        }

        /**
         * Carries over the inherited state and all four fields so that a single field can be
         * changed. The expiry keeps whatever optional the source voucher held.
         */
        Builder(final VoucherDTO value)
        {
            super(value);
            this.amount = value.getAmount();
            this.creditType = value.getCreditType();
            this.expireDateTime = value.getExpireDateTime();
            this.validatationId = value.getValidationId();
        }

        public Builder amount(final G2sMeterValue amount)
        {
            this.amount = amount;
            return this;
        }

        @Override
        public VoucherDTO build()
        {
            return new VoucherDTO(this);
        }

        public Builder creditType(final CreditType creditType)
        {
            this.creditType = creditType;
            return this;
        }

        /**
         * Uses UberOptional.ofNullable, so expireDateTime(null) clears any expiry, including one
         * copied in by builder(value). The built voucher then reports false from isExpired.
         */
        public Builder expireDateTime(final Calendar expireDateTime)
        {
            this.expireDateTime = UberOptional.ofNullable(expireDateTime);
            return this;
        }

        /**
         * The setter is named validationId but stores into validatationId. build() reads it back
         * through getValidationId.
         */
        public Builder validationId(final String validatationId)
        {
            this.validatationId = validatationId;
            return this;
        }

        G2sMeterValue getAmount()
        {
            return this.amount;
        }

        CreditType getCreditType()
        {
            return this.creditType;
        }

        UberOptional<Calendar> getExpireDateTime()
        {
            return this.expireDateTime;
        }

        String getValidationId()
        {
            return this.validatationId;
        }
    }
}
