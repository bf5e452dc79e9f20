package com.caldanix.g2s.egm.datamodel.engine.tiger.databases;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlNonKeyedDatabase;
import uber.core.database.xml.XmlNonKeyedDatabaseRecord;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * The Class VoucherDatabase2.
 */
public class VoucherDatabase2 extends XmlNonKeyedDatabase<VoucherDatabase2.Voucher>
{
   /** The Constant DEFAULT_MAX_RECORDS. */
   private static final int DEFAULT_MAX_RECORDS = 500;

   /** The max records. */
   private final int maxRecords;

   /**
    * Instantiates a new voucher database.
    *
    * @param fileName the file name
    */
   public VoucherDatabase2(final String fileName)
   {
      this(fileName, DEFAULT_MAX_RECORDS);
   }

   /**
    * Instantiates a new voucher database2.
    *
    * @param fileName the file name
    * @param maxRecords the max records
    */
   public VoucherDatabase2(final String fileName, final int maxRecords)
   {
      super(VoucherDatabase2.Voucher.class, fileName, "voucher-database");

      this.maxRecords = maxRecords;
   }

   /**
    * Gets the.
    *
    * @return the string
    */
   public synchronized String get()
   {
      // Vouchers are handed out first in, first out, and each one is removed as it is returned; an
      // empty database gives null.
      VoucherDatabase2.Voucher voucher = getAndRemoveFirst();

      if (voucher == null)
      {
         return null;
      }

      return voucher.getVoucherId();
   }

   /**
    * Gets the all vouchers.
    *
    * @return the all vouchers
    */
   public synchronized Collection<VoucherDatabase2.Voucher> getAllVouchers()
   {
      return getAll();
   }

   /**
    * Gets the max records.
    *
    * @return the max records
    */
   public int getMaxRecords()
   {
      return maxRecords;
   }

   /**
    * Load.
    */
   public synchronized void load()
   {
      reload();
   }

   /**
    * Put.
    *
    * @param voucherId the voucher id
    */
   public synchronized void put(final String voucherId)
   {
      // Keeps the database at maxRecords by dropping the oldest voucher first; with the default
      // 500, the 501st put evicts the first one.
      if (getSize() >= maxRecords)
      {
         deleteRecord(getFirst(), false);
      }

      // The id is not checked for null or duplicates before it is stored.
      addRecord(new Voucher(voucherId));
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return "VoucherDatabase2( size=" + getSize() + ", maxRecords=" + maxRecords + " )";
   }

   /**
    * Process record.
    *
    * @param root the root
    * @return the voucher
    */
   @Override
   protected VoucherDatabase2.Voucher processRecord(final Element root)
   {
      return new VoucherDatabase2.Voucher(root);
   }

   /**
    * The Class Voucher.
    */
   public class Voucher extends XmlNonKeyedDatabaseRecord
   {
      /** The voucher id. */
      private final String voucherId;

      /**
       * Instantiates a new voucher.
       *
       * @param root the root
       */
      public Voucher(final Element root)
      {
         super(root);

         // Reads the same "number" attribute that toXML writes, so a saved voucher round-trips.
         this.voucherId = W3CUtils.getAttribute(root, "number");
      }

      /**
       * Instantiates a new voucher.
       *
       * @param voucherId the voucher id
       */
      public Voucher(final String voucherId)
      {
         this.voucherId = voucherId;
      }

      /**
       * Gets the voucher id.
       *
       * @return the voucher id
       */
      public String getVoucherId()
      {
         return voucherId;
      }

      protected void toXML(final XmlContentBuilder.XElement root)
      {
         // The element is named "id", the same as in the id database.
         XmlContentBuilder.XElement element = root.addElement("id");

         element.addAttribute("number", voucherId);
      }
   }
}
