/*
 * Callback the awards database calls after each save attempt that reaches its file.
 */
package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

public interface MysteryAwardsDatabaseListener {

   public void notifyChange();

}
