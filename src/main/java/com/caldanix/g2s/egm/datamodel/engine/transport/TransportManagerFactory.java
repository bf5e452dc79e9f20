/*
 * Supplies the TransportManager for callers that obtain it through a factory.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport;

public interface TransportManagerFactory {
	public TransportManager getTransportManager();
}
