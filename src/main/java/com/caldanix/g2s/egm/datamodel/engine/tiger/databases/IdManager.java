package com.caldanix.g2s.egm.datamodel.engine.tiger.databases;

import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

/**
 * The Class IdManager.
 */
public final class IdManager
{
   /** The Constant DATABASE_NAME_CANNOT_BE_NULL. */
   private static final String DATABASE_NAME_CANNOT_BE_NULL = "databaseName cannot be null";

   /** The instance. */
   private static IdManager instance;

   /** The Constant LOGGER. */
   private static final ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(IdManager.class, "id-manager");

   /** The Constant RST. */
   private static final String RST = "rst"; //$NON-NLS-1$

   /**
    * Gets the single instance of IdManager.
    *
    * @return single instance of IdManager
    */
   public static synchronized IdManager getInstance()
   {
      if (instance == null)
      {
         instance = new IdManager();
      }

      return instance;
   }

   /**
    * Inits the rst database.
    */
   public static void initRstDatabase()
   {
      IdManager idManager = IdManager.getInstance();

      // Seeds the rst database only when it is empty, so calling this again never adds a second
      // copy of these numbers.
      if (idManager.getSize(RST) == 0)
      {
         idManager.add(RST, "11111111"); //$NON-NLS-1$

         idManager.add(RST, "22222222"); //$NON-NLS-1$

         idManager.add(RST, "88888888"); //$NON-NLS-1$

         idManager.add(RST, "99999999"); //$NON-NLS-1$

         idManager.add(RST, "12345678"); //$NON-NLS-1$
      }
   }

   /**
    * Reset.
    */
   public static void reset()
   {
      // Clears the singleton without shutting down its databases; the next getInstance builds a
      // fresh manager and reopens the files.
      IdManager.instance = null;
   }

   /** The databases. */
   private final Map<String, IdDatabase2> databases;

   /**
    * Instantiates a new id manager.
    */
   private IdManager()
   {
      this.databases = CollectionUtil.newMap("databases", String.class);
   }

   /**
    * Adds the.
    *
    * @param databaseName the database name
    * @param idNumber the id number
    */
   public synchronized void add(final String databaseName, final String idNumber)
   {
      ValidateUtils.notNull(databaseName, IdManager.DATABASE_NAME_CANNOT_BE_NULL);
      ValidateUtils.notNull(idNumber, "idNumber cannot be null");

      IdDatabase2 d = getDatabase(databaseName);

      d.put(idNumber);

      IdManager.LOGGER.debugf("Added %s to database %s", idNumber, databaseName);
   }

   /**
    * Gets all id numbers of the database.
    *
    * @param databaseName the database name
    * @param lock the lock
    * @return the id numbers
    */
   public synchronized String[] getAllNumbers(final String databaseName, final boolean lock)
   {
      ValidateUtils.notNull(databaseName, IdManager.DATABASE_NAME_CANNOT_BE_NULL);

      IdDatabase2 d = getDatabase(databaseName);

      // Always passes true, whatever the caller gave as lock.
      return d.getAllAsStrings(true);
   }

   /**
    * Gets the id number.
    *
    * @param databaseName the database name
    * @param lock the lock
    * @return the id number
    */
   public synchronized String getIdNumber(final String databaseName, final boolean lock)
   {
      ValidateUtils.notNull(databaseName, IdManager.DATABASE_NAME_CANNOT_BE_NULL);

      String idNumber = null;

      IdDatabase2 d = getDatabase(databaseName);

      // Returns null when no id can be handed out; the warning below distinguishes the two cases
      // by the lock flag.
      idNumber = d.get(lock);

      if (idNumber == null)
      {
         if (lock)
         {
            IdManager.LOGGER.warnf("There are no unlocked Player IDs in the database %s", databaseName);
         }
         else
         {
            IdManager.LOGGER.warnf("There are no Player IDs in the database %s", databaseName);
         }
      }
      else
      {
         IdManager.LOGGER.debugf("Retrieving %s from databsae %s", idNumber, databaseName);
      }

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
      ValidateUtils.notNull(databaseName, IdManager.DATABASE_NAME_CANNOT_BE_NULL);

      IdDatabase2 d = getDatabase(databaseName);

      return d.getSize();
   }


   /**
    * Release id number.
    *
    * @param databaseName the database name
    * @param idNumber the id number
    */
   public synchronized void releaseIdNumber(final String databaseName, final String idNumber)
   {
      ValidateUtils.notNull(databaseName, IdManager.DATABASE_NAME_CANNOT_BE_NULL);
      ValidateUtils.notNull(idNumber, "idNumber cannot be null");

      IdDatabase2 d = getDatabase(databaseName);

      // Release goes through put, adding a new unlocked record for the number rather than clearing
      // the lock on an existing one.
      d.put(idNumber);

      IdManager.LOGGER.debugf("Released %s to database %s", idNumber, databaseName);
   }


   /**
    * Shutdown.
    */
   public void shutdown()
   {
      // Not synchronized, so it can run while another thread is inside a synchronized method.
      for (IdDatabase2 database : databases.values())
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
   private IdDatabase2 getDatabase(final String name)
   {
      // Databases are opened lazily and cached by name, one file per name under the user data
      // directory, e.g. name "rst" gives "id-rst.xml".
      if (databases.containsKey(name))
      {
         return databases.get(name);
      }

      String databaseFileName = UberEnvironment.getUserDataDirectory() + "/id-" + name + ".xml";
      IdDatabase2 database = new IdDatabase2(databaseFileName);
      databases.put(name, database);

      // The database is cached before loading, so a failed load still leaves the instance in the
      // map.
      database.load();

      LoggerFacade.infof("ID Database %s initialized.  Contains %d records", name, database.getSize());

      return database;
   }
}
