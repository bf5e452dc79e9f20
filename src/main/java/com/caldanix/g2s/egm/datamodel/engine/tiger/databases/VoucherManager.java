package com.caldanix.g2s.egm.datamodel.engine.tiger.databases;

import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.UberEnvironment;

/**
 * The Class VoucherManager.
 */
public final class VoucherManager
{
   /** The Constant DEFAULT_MAX_RECORDS. */
   private static final int DEFAULT_MAX_RECORDS = 500;

   /** The instance. */
   private static VoucherManager instance;

   /** The Constant LOGGER. */
   private static final ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(VoucherManager.class,
                                                                                  "voucher-manager");

   /**
    * Gets the single instance of VoucherManager.
    *
    * @return single instance of VoucherManager
    */
   public static synchronized VoucherManager getInstance()
   {
      return getInstance(DEFAULT_MAX_RECORDS);
   }

   /**
    * Gets the single instance of VoucherManager.
    *
    * @param maxRecords the max records
    * @return single instance of VoucherManager
    */
   public static synchronized VoucherManager getInstance(final int maxRecords)
   {
      if (instance == null)
      {
         // maxRecords only counts on the first call; later calls return the existing manager
         // whatever limit they pass.
         instance = new VoucherManager(maxRecords);
      }

      return instance;
   }

   /**
    * Reset.
    */
   public static void reset()
   {
      // Drops the singleton without shutting down its databases.
      VoucherManager.instance = null;
   }

   /** The databases. */
   private final Map<String, VoucherDatabase2> databases;

   /** The max records. */
   private final int maxRecords;

   /**
    * Instantiates a new voucher manager.
    *
    * @param maxRecords the max records
    */
   private VoucherManager(final int maxRecords)
   {
      this.maxRecords = maxRecords;
      this.databases = CollectionUtil.newMap("map", String.class);
   }

   /**
    * Adds the id number.
    *
    * @param databaseName the database name
    * @param idNumber the id number
    */
   public synchronized void addIdNumber(final String databaseName, final String idNumber)
   {
      VoucherDatabase2 d = getDatabase(databaseName);

      d.put(idNumber);

      VoucherManager.LOGGER.debugf("Added voucher %s to database %s, size = %d", idNumber, databaseName, d.getSize());
   }

   /**
    * Clear database.
    *
    * @param databaseName the database name
    * @return true, if successful
    */
   public synchronized boolean clearDatabase(final String databaseName)
   {
      VoucherDatabase2 database = getDatabase(databaseName);

      // getDatabase never returns null, so this always clears the named database and returns true.
      if (database != null)
      {
         database.deleteAll();

         return true;
      }

      return false;
   }


   /**
    * Gets the all vouchers.
    *
    * @param databaseName the database name
    * @return the all vouchers
    */
   public synchronized VoucherDatabase2.Voucher[] getAllVouchers(final String databaseName)
   {
      VoucherDatabase2 d = getDatabase(databaseName);

      return d.getAllVouchers().toArray(new VoucherDatabase2.Voucher[0]);
   }

   /**
    * Gets the id number.
    *
    * @param databaseName the database name
    * @return the id number
    */
   public synchronized String getIdNumber(final String databaseName)
   {
      VoucherDatabase2 d = getDatabase(databaseName);

      String idNumber = d.get();

      VoucherManager.LOGGER.debugf("Retrieved voucher %s from database %s, size = %d", idNumber, databaseName, d.getSize());

      return idNumber;
   }

   /**
    * Gets the size.
    *
    * @param databaseName the database name
    * @return the size
    */
   public synchronized int getSize(final String databaseName)
   {
      VoucherDatabase2 d = getDatabase(databaseName);

      return d.getSize();
   }

   /**
    * Shutdown.
    */
   public void shutdown()
   {
      for (VoucherDatabase2 database : databases.values())
      {
         database.shutdown();
      }
   }

   /**
    * Gets the database.
    *
    * @param name the name
    * @return the database
    */
   private VoucherDatabase2 getDatabase(final String name)
   {
      if (databases.containsKey(name))
      {
         return databases.get(name);
      }

      // Each name gets its own file, e.g. name "cash" gives "voucher-cash.xml" under the user data
      // directory.
      String databaseFileName = UberEnvironment.getUserDataDirectory() + "/voucher-" + name + ".xml";
      // Every database opened by this manager uses the manager's limit.
      VoucherDatabase2 database = new VoucherDatabase2(databaseFileName, maxRecords);
      // The database is cached before it is loaded.
      databases.put(name, database);

      database.load();

      LoggerFacade.infof("Voucher Database %s  initialized.  Contains %d records", name, database.getSize());

      return database;
   }
}
