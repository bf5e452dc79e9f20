/*
 * Hands out one VendorGuiComponentRegistry per schema version and caches it in a static map. The
 * GSA vendor uses the registry implementation in this package; any other vendor's implementation
 * is loaded by reflection from a class name built from the schema's root package. getInstance and
 * reset are both synchronized on the class, so lookup, creation and clearing never interleave.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sSchemaMetadata;

import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public final class VendorGuiComponentRegistryFactory {
    
    private static final Map<G2SSchemaVersion,VendorGuiComponentRegistry> REGISTRY_MAP = CollectionUtil.newMap("registryMap", G2SSchemaVersion.class);
    
    /**
     * Returns the cached registry, or null when reflective loading fails; a failure is logged and
     * not cached, so a later call tries again.
     */
    public synchronized static VendorGuiComponentRegistry getInstance(final G2SSchemaVersion schemaVersion) {
        VendorGuiComponentRegistry registry = REGISTRY_MAP.get(schemaVersion);
        if (registry != null) {
            return registry;
        }
        if (schemaVersion.getVendor().equals("GSA")) {
            registry = new VendorGuiComponentRegistryImpl(schemaVersion);
        } else {
            final G2sSchemaMetadata metadata = schemaVersion.getMetadata();
            // For example, a root package a.b gives
            // a.b.scope.gui.main.vendor.VendorGuiComponentRegistryImpl, which must have a
            // constructor taking a G2SSchemaVersion.
            final String className = metadata.getRootPackage() + ".scope.gui.main.vendor.VendorGuiComponentRegistryImpl";
            try {
                final Class<? extends VendorGuiComponentRegistry> clazz = ClassUtil.forName(className);
                final ClassUtil.UberConstructor<? extends VendorGuiComponentRegistry> constructor = ClassUtil.getConstructor(clazz, new Class<?>[] { G2SSchemaVersion.class });
                registry = constructor.newInstance(new Object[] { schemaVersion });
            } catch (final Exception e) {
                LoggerFacade.errorf(e, "Unable to load Vendor GUI Component Registry class %s", (Object[]) new String[] { className });
            }
        }
        if (registry != null) {
            REGISTRY_MAP.put(schemaVersion, registry);
        }
        
        return registry;
    }
    
    /**
     * Empties the cache so that the next getInstance for each version builds a new registry.
     */
    public synchronized static void reset() {
        REGISTRY_MAP.clear();
    }
    
    private VendorGuiComponentRegistryFactory() {}
}
