package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.g2s.scope.gui.main.vendor.ConfigurationBuilder;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistry;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryImpl;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Stands in for the licence behind OperatorScopeMain's playerHost check (test sources only): a run that got past that
 * check has a licence with playerHost, so the scope's engine configuration adds the player demo service and algorithm
 * that the operator view waits for. Every other feature is answered by the real licence (none exists: not enabled).
 * {@link #install()} hands it to the vendor registry of the GSA schema versions, where SmartHostPlatformSingleton
 * takes its builder from.
 */
final class PlayerHostConfigurationBuilder extends ConfigurationBuilder
{
    PlayerHostConfigurationBuilder(final G2SSchemaVersion schemaVersion, final SmartHostType hostType)
    {
        super(schemaVersion, PlatformBasedEgmFactory.class, hostType);
    }

    @Override
    protected boolean isLicenseFeatureEnabled(final String featureName)
    {
        return "playerHost".equals(featureName) || super.isLicenseFeatureEnabled(featureName);
    }

    /** The GSA registries answer this builder for the CaldaNix host types (the SBX ones keep theirs). */
    @SuppressWarnings("unchecked")
    static void install() throws Exception
    {
        final Field field = VendorGuiComponentRegistryFactory.class.getDeclaredField("REGISTRY_MAP");
        field.setAccessible(true);
        final Map<G2SSchemaVersion, VendorGuiComponentRegistry> registries =
                (Map<G2SSchemaVersion, VendorGuiComponentRegistry>) field.get(null);
        for (final G2SSchemaVersion version : G2SSchemaVersion.getAllVersions())
        {
            if (version.getVendor().equals("GSA"))
            {
                registries.put(version, new VendorGuiComponentRegistryImpl(version)
                {
                    @Override
                    public synchronized ConfigurationBuilder getConfigurationBuilder(final SmartHostType hostType)
                    {
                        return hostType.contains("SBX") ? super.getConfigurationBuilder(hostType)
                                : new PlayerHostConfigurationBuilder(getSchemaVersion(), hostType);
                    }
                });
            }
        }
    }
}
