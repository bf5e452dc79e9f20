/*
 * Supplies a destination manager on request.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport.destination;

public interface DestinationManagerFactory {

	DestinationManager getDestinationManager();

}
