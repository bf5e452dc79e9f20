/*
 * Two data-model states for the EGM: idle or starting up.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

public enum EgmDataModelState {

    IDLE,

    STARTUP;

}
