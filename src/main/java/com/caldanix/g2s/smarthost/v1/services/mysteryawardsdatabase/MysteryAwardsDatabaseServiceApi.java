/*
 * Operations other services use to read and change the mystery awards database; the service's
 * inner implementation forwards each one to the database. add, flush, increment and remove save
 * the file and notify listeners. update does so only when the ids match an existing level, and
 * clear does neither.
 */
package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.util.List;

public interface MysteryAwardsDatabaseServiceApi extends PlatformServiceApi {

   public void add(MysteryAwardsDatabase.MysteryControllerRecord controllerRecord);

   public void addListener(MysteryAwardsDatabaseListener listener);

   public void clear();

   public void flush();

   public MysteryAwardsDatabase.MysteryControllerRecord getMysteryContoller(int mysteryId);

   public List<MysteryAwardsDatabase.MysteryControllerRecord> getMysteryControllers();

   public void increment(MysteryAwardsDatabase.MysteryControllerRecord.MysteryLevelRecord mysteryLevel);

   public void remove(MysteryAwardsDatabase.MysteryControllerRecord mysteryController);

   public void removeListener(MysteryAwardsDatabaseListener listener);

   public void update(int mysteryId, int levelId, long currentValue);

}
