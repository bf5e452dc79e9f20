/*
 * Launches the response manager configuration panel on its own for manual testing, after loading
 * the schema, vendor drivers and configuration options in the order the panel needs.
 */
package com.caldanix.g2s.scope.gui.main.responsemanager;

import com.caldanix.g2s.scope.gui.main.DriverLoader;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.SchemaLoader;

/**
 * PnlResponseManagerConfiguration Driver / Test Harness.
 *
 */
public final class PnlResponseManagerConfigurationDriver {

	private static final int HEIGHT = 600;
	private static final int WIDTH = 800;

	/**
	 * Main test harness for the {@link PnlResponseManagerConfiguration}
	 */
	public static void main(final String[] args) throws Exception {
		G2SSchemaVersion.getInstance(SchemaLoader.class);
		DriverLoader.loadVendors();
		ConfigOptions.load();
		// Must follow ConfigOptions.load, since the schema version is read from the loaded
		// configuration and must be set on the facade before the panel is built.
		GuiDataModelFacade.setSchemaVersion(G2SSchemaVersion.getInstance(ConfigOptions.getConfig().getSchemaVersion()));

		final PnlResponseManagerConfiguration rm = new PnlResponseManagerConfiguration();
		// Opens the harness at 800 by 600 with an empty string as its first argument.
		rm.executeHarness("", WIDTH, HEIGHT);
	}

	private PnlResponseManagerConfigurationDriver() {
		// prevent instantiation.
	}

}
