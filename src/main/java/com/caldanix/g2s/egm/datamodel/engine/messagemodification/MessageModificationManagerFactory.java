/*
 * Supplies the shared message modification manager to its callers.
 */
package com.caldanix.g2s.egm.datamodel.engine.messagemodification;

public interface MessageModificationManagerFactory {
	/*
	 * Interface methods
	 */
	
	MessageModificationManager getMessageModificationManager();
}
