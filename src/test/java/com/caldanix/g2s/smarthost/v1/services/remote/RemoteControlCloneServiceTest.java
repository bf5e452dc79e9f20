package com.caldanix.g2s.smarthost.v1.services.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.config.SmartHostConfigIO;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusRequest;
import com.caldanix.g2s.smarthost.v1.services.remote.types.RunScriptStatusResponse;
import com.caldanix.g2s.smarthost.v1.services.remote.types.ScriptStatus;
import com.caldanix.g2s.smarthost.v1.services.remote.types.Status;
import com.caldanix.g2s.smarthost.v1.services.remote.types.StatusErrorCode;
import com.caldanix.g2s.smarthost.v1.services.remote.types.TranscriptMarkerRequest;
import com.caldanix.g2s.smarthost.v1.services.scriptrunner.ScriptRunnerServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.executor.ExecutorServiceConfig;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceConfig;
import com.caldanix.gsa.common.services.http.HttpHostingServiceConfig;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote API of SmartHost answers over HTTP on loopback: the remote-control service, started by
 * the platform with the script runner it leans on, lists the connected EGMs (none here), takes a
 * script to run and reports its status, and refuses a transcript marker it cannot send.
 */
class RemoteControlCloneServiceTest {

    @TempDir
    static Path dir;

    private static RemoteControlClone remote;

    @BeforeAll
    static void startServices() throws Exception {
        final int port = SmartHostTestServices.freePort();
        final G2SSchemaVersion schemaVersion = G2SSchemaVersion.getDefault();
        final SmartHostConfig config = new SmartHostConfigIO().newEmptyConfig(schemaVersion,
                PlatformBasedEgmFactory.class.getCanonicalName());
        final CommsManagerEgmFactory egmFactory = new PlatformBasedEgmFactory();

        // The services the remote API needs, configured as the scope GUI's ConfigurationBuilder
        // adds them behind its licence check, with its web app context "/RGS".
        final List<PlatformServiceConfig> configs = Arrays.asList(
                new FilingCabinetServiceConfig(dir.resolve("filing-cabinet.xml").toString()),
                new ExecutorServiceConfig(),
                new HttpHostingServiceConfig(),
                new RestLauncherServiceConfig(),
                new GsaEgmBuilderServiceConfig.Builder(schemaVersion, HostId.ONE).build(),
                new ScriptRunnerServiceConfig(schemaVersion, HostId.ONE),
                new RemoteControlCloneServiceConfig("127.0.0.1", port, dir.toString(), "/RGS"));
        SmartHostTestServices.launch(config, egmFactory, configs);

        remote = JAXRSClientFactory.create("http://127.0.0.1:" + port, RemoteControlClone.class);
    }

    @AfterAll
    static void stopServices() {
        // Shuts down the platform services that launch started, so later test classes start from
        // an empty platform.
        PlatformServicesManagerFactoryImpl.newInstance().getInstance().shutdown();
    }

    @Test
    void answersItsCallsOverHttp() {
        // No EGM is connected, so the list must be empty rather than absent.
        assertTrue(remote.getConnectedEgms().getEgm().isEmpty());

        final RunScriptRequest run = new RunScriptRequest();
        // This id never connects, which gives RC_RS_003.
        run.setEgmId("CDX_NOT_CONNECTED");
        run.setFileName("hello.xml");
        final RunScriptResponse response = remote.runScript(run);
        assertEquals(StatusErrorCode.RC_RS_003, response.getErrorCode());
        // A refused run still hands out a script id, so its status can be queried.
        assertFalse(response.getScriptId().isEmpty());

        final RunScriptStatusRequest statusRequest = new RunScriptStatusRequest();
        statusRequest.setScriptId(response.getScriptId());
        final RunScriptStatusResponse status = remote.runScriptStatus(statusRequest);
        assertEquals(response.getScriptId(), status.getScriptId());
        // The refused run is reported as RC_ERROR under the same id.
        assertEquals(ScriptStatus.RC_ERROR, status.getStatus());
    }

    @Test
    void refusesTranscriptMarkerForUnknownEgmAndEmptyMarker() {
        final TranscriptMarkerRequest marker = new TranscriptMarkerRequest();
        marker.setEgmId("CDX_NOT_CONNECTED");
        marker.setTranscriptMarker("test marker");
        // An unknown EGM with a non-empty marker gives RC_RS_003.
        final Status unknown = remote.transcriptMarker(marker);
        assertEquals(StatusErrorCode.RC_RS_003, unknown.getErrorCode());

        // The same unknown EGM with an empty marker gives RC_RS_008, so the empty-marker check
        // takes precedence over the EGM check.
        marker.setTranscriptMarker("");
        assertEquals(StatusErrorCode.RC_RS_008, remote.transcriptMarker(marker).getErrorCode());
    }
}
