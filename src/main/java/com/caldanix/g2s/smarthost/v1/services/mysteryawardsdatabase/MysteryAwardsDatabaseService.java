/*
 * Platform service that exposes the shared mystery awards database through an API object. init
 * looks up the database with the configured file name and virtual flag, and each API method
 * forwards straight to that instance. The database is a process-wide singleton, so a second
 * service configured with another file name still gets the instance created first. init must run
 * before any API call, because the database field is assigned there.
 */
package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase.MysteryControllerRecord;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import java.util.List;

import uber.prime.utils.ClassUtil;

public final class MysteryAwardsDatabaseService extends G2sPlatformService<MysteryAwardsDatabaseServiceConfig, MysteryAwardsDatabaseServiceApi> {

   /**
    * Created together with the service, so getApi returns the same object before and after init.
    */
   MysteryAwardsDatabaseServiceApiImpl api = new MysteryAwardsDatabaseServiceApiImpl();

   private MysteryAwardsDatabase database;

   @ClassUtil.NewInstanceConstructor
   public MysteryAwardsDatabaseService(final MysteryAwardsDatabaseServiceConfig cfg) {
      super(cfg);
   }

   @Override
   public MysteryAwardsDatabaseServiceApi getApi() {
      return this.api;
   }

   @Override
   public void init() {
      super.init();
      infof("Mystery Awards Database : %s", getConfig().getDatabaseName());

      // The first creation of the database loads its file, so this call may read the file or write
      // a default controller.
      this.database = MysteryAwardsDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());
   }

   @Override
   public String toString() {
      return "MysteryAwardsDatabaseService( databaseName=" + getConfig().getDatabaseName() + " )";
   }

   /**
    * Null until init has run.
    */
   protected MysteryAwardsDatabase getDatabase() {
      return this.database;
   }

   private class MysteryAwardsDatabaseServiceApiImpl extends PlatformServiceApiSkeleton implements MysteryAwardsDatabaseServiceApi {

      MysteryAwardsDatabaseServiceApiImpl() {
      }

      @Override
      public void add(final MysteryControllerRecord controllerRecord) {
         getDatabase().add(controllerRecord);
      }

      @Override
      public void addListener(final MysteryAwardsDatabaseListener listener) {
         getDatabase().addListener(listener);
      }

      @Override
      public void clear() {
         getDatabase().clear();
      }

      @Override
      public void flush() {
         getDatabase().flush();
      }

      @Override
      public MysteryControllerRecord getMysteryContoller(final int mysteryId) {
         return getDatabase().getMysteryController(mysteryId);
      }

      @Override
      public List<MysteryControllerRecord> getMysteryControllers() {
         return getDatabase().getMysteryControllers();
      }

      @Override
      public void increment(final MysteryLevelRecord mysteryLevel) {
         getDatabase().increment(mysteryLevel);
      }

      @Override
      public void remove(final MysteryControllerRecord mysteryController) {
         getDatabase().remove(mysteryController);
      }

      @Override
      public void removeListener(final MysteryAwardsDatabaseListener listener) {
         getDatabase().removeListener(listener);
      }

      @Override
      public void update(final int mysteryId, final int levelId, final long currentValue) {
         getDatabase().update(mysteryId, levelId, currentValue);
      }
   }
}
