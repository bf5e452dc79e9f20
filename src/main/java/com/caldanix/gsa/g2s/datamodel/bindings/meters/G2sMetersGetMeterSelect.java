package com.caldanix.gsa.g2s.datamodel.bindings.meters;

/**
 * One meter selection of a getMeterInfo request.
 */
public interface G2sMetersGetMeterSelect extends G2sMeterSubscription {
}
