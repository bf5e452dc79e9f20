/*
 * Marker type for input given to a paytable game; it declares no members.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public interface PaytableGameInput {
}
