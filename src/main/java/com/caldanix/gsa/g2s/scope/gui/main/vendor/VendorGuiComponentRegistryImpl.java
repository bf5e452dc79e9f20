/*
 * Same-named subclass of the shared vendor GUI component registry that adds a schema-version
 * constructor marked with ClassUtil's NewInstanceConstructor annotation.
 */
package com.caldanix.gsa.g2s.scope.gui.main.vendor;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ClassUtil;

public class VendorGuiComponentRegistryImpl extends com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryImpl
{
    @ClassUtil.NewInstanceConstructor
    public VendorGuiComponentRegistryImpl(final G2SSchemaVersion schemaVersion) { super(schemaVersion); }
}
