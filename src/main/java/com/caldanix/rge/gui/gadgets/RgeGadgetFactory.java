/*
 * Builds the dashboard gadgets of the RGE admin GUI. Each is a GenericGadget that wraps one
 * content panel with a title and a 24x24 and a 48x48 icon loaded through CaldanixImageFactory.
 * Callers pass in the endpoint clients, the admin observable and record limits, and each method
 * hands them to the panel it constructs. Building either status gadget also starts its panel's
 * polling thread, because those panels start an updater from their constructors.
 */
package com.caldanix.rge.gui.gadgets;

import com.jidesoft.dashboard.AbstractGadget;
import com.caldanix.common.gui.dashboard.GenericGadget;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.gsa.common.gui.logging.LoggerConsoleFactory;
import com.caldanix.gsa.common.gui.logging.PnlLoggerConsole;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointService;

import javax.swing.JPanel;

import uber.prime.utils.TextUtil;

public final class RgeGadgetFactory {

	/**
	 * The EGM selector panel gets both the engine endpoint client and the admin observable.
	 */
	public static AbstractGadget getEgmStatusGadget(final RgeEngineEndpointService adminClient, final RgeAdminEndpointObservable observable) {
		return new GenericGadget("EGM Selector", new PnlEgmStatus(adminClient, observable),
				CaldanixImageFactory.getProductionIcon("dashboard/hardware_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/hardware_48x48.png"));
	}
	
	public static AbstractGadget getGUIConsoleGadget() {
		// Export is hidden on the console returned by LoggerConsoleFactory before it is wrapped.
		PnlLoggerConsole console = LoggerConsoleFactory.getLoggerConsole();
		console.showExport(false);
		return new GenericGadget("RGE Admin Console", console,
				CaldanixImageFactory.getProductionIcon("dashboard/console_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/console_48x48.png"));
	}
	
	public static AbstractGadget getJConsoleGadget() {
		return new GenericGadget("JConsole", new JPanel(),
				CaldanixImageFactory.getProductionIcon("dashboard/jconsole_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/jconsole_48x48.png"));
	}

	/**
	 * The subtitle shows the same record limit the panel is built with, formatted by
	 * TextUtil.formatWithCommas.
	 */
	public static AbstractGadget getRgeTranscriptGadget(final RgeAdminEndpointObservable observable, final int maxAPITranscriptRecords) {
		return new GenericGadget("API Transcript",
				new PnlRgeTranscriptMessage(observable, maxAPITranscriptRecords),
				CaldanixImageFactory.getProductionIcon("dashboard/transcript_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/transcript_48x48.png"),
				"Last " +  TextUtil.formatWithCommas(maxAPITranscriptRecords) + " Messages [Filtered by EGM Selector]");
		
	}
	
	public static AbstractGadget getServerConsoleGadget(final RgeAdminEndpointObservable observable) {
		// Unlike the transcript gadgets, the server console panel gets the fixed value 1000
		// instead of a value supplied by the caller.
		return new GenericGadget("RGE Console", new PnlServerConsole(observable, 1000),
				CaldanixImageFactory.getProductionIcon("dashboard/serverconsole_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/serverconsole_48x48.png"));
	}
	
	/**
	 * Server Status and the watchdog Status gadget share icons. This one controls the OS service
	 * directly, while the other goes through JMX.
	 */
	public static AbstractGadget getServerStatusGadget(final RgeEngineEndpointService client) {
		return new GenericGadget("Server Status", new PnlServerStatus(client),
				CaldanixImageFactory.getProductionIcon("dashboard/status_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/status_48x48.png"));
	}

	public static AbstractGadget getTranscriptGadget(final RgeAdminEndpointObservable observable, final String schemaVersion, final int maxG2STranscriptRecords) {
		// G2SSchemaVersion.getInstance converts the schema version string before the viewer is
		// built.
		return new GenericGadget("G2S Transcript",
				new PnlG2STranscript2Viewer(observable, G2SSchemaVersion.getInstance(schemaVersion), maxG2STranscriptRecords),
				CaldanixImageFactory.getProductionIcon("dashboard/transcript_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/transcript_48x48.png"),
				"Last " + TextUtil.formatWithCommas(maxG2STranscriptRecords) + " Messages [Filtered by EGM Selector]");
	}
	
	public static AbstractGadget getWatchDogStatusGadget(final String hostName, final String objectName) {
		return new GenericGadget("Status", new PnlWatchDogStatus(hostName, objectName),
				CaldanixImageFactory.getProductionIcon("dashboard/status_24x24.png"),
				CaldanixImageFactory.getProductionIcon("dashboard/status_48x48.png"));
	}
	
	/**
	 * The constructor is private because the class offers only static methods.
	 */
	private RgeGadgetFactory() {}
	
}
