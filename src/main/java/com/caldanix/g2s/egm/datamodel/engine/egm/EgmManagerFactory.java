/*
 * Supplies the SmartEgmManager to code that holds only this factory.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

public interface EgmManagerFactory {
	SmartEgmManager getSmartEgmManager();
}
