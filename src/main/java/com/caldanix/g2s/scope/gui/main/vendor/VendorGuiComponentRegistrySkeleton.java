/*
 * Stores the schema version for vendor registries and gives them a no-op initVendor, so a subclass
 * needs only the component getters.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

public abstract class VendorGuiComponentRegistrySkeleton implements VendorGuiComponentRegistry {

	private final G2SSchemaVersion schemaVersion;

	protected VendorGuiComponentRegistrySkeleton(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	@Override
	public void initVendor() {
		// do nothing
	}

	protected G2SSchemaVersion getSchemaVersion() {
		return schemaVersion;
	}

}
