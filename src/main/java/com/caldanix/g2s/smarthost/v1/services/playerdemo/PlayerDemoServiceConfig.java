/*
 * Holds the player demo service's settings: the base platform service configuration plus a
 * replaceable cocktail manager configuration, which PlayerDemoService reads once, when it is
 * constructed.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.cocktail.CocktailManagerConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public final class PlayerDemoServiceConfig extends G2sPlatformServiceConfig {
    /**
     * Volatile, so a replacement set on one thread is seen by others. It starts as a default
     * config, so the getter returns null only if null has been set.
     */
    private volatile CocktailManagerConfig cocktailManagerConfig = new CocktailManagerConfig();

    @ClassUtil.NewInstanceConstructor
    public PlayerDemoServiceConfig(final G2sPlatformServiceConfig g2sPlatformServiceConfig) {
        super(g2sPlatformServiceConfig);
    }

    public PlayerDemoServiceConfig(final G2SSchemaVersion g2sSchemaVersion, final HostId g2sHostId) {
        // Fixes the service class to PlayerDemoService along with two name strings, so only the
        // schema version and the host id vary.
        super(
                g2sSchemaVersion,
                PlayerDemoService.class,
                "RBG Player Demo",
                "player-demo",
                g2sHostId);
    }

    public PlayerDemoServiceConfig(
            final HostId g2sHostId, final G2sPlatformServiceDefinition g2sPlatformServiceDefinition) {
        super(g2sHostId, g2sPlatformServiceDefinition);
    }

    public CocktailManagerConfig getCocktailManagerConfig() {
        return cocktailManagerConfig;
    }

    /**
     * Takes effect only for a service built after this call, since the service reads this value
     * once, in its constructor.
     */
    public void setCocktailManagerConfig(final CocktailManagerConfig cocktailManagerConfig) {
        this.cocktailManagerConfig = cocktailManagerConfig;
    }

    @Override
    public String toString() {
        // Leaves out the cocktail config and the base fields.
        return "PlayerDemoServiceConfig()";
    }
}
