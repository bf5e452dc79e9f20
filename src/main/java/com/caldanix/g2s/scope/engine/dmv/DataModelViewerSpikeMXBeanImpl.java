/*
 * Exposes a data model viewer monitor through JMX by passing each call to a newly created exporter
 * or to the monitor's repository.
 */
package com.caldanix.g2s.scope.engine.dmv;

import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;

public class DataModelViewerSpikeMXBeanImpl extends UberJMXObjectSkeleton implements DataModelViewerSpikeMXBean {
	private final DataModelViewerSpike monitor;

	public DataModelViewerSpikeMXBeanImpl(final DataModelViewerSpike monitor) {
		// The string passed to the parent is a name suffix marking this bean as a stats type.
		super(",Type=Stats");
		this.monitor = monitor;
	}

	/** {@inheritDoc} */
	@Override
	public String dumpToDisk() {
		// A new exporter is made for each call, and only the result message is returned. Callers
		// can tell success from failure only by its text.
		APICallResult result = new DataModelViewerExporter(this.monitor).dumpToDisk();
		return result.getMessage();
	}

	/** {@inheritDoc} */
	@Override
	public String dumpToSmartEgmConfigFile() {
		APICallResult result = new DataModelViewerExporter(this.monitor).dumpToSmartEgmConfigFile();
		return result.getMessage();
	}

	public List<UberJMXObject> getChildBeans() {
		// Reports no child beans by returning null, not an empty list.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int getDmvRepositorySize() {
		// Reads the live repository size at call time.
		return this.monitor.getModelRepository().getSize();
	}

	public String toDisplayable() {
		return "DataModelViewerSpikeMXBeanImpl";
	}
}
