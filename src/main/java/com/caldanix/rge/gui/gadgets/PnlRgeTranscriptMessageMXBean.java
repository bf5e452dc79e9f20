/*
 * Declares the read-only JMX attributes that PnlRgeTranscriptMessage publishes about itself.
 */
package com.caldanix.rge.gui.gadgets;

public interface PnlRgeTranscriptMessageMXBean
{
	long getLineLimit();

	long getListSize();

	long getTableSize();

	boolean isRealtimeUpdate();
}
