/*
 * Builds and holds one shared model monitor that fills a fresh model repository from events on the
 * meta message bus. The static factory creates the instance on first request: for the vendor "GSA"
 * it is this class, and otherwise it is a vendor subclass loaded by reflection. If that load
 * fails, it falls back to a synchronous instance of this class. When enabled, the constructor
 * clears the repository and registers a change listener for a fixed set of event types plus a
 * status-change filter. Callers add their own view listeners through the repository, and shutdown
 * stops the change listener.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStartedMBEvent;
import com.caldanix.g2s.smarthost.v1.platform.mbevents.SmartHostEgmStoppedMBEvent;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepositoryFactoryImpl;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewListener;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sSchemaMetadata;
import com.caldanix.gsa.g2s.datamodel.SmartEgmModelMonitorSkeleton;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStarted;
import com.caldanix.gsa.g2s.events.DescriptorListProcessingStopped;
import com.caldanix.gsa.g2s.events.DeviceAddedMBEvent;
import com.caldanix.gsa.g2s.events.DeviceRemovedMBEvent;
import com.caldanix.gsa.g2s.events.EventCompareMBEvent;
import com.caldanix.gsa.g2s.events.SupportedNamespacesChangedMBEvent;
import com.caldanix.gsa.g2s.filters.StatusChangeFilterListener;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;

/**
 * This spike should create a model that is actually used. Additionally it
 * should create a listener so that whenever a value on that model changes, a
 * model change is fired.
 * <p/>
 * Perhaps a good name would be a MostAccurateCurrentStateEgm Or
 * MetadataEnhancedEgm
 * 
 */
public class DataModelViewerSpike extends SmartEgmModelMonitorSkeleton {
	/**
	 * Holds the single instance. Once it is set, later calls return it unchanged, even if they ask
	 * for another schema version, mode or enabled flag.
	 */
	private static volatile DataModelViewerSpike spike = null;

	public static synchronized DataModelViewerSpike getAsynchronousInstance(final G2SSchemaVersion schemaVersion, final boolean enabled) {
		return getInstance(schemaVersion, true, enabled);
	}

	public static synchronized DataModelViewerSpike getSynchronousInstance(final G2SSchemaVersion schemaVersion, final boolean enabled) {
		return getInstance(schemaVersion, false, enabled);
	}

	/**
	 * Clears only the cached reference. It does not call shutdown, so any listeners the old
	 * instance registered on the bus stay registered.
	 */
	public static void reset() {
		spike = null;
	}

	private static synchronized DataModelViewerSpike getInstance(final G2SSchemaVersion schemaVersion, final boolean asynchronous, final boolean enabled) {
		if (spike == null) {
			// Only the exact vendor string "GSA" uses this class directly. Every other vendor
			// needs a subclass at <rootPackage>.scope.gui.main.device.dmv.DataModelViewerSpike
			// with a (G2SSchemaVersion, boolean, boolean) constructor.
			if (schemaVersion.getVendor().equals("GSA")) {
				spike = new DataModelViewerSpike(schemaVersion, asynchronous, enabled);
			}
			else {
				// Try to load the proper package and class.
				G2sSchemaMetadata metadata = schemaVersion.getMetadata();
				String className = metadata.getRootPackage() + ".scope.gui.main.device.dmv.DataModelViewerSpike";
				try {
					Class<? extends DataModelViewerSpike> clazz = ClassUtil.forName(className);
					ClassUtil.UberConstructor<? extends DataModelViewerSpike> constructor = ClassUtil.getConstructor(
							clazz, new Class[] { G2SSchemaVersion.class, boolean.class, boolean.class });
					// The arguments must match the constructor signature given above in order:
					// schema version, asynchronous, enabled.
					spike = (DataModelViewerSpike) constructor.newInstance(new Object[] { schemaVersion, asynchronous, enabled });
				} catch (Exception e) {
					LoggerFacade.errorf(e, "Unable to load DMV Spike class %s", className);
					// Fall back to a synchronous GSA spike.
					spike = new DataModelViewerSpike(schemaVersion, false, enabled);
				}
			}
		}

		return spike;
	}

	private final DataModelViewerChangeListener changeListener;

	private final G2SSchemaVersion schemaVersion;

	/**
	 * Conditionally create a DataModelViewerSpike model.
	 */
	protected DataModelViewerSpike(final G2SSchemaVersion schemaVersion, final boolean asynchronous, final boolean enabled) {
		// Each instance gets a repository from a new factory instance rather than one passed in by
		// the caller.
		super(ModelRepositoryFactoryImpl.newInstance().getModelRepository());
		this.schemaVersion = schemaVersion;

		LicenseInfoSkeleton license = null;

		// Debug is on whenever the code runs inside the IDE or continuous integration. Otherwise
		// it is on only when a license exists and its customer id contains a fixed marker text.
		// With no license, debug is left as the superclass has it.
		if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
			setDebug(true);
		}
		else {
			license = ApplicationLicenseManagerFactoryImpl.newInstance().getLicenseManager().getLicense();
			if (license != null) {
				setDebug(license.getCustomerId().contains("CaldaNix"));
			}
		}

		if (enabled) {
			// The listener is created before the repository is cleared, so a subclass's
			// createListener override runs during construction, before the subclass's own fields
			// are set.
			this.changeListener = createListener(asynchronous);
			// Repository listeners are switched off while the repository is cleared and the bus is
			// wired. The finally block turns them back on even if registration throws.
			getModelRepository().setListenersEnabled(false);
			try {
				getModelRepository().removeAll();
				MessageBus bus = MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS);
				bus.setChatty(false);
				// Status-change events reach the change listener through this filter, while the
				// types below are registered directly by class.
				bus.addListener(new StatusChangeFilterListener(MessageBusFactoryImpl.META_MESSAGE_BUS, this.changeListener));
				bus.addListener(this.changeListener, DeviceAddedMBEvent.class);
				bus.addListener(this.changeListener, DeviceRemovedMBEvent.class);
				bus.addListener(this.changeListener, DescriptorListProcessingStarted.class);
				bus.addListener(this.changeListener, DescriptorListProcessingStopped.class);
				bus.addListener(this.changeListener, SmartHostEgmStartedMBEvent.class);
				bus.addListener(this.changeListener, SmartHostEgmStoppedMBEvent.class);
				bus.addListener(this.changeListener, EventCompareMBEvent.class);
				bus.addListener(this.changeListener, SupportedNamespacesChangedMBEvent.class);
			} finally {
				getModelRepository().setListenersEnabled(true);
			}
		}
		else {
			// With the flag off, nothing is registered on the bus, and shutdown becomes a no-op.
			this.changeListener = null;
			LoggerFacade.warnf("DataModelViewerSpike is disabled.  The DMV will not be updated.");
		}
	}

	public void addListener(final ModelViewListener listener) {
		getModelRepository().addListener(listener);
	}

	public void removeListener(final ModelViewListener listener) {
		getModelRepository().removeListener(listener);
	}

	public void shutdown() {
		if (this.changeListener != null) {
			this.changeListener.shutdown();
		}
	}

	/**
	 * Hook for subclasses to supply their own listener. It is called from the constructor.
	 */
	protected DataModelViewerChangeListener createListener(final boolean asynchronous) {
		return new DataModelViewerChangeListener(this, asynchronous);
	}

	protected G2SSchemaVersion getSchemaVersion() {
		return this.schemaVersion;
	}
}
