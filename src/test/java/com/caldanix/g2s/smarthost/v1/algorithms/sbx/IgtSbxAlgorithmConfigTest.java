package com.caldanix.g2s.smarthost.v1.algorithms.sbx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.main.VirtualEgmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.cabinet.IgtSbxDocumentedCabinetAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gat.IgtSbxDocumentedGatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer.IgtSbxDocumentedPrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive.IgtSbxDocumentedProgressiveAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage.IgtSbxDocumentedStorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet.IgtSbxObservedCabinetAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat.IgtSbxObservedGatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper.IgtSbxObservedHopperAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer.IgtSbxObservedPrinterAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive.IgtSbxObservedProgressiveAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.storage.IgtSbxObservedStorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.AlgorithmLoader;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The SBX configs built with a schema version and host, as an EGM's algorithm loader loads them, give the SBX
 * algorithm of their own package, which brings its own initializer and command handler (the game play ones, alike,
 * need a live EGM to load).
 */
class IgtSbxAlgorithmConfigTest {

    @Test
    void eachConfigLoadsItsOwnSbxAlgorithm() {
        final G2SSchemaVersion v = G2SSchemaVersion.getDefault();
        final HostId h = HostId.ONE;
        final List<HostAlgorithmConfig> configs = List.of(new IgtSbxDocumentedCabinetAlgorithmConfig(v, h),
                new IgtSbxDocumentedGatAlgorithmConfig(v, h), new IgtSbxDocumentedPrinterAlgorithmConfig(v, h),
                new IgtSbxDocumentedProgressiveAlgorithmConfig(v, h), new IgtSbxDocumentedStorageAlgorithmConfig(v, h),
                new IgtSbxObservedCabinetAlgorithmConfig(v, h), new IgtSbxObservedGatAlgorithmConfig(v, h),
                new IgtSbxObservedHopperAlgorithmConfig(v, h), new IgtSbxObservedPrinterAlgorithmConfig(v, h),
                new IgtSbxObservedProgressiveAlgorithmConfig(v, h), new IgtSbxObservedStorageAlgorithmConfig(v, h));
        final List<HostAlgorithm<? extends HostAlgorithmConfig>> algorithms = new ArrayList<>();
        final VirtualEgmConfig egmConfig = new VirtualEgmConfig(v, EgmId.getInstance("CDX_SMARTEGM_0001"), h,
                "http://localhost:1/", configs, new SmartHostEgmConfig.BaseEgmConfigSourceSkeleton() { });

        new AlgorithmLoader(LoggerFacade.getInstance(), egmConfig, algorithms, null).execute();

        assertEquals(configs.stream().map(c -> c.getClass().getName().replace("AlgorithmConfig", "Algorithm")).toList(),
                algorithms.stream().map(a -> a.getClass().getName()).toList());
    }
}
