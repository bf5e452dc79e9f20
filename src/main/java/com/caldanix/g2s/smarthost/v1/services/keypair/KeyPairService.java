/*
 * Runs the key-pair store as a platform service. init fetches a KeyPairDatabase named by the
 * config, applies the config's expire timer, default-hash flag and hash types, and registers this
 * service as the database's listener. Callers reach the store through the single
 * KeyPairServiceApiImpl returned by getApi, whose methods forward to package-private methods here
 * that delegate to the database. The database field is null until init runs, so any database call
 * made before init throws a NullPointerException. Each change the database reports reaches
 * notifyChange, which passes it on to every registered PlatformServiceListener.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;

import java.util.Collection;
import java.util.List;

import uber.core.database.xml.XmlDatabase;
import uber.core.database.xml.XmlDatabaseRecord;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class KeyPairService extends G2sPlatformService<KeyPairServiceConfig, KeyPairServiceApi> implements XmlDatabase.XmlDatabaseListener
{
   private final KeyPairServiceApiImpl api;
   private volatile KeyPairDatabase database;
   /**
    * Holds the listeners added and removed through the API; notifyChange calls each one in list
    * order.
    */
   private final List<PlatformServiceListener> listeners = CollectionUtil.newConcurrentArrayList("listeners");

   @ClassUtil.NewInstanceConstructor
   public KeyPairService(final KeyPairServiceConfig config)
   {
      super(config);
      this.api = new KeyPairServiceApiImpl();
   }

   @Override
   public KeyPairServiceApi getApi()
   {
      return this.api;
   }

   @Override
   public void init()
   {
      super.init();
      // The settings below are pushed after the database is obtained; updateconfiguration can
      // later change only the expire timer and the default-hash flag, not the hash types.
      this.database = KeyPairDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());
      this.database.setExpireTimer(getConfig().getExpireDate());
      this.database.setUseDefaultHashValue(getConfig().useDefaults());
      this.database.setKeyPairHashTypes(getConfig().getKeypairHashAlgorithms());
      // Registering this object makes later database changes arrive at notifyChange.
      this.database.addListener(this);
   }

   /**
    * The changed database argument is not passed on; listeners only learn that something changed
    * and must query the service again for details.
    */
   public void notifyChange(final XmlDatabase<? extends XmlDatabaseRecord> db)
   {
      for (final PlatformServiceListener listener : this.listeners)
      {
         listener.notifyChange();
      }
   }

   @Override
   public void shutdown()
   {
      this.database.shutdown();
   }

   void addListener(final PlatformServiceListener listener)
   {
      this.listeners.add(listener);
   }

   void deleteAll()
   {
      this.database.deleteAll();
   }

   void deleteExpiredKeyPairs()
   {
      this.database.deleteAllExpiredKeyPairs();
   }

   Collection<KeyPairDatabase.KeyPairDefinition> getAllRecords()
   {
      return this.database.getAllRecords();
   }

   KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId)
   {
      return this.database.getKeyPair(egmId, device, keyPairId);
   }

   KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final KeyPairRequestInfo requestInfo)
   {
      return this.database.getKeyPair(egmId, requestInfo);
   }

   boolean isExpired(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId)
   {
      // A key pair that is not found counts as not expired, so a false result does not prove that
      // the pair exists.
      final KeyPairDatabase.KeyPairDefinition keyPairDef = getKeyPair(egmId, device, keyPairId);
      if (keyPairDef == null)
      {
         return false;
      }
      return keyPairDef.isExpired();
   }

   void removeListener(final PlatformServiceListener listener)
   {
      this.listeners.remove(listener);
   }

   void updateconfiguration(final int expireDate, final boolean useDefaultHashValue)
   {
      // The old values are read from the database and logged before the setters run, so the log
      // shows was/is pairs; for example, setting 7200000 over 3600000 logs "was 3600000, is now
      // 7200000".
      infof("Configuration Changed:");
      infof("* Expire Timer was %d, is now %d", this.database.getExpireTimer(), expireDate);
      infof("* Use Default Hash Value was %s, is now %s", this.database.isUseDefaultHashValue(), useDefaultHashValue);
      this.database.setExpireTimer(expireDate);
      this.database.setUseDefaultHashValue(useDefaultHashValue);
   }

   /**
    * Exposes the service only through delegating methods; because this is an inner class, each
    * call goes to the enclosing KeyPairService instance.
    */
   private class KeyPairServiceApiImpl extends PlatformServiceApiSkeleton implements KeyPairServiceApi
   {
      KeyPairServiceApiImpl()
      {}

      @Override
      public void addListener(final PlatformServiceListener listener)
      {
         KeyPairService.this.addListener(listener);
      }

      @Override
      public void deleteAll()
      {
         KeyPairService.this.deleteAll();
      }

      @Override
      public void deleteExpiredKeyPairs()
      {
         KeyPairService.this.deleteExpiredKeyPairs();
      }

      @Override
      public Collection<KeyPairDatabase.KeyPairDefinition> getAllRecords()
      {
         return KeyPairService.this.getAllRecords();
      }

      @Override
      public KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId)
      {
         return KeyPairService.this.getKeyPair(egmId, device, keyPairId);
      }

      @Override
      public KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final KeyPairRequestInfo requestInfo)
      {
         return KeyPairService.this.getKeyPair(egmId, requestInfo);
      }

      @Override
      public boolean isExpired(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId)
      {
         return KeyPairService.this.isExpired(egmId, device, keyPairId);
      }

      @Override
      public void removeListener(final PlatformServiceListener listener)
      {
         KeyPairService.this.removeListener(listener);
      }

      @Override
      public void updateConfiguration(final int expireDate, final boolean useDefaultHashValue)
      {
         KeyPairService.this.updateconfiguration(expireDate, useDefaultHashValue);
      }
   }
}
