/*
 * Management operations that export the data model and report its size.
 */
package com.caldanix.g2s.scope.engine.dmv;

public interface DataModelViewerSpikeMXBean {
	public String dumpToDisk();

	public String dumpToSmartEgmConfigFile();

	public int getDmvRepositorySize();
}
