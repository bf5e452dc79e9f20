/*
 * Registers one vendor's device class and schema loader by loading both classes by name, so this
 * module needs no compile-time reference to them.
 */
package com.caldanix.g2s.scope.gui.main;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.SchemaLoaderSource;

import java.lang.reflect.Constructor;

import uber.prime.utils.ClassUtil;

public final class DriverLoader
{
    private DriverLoader()
    {
        // utility class
    }

    
    /**
     * Registers the vendor device classes and schema loaders by reflection.
     */
    public static void loadVendors() throws Exception
    {
        // GTK
        final Class<?> gtkGameConfig = ClassUtil.forName("com.gtk.gsa.g2s.core.enums.GTKDeviceClass");
        // Requires a public constructor taking three strings; the new instance is not kept here.
        final Constructor<?> gtkGameConfigConstructor = gtkGameConfig.getConstructor(String.class, String.class, String.class);
        gtkGameConfigConstructor.newInstance("Game Config", "GTK_gameConfig", "gameConfig");
        
        @SuppressWarnings("unchecked")
        final Class<? extends SchemaLoaderSource> gtkSchemaLoader = (Class<? extends SchemaLoaderSource>)ClassUtil.forName("com.gtk.gsa.g2s.core.types.SchemaLoader");
        // Passes the loader class itself, not an instance, to the schema version lookup.
        G2SSchemaVersion.getInstance(gtkSchemaLoader);
    }
}
