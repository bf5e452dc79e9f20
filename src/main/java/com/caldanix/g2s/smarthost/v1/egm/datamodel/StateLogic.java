/*
 * Contract for one state of the EGM data model. execute handles each queued entry while the state
 * is current, reset and shutdown manage its lifecycle, and the other methods expose and configure
 * its response manager.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig;

public interface StateLogic {

    @SuppressWarnings("unused")
    public void clearResponseManagerConfig();

    public void execute(final QueueEntry queueEntry);

    @SuppressWarnings("unused")
    public ResponseManager getResponseManager();

    public void reset();

	@SuppressWarnings("unused")
    public void setResponseManagerConfig(ResponseManagerConfig config);

    public void shutdown();

}
