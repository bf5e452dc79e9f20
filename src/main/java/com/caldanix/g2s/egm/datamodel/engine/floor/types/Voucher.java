/*
 * Represents a voucher as an immutable amount, credit type, optional expiry time and validation
 * id, built through the nested Builder. The builder defaults the amount and credit type to null,
 * the expiry to empty and the validation id to an empty string. The constructor copies the
 * builder's values into final fields. isExpired derives its answer from the stored expiry through
 * DateUtil.after rather than from a stored flag.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.types;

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

/**
 * In G2S, a voucher can also be referred to as a ticket.
 */
@AnnotationTestGetters(ignoreGetters = {"isExpired"})
public class Voucher extends SlotFloorObject {

   private final G2sMeterValue amount;
   private final CreditType creditType;
   // Empty means the voucher has no expiry, which isExpired treats as not expired.
   private final UberOptional<Calendar> expireDateTime;
   private final String validationId;

   @ClassUtil.NewInstanceConstructor
   public Voucher() {
      this(Voucher.builder());
   }

   Voucher(final Voucher.Builder builder) {
      super(builder);
      amount = builder.getAmount();
      creditType = builder.getCreditType();
      expireDateTime = builder.getExpireDateTime();
      validationId = builder.getValidationId();
   }

   public static Builder builder() {
      return new Builder();
   }

   public static Builder builder(final Voucher value) {
      return new Builder(value);
   }

   // Equality covers all four fields including the optional expiry, matching hashCode, and
   // requires the exact same class.
   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      else if ((obj == null) || (getClass() != obj.getClass())) {
         return false;
      }
      else {
         final Voucher other = (Voucher) obj;
         return Objects.equals(amount, other.amount) && Objects.equals(creditType, other.creditType) && Objects.equals(expireDateTime, other.expireDateTime) && Objects.equals(validationId, other.validationId);
      }
   }

   public G2sMeterValue getAmount() {
      return amount;
   }

   public CreditType getCreditType() {
      return creditType;
   }

   public UberOptional<Calendar> getExpireDateTime() {
      return expireDateTime;
   }

   public String getValidationId() {
      return validationId;
   }

   @Override
   public int hashCode() {
      return Objects.hash(amount, creditType, expireDateTime, validationId);
   }

   // If the mapped optional is empty this returns false; otherwise it returns the Boolean that
   // DateUtil.after gave for the expiry Calendar.
   public boolean isExpired() {
      UberOptional<Boolean> expiredOptional = expireDateTime.map(DateUtil::after);
      return ((expiredOptional.isPresent())) ? expiredOptional.get() : false;
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "( amount=" + amount + ", creditType=" + creditType + ", expireDateTime=" + expireDateTime + ", validatationId=" + validationId + " )";
   }

   public static class Builder extends SlotFloorObject.Builder implements UberBuilder<Voucher> {

      private G2sMeterValue amount;
      private CreditType creditType;
      private UberOptional<Calendar> expireDateTime;
      /**
       * validatationId holds what the validationId setter stores and what getValidationId hands to
       * the Voucher constructor.
       */
      private String validatationId;

      Builder() {
         amount = null;
         creditType = null;
         // The no-expiry default is set with empty here, while the setter below builds its value
         // with ofNullable.
         expireDateTime = UberOptional.empty();
         validatationId = "";
      }

      Builder(final Voucher value) {
         super(value);
         amount = value.getAmount();
         creditType = value.getCreditType();
         expireDateTime = value.getExpireDateTime();
         // Copies the existing voucher's values, including its optional expiry as a whole, so a
         // copy of a voucher without expiry also has none.
         validatationId = value.getValidationId();
      }

      public Builder amount(final G2sMeterValue newAmount) {
         amount = newAmount;
         return this;
      }

      @Override
      public Voucher build() {
         return new Voucher(this);
      }

      public Builder creditType(final CreditType newCreditType) {
         creditType = newCreditType;
         return this;
      }

      /**
       * The given Calendar is wrapped with ofNullable, so a null argument is accepted by this
       * setter.
       */
      public Builder expireDateTime(final Calendar newExpireDateTime) {
         expireDateTime = UberOptional.ofNullable(newExpireDateTime);
         return this;
      }

      public Builder validationId(final String newValidationId) {
         validatationId = newValidationId;
         return this;
      }

      G2sMeterValue getAmount() {
         return amount;
      }

      CreditType getCreditType() {
         return creditType;
      }

      UberOptional<Calendar> getExpireDateTime() {
         return expireDateTime;
      }

      String getValidationId() {
         return validatationId;
      }

   }
}
