package com.caldanix.g2s.scope.engine.dmv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessage;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.utils.XmlEgmConfigurator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data model viewer's export of an EGM, written by the exporter the scope's export button calls, is a SmartEgm
 * config: it loads with its hosts and devices, and SmartEgmMain starts the EGM from it, which comes on-line with
 * SmartHost.
 */
class SmartEgmConfigExportTest {

    @TempDir
    static Path dir;

    private static Process smartEgm;

    @AfterAll
    static void stop() throws Exception {
        SmartHostTestServices.stop(smartEgm);
    }

    @Test
    void exportLoadsAndStartsTheEgm() throws Exception {
        final int hostPort = SmartHostTestServices.freePort();
        final String egmUrl = "http://127.0.0.1:" + SmartHostTestServices.freePort() + "/SmartEGM/api-services/G2SAPI";
        final String hostUrl = "http://127.0.0.1:" + hostPort + "/RGS/api-services/G2SAPI";
        final SmartEgmConfig egm = new XmlEgmConfigurator().load(
                new File(getClass().getResource("/smartegm-config.xml").toURI()), "http://localhost/").iterator().next();

        // The host's data model of the EGM, in the notations the data model viewer keeps it under.
        final ModelRepository model = new ModelRepository();
        final String egmRoot = egm.getEgmId().getValue();
        model.registerOrUpdate(new ModelNotation(egmRoot), egm.getEgmId());
        for (final Host host : egm.getHosts()) {
            final String root = egmRoot + ".devices.commConfig.commConfig[1].hosts.host-index-";
            put(model, root + host.getHostIndex(), root + String.format("%06d", host.getHostIndex()), "hostId",
                    host.getHostId().getValue());
            put(model, root + host.getHostIndex(), root + String.format("%06d", host.getHostIndex()), "hostLocation",
                    host.getHostId().isZero() ? egmUrl : hostUrl);
            put(model, root + host.getHostIndex(), root + String.format("%06d", host.getHostIndex()), "hostRegistered",
                    host.isHostRegistered());
        }
        for (final AbstractDevice device : egm.getDevices()) {
            final String element = device.getDeviceClass().getElementName();
            final String root = egmRoot + ".devices." + element + "." + element + "[" + device.getDeviceId().getValue()
                    + "].status";
            put(model, root, root, "hostEnabled", true);
            put(model, root, root, "egmEnabled", true);
        }
        final File export = dir.resolve("smart-egm-config.xml").toFile();
        assertFalse(new DataModelViewerExporter(() -> model).dumpToSmartEgmConfigFile(export).isError());

        final SmartEgmConfig loaded = new XmlEgmConfigurator().load(export, "http://localhost/").iterator().next();
        assertEquals(egm.getEgmId(), loaded.getEgmId());
        assertEquals(egmUrl, loaded.getBindUrl());
        assertEquals(hostUrl, loaded.getHost(HostId.ONE).getUrl());
        assertEquals(names(egm), names(loaded));
        assertTrue(loaded.getDevice(DeviceClass.CABINET, HostId.ONE).getDeviceStatus().isHostEnabled());
        assertTrue(((CommunicationsDevice) loaded.getDevice(DeviceClass.COMMUNICATIONS, HostId.ONE)).isEgmEnd());

        // SmartEgmMain runs the export against SmartHost, which takes it through its start-up and enables its comms.
        final BlockingQueue<TranscriptableMessage> comms = new LinkedBlockingQueue<>();
        Transcript2EngineImplFacade.getEngine().addListener(1L, message -> {
            if ("communications".equals(message.getCommandClass())) {
                comms.add(message);
            }
        });
        SmartHostTestServices.startHost(hostPort, dir.resolve("filing-cabinet.xml").toFile(), config -> { });
        smartEgm = SmartHostTestServices.startSmartEgm(dir.toFile(), export);
        TranscriptableMessage message = comms.poll(60, TimeUnit.SECONDS);
        while (message != null && !message.isCommand("communications.setCommsState")) {
            message = comms.poll(60, TimeUnit.SECONDS);
        }
        assertNotNull(message, "the EGM of the export did not come on-line: "
                + Files.readString(dir.resolve("smartegm.log")));
        assertEquals(egm.getEgmId().getValue(), message.getEgmId().getValue());
    }

    private static void put(final ModelRepository model, final String root, final String sortRoot, final String name,
            final Object value) {
        model.registerOrUpdate(new ModelNotation(root + "." + name, sortRoot + "." + name), value);
    }

    private static List<String> names(final SmartEgmConfig config) {
        return config.getDevices().stream().map(AbstractDevice::toDisplayable).sorted().collect(Collectors.toList());
    }
}
