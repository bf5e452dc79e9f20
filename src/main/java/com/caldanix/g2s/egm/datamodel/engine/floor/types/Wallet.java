/*
 * Keeps a player's notes and vouchers in two mutable lists that the builder supplies and that the
 * wallet then changes in place through its add and remove methods. getBalance streams both lists
 * and totals their amounts into cashable, promo and non-cashable sums. The builder either creates
 * fresh lists or wraps varargs in new ArrayLists. It can also take a given list, or another
 * wallet's lists, by reference, in which case both holders work on the same list objects.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.types;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.ToLongFunction;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

/**
 * The notes and vouchers a player holds, similar to a real dollar bill wallet.
 */
public class Wallet extends SlotFloorObject {

   private final List<Note> notes;
   private final List<Voucher> vouchers;

   @ClassUtil.NewInstanceConstructor
   public Wallet() {
      this(Wallet.builder());
   }

   Wallet(final Wallet.Builder builder) {
      super(builder);
      notes = builder.getNotes();
      vouchers = builder.getVouchers();
   }

   public static Builder builder() {
      return new Builder();
   }

   public static Builder builder(final Wallet value) {
      return new Builder(value);
   }

   /**
    * Appends to the end of the list, so removeNote later returns notes in the order they were
    * added.
    */
   public void addNote(final Note note) {
      notes.add(note);
   }

   public void addVoucher(final Voucher voucher) {
      vouchers.add(voucher);
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      else if ((obj == null) || (getClass() != obj.getClass())) {
         return false;
      }
      else {
         final Wallet other = (Wallet) obj;
         // List equality compares elements pairwise in order, so the same notes held in a
         // different order make two wallets unequal.
         return Objects.equals(notes, other.notes) && Objects.equals(vouchers, other.vouchers);
      }
   }

   /**
    * Each note contributes getAmount().getDenomId().getValue() and each voucher
    * getAmount().getValue(). These are summed per credit type from a starting value of zero, so
    * empty lists give zero in every slot. For example, cashable notes of 5 and 20, a promo voucher
    * of 10 and nothing non-cashable give getInstance(25, 10, 0). An item whose credit type matches
    * none of the three filters adds to no total.
    */
   public G2sAmount getBalance() {

      ToLongFunction<Note> noteToLong = (note) -> note.getAmount().getDenomId().getValue();
      ToLongFunction<Voucher> voucherToLong = (voucher) -> voucher.getAmount().getValue();

      long noteCashable = notes.stream().filter(note -> note.getCreditType().equals(CreditType.CASHABLE)).mapToLong(noteToLong).reduce(0L, (a, b) -> a + b);
      long voucherCashable = vouchers.stream().filter(voucher -> voucher.getCreditType().equals(CreditType.CASHABLE)).mapToLong(voucherToLong).reduce(0L, (a, b) -> a + b);

      long notePromo = notes.stream().filter(note -> note.getCreditType().equals(CreditType.PROMO)).mapToLong(noteToLong).reduce(0L, (a, b) -> a + b);
      long voucherPromo = vouchers.stream().filter(voucher -> voucher.getCreditType().equals(CreditType.PROMO)).mapToLong(voucherToLong).reduce(0L, (a, b) -> a + b);

      long noteNonCash = notes.stream().filter(note -> note.getCreditType().equals(CreditType.NON_CASHABLE)).mapToLong(noteToLong).reduce(0L, (a, b) -> a + b);
      long voucherNonCash = vouchers.stream().filter(voucher -> voucher.getCreditType().equals(CreditType.NON_CASHABLE)).mapToLong(voucherToLong).reduce(0L, (a, b) -> a + b);

      return G2sAmount.getInstance(noteCashable + voucherCashable, notePromo + voucherPromo, noteNonCash + voucherNonCash);
   }

   public List<Note> getNotes() {
      return notes;
   }

   public List<Voucher> getVouchers() {
      return vouchers;
   }

   @Override
   public int hashCode() {
      return Objects.hash(notes, vouchers);
   }

   /**
    * Removes and returns the first note; on an empty list, List.remove(0) throws
    * IndexOutOfBoundsException.
    */
   public Note removeNote() {
      return notes.remove(0);
   }

   public Voucher removeVoucher() {
      return vouchers.remove(0);
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "( notes=" + notes + ", vouchers=" + vouchers + " )";
   }

   public static class Builder extends SlotFloorObject.Builder implements UberBuilder<Wallet> {

      private List<Note> notes;
      private List<Voucher> vouchers;

      Builder() {
         notes = CollectionUtil.newArrayList("notes");
         vouchers = CollectionUtil.newArrayList("vouchers");
      }

      /**
       * The copied wallet's lists are taken by reference, so a wallet built from this builder
       * shares them, and addNote or removeNote on either wallet changes both.
       */
      Builder(final Wallet value) {
         super(value);
         notes = value.getNotes();
         vouchers = value.getVouchers();
      }

      @Override
      public Wallet build() {
         return new Wallet(this);
      }

      /**
       * The given list is kept as is, so the wallet adds to and removes from the caller's list,
       * which must therefore allow changes.
       */
      public Builder notes(final List<Note> newNotes) {
         notes = newNotes;
         return this;
      }

      /**
       * Varargs are copied into a new ArrayList so the wallet can add and remove entries, which
       * the fixed-size list from Arrays.asList would not allow.
       */
      public Builder notes(final Note... newNotes) {
         notes = new ArrayList<>(Arrays.asList(newNotes));
         return this;
      }

      public Builder vouchers(final List<Voucher> newVouchers) {
         vouchers = newVouchers;
         return this;
      }

      public Builder vouchers(final Voucher... newVouchers) {
         vouchers = new ArrayList<>(Arrays.asList(newVouchers));
         return this;
      }

      List<Note> getNotes() {
         return notes;
      }

      List<Voucher> getVouchers() {
         return vouchers;
      }

   }
}
