package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.mediadisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayReleaseContent;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A release-content verb sent to every media display gives each its own transaction id for the content. */
class MarlieMediaDisplayReleaseContentVerbTest {

    private static final long CONTENT = 7L;

    @SuppressWarnings("unchecked")
    private static <T> T answering(final Class<T> type, final Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            final Class<?> result = method.getReturnType();
            return answers.containsKey(method.getName()) ? answers.get(method.getName())
                    : result == long.class ? 0L : result == int.class ? 0 : result == boolean.class ? false : null;
        });
    }

    private static MediaDisplayDevice display(final int deviceId, final long transactionId) {
        final MediaDisplayDevice device = new MediaDisplayDevice(G2SSchemaVersion.getDefault(), null,
                DeviceId.getInstance(deviceId), null);
        device.add(answering(MediaDisplayDeviceLoadMediaContent.class, Map.of("getContentId", CONTENT)), 1L,
                transactionId, Calendar.getInstance());
        return device;
    }

    @Test
    void eachDisplayGetsItsOwnTransactionId() {
        final List<MediaDisplayDevice> displays = List.of(display(1, 11L), display(2, 22L));
        final MarlieEngineContext context = new MarlieEngineContext(answering(MarlieEngineApi.class,
                Map.of("getDevices", displays, "getSchemaVersion", G2SSchemaVersion.getDefault())),
                MarlieEngineContext.MarlieMode.STARTUP);
        final MarlieMediaDisplayReleaseContentVerb verb = new MarlieMediaDisplayReleaseContentVerb(1L,
                DeviceId.ALL_DEVICES, false, true, CONTENT);

        verb.validate(context);

        assertEquals(11L, ((MediaDisplayReleaseContent) verb.makeCommand(context, displays.get(0))).getTransactionId());
        assertEquals(22L, ((MediaDisplayReleaseContent) verb.makeCommand(context, displays.get(1))).getTransactionId());
    }
}
