/*
 * Models a player by first and last name, an optional card id and a wallet, built through the
 * nested Builder. The builder defaults the names to empty strings, the card id to an empty
 * UberOptional and the wallet to null. build hands the builder to the constructor, which stores
 * those references in final fields. isPlayerCardId compares a given id against the card id only
 * when one is present.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.types;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * A player with an optional player card and a wallet
 */
public class Player extends SlotFloorObject {

   private final String firstName;
   private final String lastName;
   /**
    * Empty means the player has no card; the builder's playerCardId setter always wraps the given
    * id, and no setter makes it empty again, so an empty value comes only from the defaults or
    * from a copied player that had none.
    */
   private final UberOptional<String> playerCardId;
   private final Wallet wallet;

   @ClassUtil.NewInstanceConstructor
   public Player() {
      this(Player.builder());
   }

   Player(final Player.Builder builder) {
      super(builder);
      firstName = builder.getFirstName();
      lastName = builder.getLastName();
      playerCardId = builder.getPlayerCardId();
      // The wallet reference is stored as given, so the player and any other holder of the same
      // Wallet see its notes and vouchers change together.
      wallet = builder.getWallet();
   }

   public static Builder builder() {
      return new Builder();
   }

   public static Builder builder(final Player value) {
      return new Builder(value);
   }

   /**
    * The wallet takes part in equality and hashing, so adding a note to a player's wallet changes
    * the player's hashCode and whether it equals another player.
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
         final Player other = (Player) obj;
         return Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName) && Objects.equals(playerCardId, other.playerCardId) && Objects.equals(wallet, other.wallet);
      }
   }

   public String getFirstName() {
      return firstName;
   }

   public String getLastName() {
      return lastName;
   }

   public UberOptional<String> getPlayerCardId() {
      return playerCardId;
   }

   public Wallet getWallet() {
      return wallet;
   }

   @Override
   public int hashCode() {
      return Objects.hash(firstName, lastName, playerCardId, wallet);
   }

   /**
    * With no card this is false for any argument; with card "A1" present, "A1" gives true while
    * "a1" or null give false, because String.equals is case-sensitive and false for null.
    */
   public boolean isPlayerCardId(final String cardId) {
      if (playerCardId.isPresent()) {
         return playerCardId.get().equals(cardId);
      }
      return false;
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "( firstName=" + firstName + ", lastName=" + lastName + ", playerCardId=" + playerCardId + ", wallet=" + wallet + " )";
   }

   public static class Builder extends SlotFloorObject.Builder implements UberBuilder<Player> {

      private String firstName;
      private String lastName;
      private UberOptional<String> playerCardId;
      private Wallet wallet;

      Builder() {
         firstName = "";
         lastName = "";
         playerCardId = UberOptional.empty();
         wallet = null;
      }

      /**
       * Copying from a player carries over the superclass state as well as the player fields.
       */
      Builder(final Player value) {
         super(value);
         firstName = value.getFirstName();
         lastName = value.getLastName();
         playerCardId = value.getPlayerCardId();
         wallet = value.getWallet();
      }

      @Override
      public Player build() {
         return new Player(this);
      }

      public Builder firstName(final String newFirstName) {
         firstName = newFirstName;
         return this;
      }

      public Builder lastName(final String newLastName) {
         lastName = newLastName;
         return this;
      }

      public Builder playerCardId(final String newPlayerCardId) {
         playerCardId = UberOptional.of(newPlayerCardId);
         return this;
      }

      public Builder wallet(final Wallet newWallet) {
         wallet = newWallet;
         return this;
      }

      String getFirstName() {
         return firstName;
      }

      String getLastName() {
         return lastName;
      }

      UberOptional<String> getPlayerCardId() {
         return playerCardId;
      }

      Wallet getWallet() {
         return wallet;
      }
   }
}
