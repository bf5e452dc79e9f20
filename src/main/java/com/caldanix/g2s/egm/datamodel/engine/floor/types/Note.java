/*
 * Represents a note as an immutable value made of an amount, a credit type and a serial number,
 * assembled through the nested Builder whose getters the constructor reads. The builder starts
 * with no amount or credit type and an empty serial number. Copying from an existing note lets a
 * caller change single fields before building. Wallet groups these notes and sums their amounts by
 * credit type.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.types;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMoney;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;

/**
 * A note of a given amount and credit type
 */
public class Note extends SlotFloorObject {

   private final G2sMoney amount;
   private final CreditType creditType;
   private final String serialNumber;

   @ClassUtil.NewInstanceConstructor
   public Note() {
      this(Note.builder());
   }

   Note(final Note.Builder builder) {
      super(builder);
      amount = builder.getAmount();
      creditType = builder.getCreditType();
      serialNumber = builder.getSerialNumber();
   }

   public static Builder builder() {
      return new Builder();
   }

   public static Builder builder(final Note value) {
      return new Builder(value);
   }

   /**
    * Equality uses the amount, credit type and serial number only, matching hashCode, and requires
    * the exact same class, so inherited SlotFloorObject state plays no part.
    */
   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      else if ((obj == null) || (getClass() != obj.getClass())) {
         return false;
      }
      else {
         final Note other = (Note) obj;
         return Objects.equals(amount, other.amount) && Objects.equals(creditType, other.creditType) && Objects.equals(serialNumber, other.serialNumber);
      }
   }

   public G2sMoney getAmount() {
      return amount;
   }

   public CreditType getCreditType() {
      return creditType;
   }

   public String getSerialNumber() {
      return serialNumber;
   }

   @Override
   public int hashCode() {
      return Objects.hash(amount, creditType, serialNumber);
   }

   @Override
   public String toString() {
      // Uses the runtime class name, so a subclass prints its own name in place of Note.
      return getClass().getSimpleName() + "( amount=" + amount + ", creditType=" + creditType + ", serialNumber=" + serialNumber + " )";
   }

   public static class Builder extends SlotFloorObject.Builder implements UberBuilder<Note> {

      private G2sMoney amount;
      private CreditType creditType;
      private String serialNumber;

      Builder() {
         // Amount and credit type stay null unless set, so a note built without them returns null
         // from those getters and prints "null" for them.
         amount = null;
         creditType = null;
         serialNumber = "";
      }

      /**
       * Reads the existing note's getters, so the builder starts equal field by field to that
       * note.
       */
      Builder(final Note value) {
         super(value);
         amount = value.getAmount();
         creditType = value.getCreditType();
         serialNumber = value.getSerialNumber();
      }

      public Builder amount(final G2sMoney newAmount) {
         amount = newAmount;
         return this;
      }

      @Override
      public Note build() {
         return new Note(this);
      }

      public Builder creditType(final CreditType newCreditType) {
         creditType = newCreditType;
         return this;
      }

      public Builder serialNumber(final String newSerialNumber) {
         serialNumber = newSerialNumber;
         return this;
      }

      G2sMoney getAmount() {
         return amount;
      }

      CreditType getCreditType() {
         return creditType;
      }

      String getSerialNumber() {
         return serialNumber;
      }

   }
}
