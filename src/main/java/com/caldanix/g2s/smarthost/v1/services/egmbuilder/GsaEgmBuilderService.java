/*
 * Concrete EgmBuilderService that overrides createEgm to build a GsaVirtualEgm from each EGM
 * config and URL, and overrides toString to show its config.
 */
package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.GsaVirtualEgm;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import uber.prime.utils.ClassUtil;

/**
 * This EGM builder service produces virtual EGMs.
 */
public class GsaEgmBuilderService extends EgmBuilderService {
    // ========================================================================
    // Constructors
    @ClassUtil.NewInstanceConstructor
    public GsaEgmBuilderService(final GsaEgmBuilderServiceConfig config) {
        super(config);
    }

    @Override
    public String toString() {
        // Embeds the config's own toString in the text.
        return "GsaEgmBuilderService( config=" + getConfig() + " )";
    }

    @Override
    protected CoreSmartHostEgm createEgm(
            final CommsManagerEgmFactory.CommsManagerEGMConfig config,
            final String url) {
        // The cast requires a SmartHostEgmConfig, so any other CommsManagerEGMConfig subtype
        // throws ClassCastException here.
        return new GsaVirtualEgm((SmartHostEgmConfig) config, url);
    }
}
