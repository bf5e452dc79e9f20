/*
 * Holds four string identifiers for a slot's floor location, set once through the nested Builder
 * and read back through getters. The builder starts every identifier as an empty string, and build
 * passes the builder itself to the constructor, which copies each value into a final field.
 * Equality and hashing use exactly the four identifiers. toString joins them in zone, area, bank,
 * position order, and getKey reuses that string as the lookup key.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.types;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorObject;

import java.util.Objects;

import uber.prime.builder.UberBuilder;
import uber.prime.utils.ClassUtil;

/**
 * The location of a slot on the gaming floor, given by zone, area, bank and position.
 */
public class Coordinates extends SlotFloorObject {

   private final String areaId;
   private final String bankId;
   private final String position;
   private final String zoneId;

   @ClassUtil.NewInstanceConstructor
   public Coordinates() {
      // The no-argument constructor yields coordinates whose four identifiers all come from the
      // builder defaults, so each is an empty string.
      this(Coordinates.builder());
   }

   Coordinates(final Coordinates.Builder builder) {
      super(builder);
      areaId = builder.getAreaId();
      bankId = builder.getBankId();
      position = builder.getPosition();
      zoneId = builder.getZoneId();
   }

   public static Builder builder() {
      return new Builder();
   }

   public static Builder builder(final Coordinates value) {
      return new Builder(value);
   }

   /**
    * Only the four identifiers are compared, so inherited SlotFloorObject state does not affect
    * equality, and the exact class check means a subclass instance never equals a plain
    * Coordinates.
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
         final Coordinates other = (Coordinates) obj;
         return Objects.equals(areaId, other.areaId) && Objects.equals(bankId, other.bankId) && Objects.equals(position, other.position) && Objects.equals(zoneId, other.zoneId);
      }
   }

   public String getAreaId() {
      return areaId;
   }

   public String getBankId() {
      return bankId;
   }

   /**
    * A key for these coordinates
    * @return the string form of these coordinates
    */
   public String getKey() {
      // Keys depend on the toString format, so changing the separator or the field order there
      // changes every key.
      return toString();
   }

   public String getPosition() {
      return position;
   }

   public String getZoneId() {
      return zoneId;
   }

   @Override
   public int hashCode() {
      return Objects.hash(areaId, bankId, position, zoneId);
   }

   @Override
   public String toString() {
      // For zone "Z1", area "A2", bank "B3" and position "4" this gives "Z1 - A2 - B3 - 4"; a null
      // identifier set through the builder prints as "null".
      return zoneId + " - " + areaId + " - " + bankId + " - " + position;
   }

   public static class Builder extends SlotFloorObject.Builder implements UberBuilder<Coordinates> {

      private String areaId;
      private String bankId;
      private String position;
      private String zoneId;

      Builder() {
         areaId = "";
         bankId = "";
         position = "";
         zoneId = "";
      }

      /**
       * Starts from the values of an existing Coordinates, so a caller can change a single
       * identifier and build a new instance while the original stays as it was.
       */
      Builder(final Coordinates value) {
         super(value);
         areaId = value.getAreaId();
         bankId = value.getBankId();
         position = value.getPosition();
         zoneId = value.getZoneId();
      }

      public Builder areaId(final String newAreaId) {
         areaId = newAreaId;
         return this;
      }

      public Builder bankId(final String newBankId) {
         bankId = newBankId;
         return this;
      }

      @Override
      public Coordinates build() {
         return new Coordinates(this);
      }

      public Builder position(final String newPosition) {
         position = newPosition;
         return this;
      }

      public Builder zoneId(final String newZoneId) {
         zoneId = newZoneId;
         return this;
      }

      String getAreaId() {
         return areaId;
      }

      String getBankId() {
         return bankId;
      }

      String getPosition() {
         return position;
      }

      String getZoneId() {
         return zoneId;
      }

   }
}
