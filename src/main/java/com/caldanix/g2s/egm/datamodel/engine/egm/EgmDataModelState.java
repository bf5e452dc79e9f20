/*
 * Lists the EGM data model states, including waiting for a comms-online acknowledgement.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

public enum  EgmDataModelState {
    DONE,
    ONLINE,
    WAITING_FOR_COMMS_ONLINE_ACK,
}
