package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.ScriptState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.lang.reflect.Proxy;
import java.util.concurrent.Semaphore;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The download algorithm installs a package on the EGM and waits for the install script to end.
 */
class DownloadBusinessLogicTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.ONE, EgmId.getInstance("EGM_1"));
    private static final DownloadDevice DEVICE = new DownloadDevice(SCHEMA, LoggerFacade.getInstance(), DeviceId.FIRST, HOST);

    /** Only an install script that ends completed is a successful install; one that ends in error or cancelled fails. */
    @Test
    void onlyACompletedInstallScriptIsASuccess() throws Exception {
        assertTrue(install(ScriptState.COMPLETED));
        assertFalse(install(ScriptState.ERROR));
        assertFalse(install(ScriptState.CANCELLED));
    }

    /** Installs a package on an EGM whose install script ends in the given state. */
    private static boolean install(final ScriptState end) throws Exception {
        final CommunicationsDevice comms = new CommunicationsDevice(SCHEMA, LoggerFacade.getInstance(), HOST);
        final CoreSmartHostEgm egm = (CoreSmartHostEgm) Proxy.newProxyInstance(CoreSmartHostEgm.class.getClassLoader(),
                new Class<?>[] { CoreSmartHostEgm.class }, (proxy, method, args) -> switch (method.getName()) {
                    case "getCommsDevice" -> comms;
                    case "getFirstDevice" -> DEVICE;
                    case "getSchemaVersion" -> SCHEMA;
                    default -> method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        final DownloadAlgorithm algorithm = new DownloadAlgorithm(new DownloadAlgorithmConfig.Builder(SCHEMA, HostId.ONE)
                .build(), egm);
        return new DownloadBusinessLogic(algorithm, new Semaphore(0)) {
            @Override
            public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final long seconds,
                    final AbstractG2SCommand request, final Class<K> response) {
                // the script is started, then its end is reported
                final DownloadSetScript script = (DownloadSetScript) request;
                final DownloadScriptLogEntry entry = new DownloadScriptLogEntry(1L, script);
                final ResponseAPICallResult2<K> started = new ResponseAPICallResult2<>(response.cast(
                        new DownloadScriptStatus(SCHEMA, new ResponseAdapter(script), null, DEVICE, entry)), 1L);
                entry.update(end);
                algorithm.dispatch(new QueueEntry(null,
                        new DownloadScriptStatus(SCHEMA, new ResponseAdapter(script), null, DEVICE, entry)));
                return started;
            }
        }.installPackage(new ConfiguredPackage("PKG_1", "http://127.0.0.1/PKG_1"));
    }
}
