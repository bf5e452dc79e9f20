/*
 * Callback registered through the progressive database API; notifyChange carries no detail of what
 * changed.
 */
package com.caldanix.g2s.smarthost.v1.services.progressivedatabase;

public interface ProgressiveDatabaseListener {

	public void notifyChange();

}
