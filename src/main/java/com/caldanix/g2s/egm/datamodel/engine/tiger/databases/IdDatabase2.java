package com.caldanix.g2s.egm.datamodel.engine.tiger.databases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * The Class IdDatabase2.
 */
public class IdDatabase2 extends XmlKeyedDatabase<IdDatabase2.Id>
{
   /**
    * Instantiates a new id database.
    *
    * @param fileName the file name
    */
   public IdDatabase2(final String fileName)
   {
      super(IdDatabase2.Id.class, fileName, "id-database", true);
   }

   /**
    * Gets the.
    *
    * @param lock the lock
    * @return the string
    */
   public synchronized String get(final boolean lock)
   {
      // Re-reads the backing file on every call so that locks written by another instance of this
      // database are seen before choosing.
      reload();

      String result = null;

      List<Id> ids = new ArrayList<>(getAll());

      // Shuffling spreads picks across the unlocked ids, so repeated calls do not always return
      // the same first record.
      Collections.shuffle(ids);

      for (IdDatabase2.Id id : ids)
      {
         // A locked id is skipped, so with every id locked or no ids at all the method returns
         // null.
         if (id.isLock())
         {
            continue;
         }

         if (lock)
         {
            id.setLock(true);
            // The lock is saved before the id is returned so a later reload still sees it as
            // taken.
            save();
         }

         result = id.getNumber();
         break;
      }
      return result;
   }

   /**
    * Gets the all as strings.
    *
    * @param lock the lock
    * @return the all
    */
   public synchronized String[] getAllAsStrings(final boolean lock)
   {
      List<String> results = new ArrayList<>();
      // Returns every number whether locked or not; the lock argument is not used here.
      for (IdDatabase2.Id i : getAll())
      {
         results.add(i.getNumber());
      }

      return results.toArray(new String[0]);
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
    * @param id the id
    */
   public void put(final String id)
   {
      ValidateUtils.notNull(id, "id cannot be null");

      // No check is made here for a number that is already present; duplicate handling is left to
      // addRecord.
      addRecord(new Id(id));
   }

   @Override
   protected Id processRecord(final Element root)
   {
      return new Id(root);
   }

   /**
    * The Class Id.
    */
   public class Id extends XmlKeyedDatabaseRecord
   {

      /** The lock. */
      private boolean lock;

      /** The number. */
      private final String number;

      /**
       * Instantiates a new id.
       *
       * @param root the root
       */
      Id(final Element root)
      {
         ValidateUtils.notNull(root, "root cannot be null");

         this.number = W3CUtils.getAttribute(root, "number");
         // A record without a lock attribute is read as unlocked.
         this.lock = W3CUtils.getAttribute(root, "lock", false);
      }

      /**
       * Instantiates a new id.
       *
       * @param number the number
       */
      Id(final String number)
      {
         ValidateUtils.notNull(number, "number cannot be null");

         this.number = number;
         this.lock = false;
      }

      public String getKey()
      {
         // The number doubles as the record key.
         return number;
      }

      /**
       * Gets the number.
       *
       * @return the number
       */
      public String getNumber()
      {
         return number;
      }

      /**
       * Checks if is lock.
       *
       * @return true, if is lock
       */
      public boolean isLock()
      {
         return lock;
      }

      /**
       * Sets the lock.
       *
       * @param lock the new lock
       */
      public void setLock(final boolean lock)
      {
         this.lock = lock;
      }

      /*
       * (non-Javadoc)
       * 
       * @see java.lang.Object#toString()
       */
      @Override
      public String toString()
      {
         return "ID( number=" + number + ", lock=" + lock + " )";
      }

      protected void toXML(final XmlContentBuilder.XElement root)
      {
         XmlContentBuilder.XElement element = root.addElement("id");

         element.addAttribute("number", number);
         // Writing the lock flag keeps a taken id taken after the file is reloaded.
         element.addAttribute("lock", lock);
      }

   }

}
