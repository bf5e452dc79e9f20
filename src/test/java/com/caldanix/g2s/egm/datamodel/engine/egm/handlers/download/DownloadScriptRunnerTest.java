package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadAuthorizeScript;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm (sample config with a download device) in one JVM: an authorization for a script that
 * waits in the queue is kept for that script, not given to the one that waits for its own.
 */
class DownloadScriptRunnerTest {

    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    private static CoreSmartHostEgm hostEgm;

    @BeforeAll
    static void start() throws Exception {
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_download\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\"/>"
                        + "<device deviceClass=\"G2S_handpay\"");
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
        hostEgm = (CoreSmartHostEgm) PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .waitForServiceApi(EgmBuilderServiceApi.class).get()
                .getEgm(HostId.ONE, EgmId.getInstance("CDX_SMARTEGM_0001"));
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void anAuthorizationForAQueuedScriptIsKeptForThatScript() {
        setScript(1);
        setScript(2);

        // script 1 waits for host 1's authorization while script 2 waits in the queue
        final ResponseAPICallResult2<DownloadScriptStatus> result = authorize(2);

        assertFalse(result.isError(), result.getMessage());
        assertEquals(2, result.getResponse().getStatus().getScriptId());
        assertTrue(scriptLogEntry(2).isAuthorized());
        assertFalse(scriptLogEntry(1).isAuthorized());
    }

    private static void setScript(final int scriptId) {
        final DownloadSetScript command = new DownloadSetScript(hostEgm.getDevice(DeviceClass.DOWNLOAD, DeviceId.ONE),
                scriptId, Collections.emptyList(),
                List.of(new G2sAuthorizeItemImpl(HostId.ONE, TimeoutAction.IGNORE, null)));
        final ResponseAPICallResult2<DownloadScriptStatus> result = hostEgm.sendRequest(command,
                DownloadScriptStatus.class);
        assertFalse(result.isError(), result.getMessage());
    }

    private static ResponseAPICallResult2<DownloadScriptStatus> authorize(final int scriptId) {
        return hostEgm.sendRequest(new DownloadAuthorizeScript(hostEgm.getDevice(DeviceClass.DOWNLOAD, DeviceId.ONE),
                scriptId, true), DownloadScriptStatus.class);
    }

    private static DownloadScriptLogEntry scriptLogEntry(final int scriptId) {
        return egm.getLogManager().getDownloadScriptLog().getLog().stream()
                .filter(entry -> entry.getScriptId() == scriptId).findFirst().orElseThrow();
    }
}
