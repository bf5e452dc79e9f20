package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * An uncarded player who reaches a hot player level before any game has been won or lost gets a session record on
 * the tablet.
 */
class UncardedSessionManagerTest {

    /**
     * The stub records the args of the method named recorded; "" matches no method, so those calls
     * go unrecorded. getEgmId returns egmId. Boolean, int and long return false or 0, and anything
     * else returns null, which throws for other primitive return types.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(final Class<T> type, final List<Object[]> calls, final String recorded, final Object egmId) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals(recorded)) {
                calls.add(args);
            }
            if ("getEgmId".equals(method.getName())) {
                return egmId;
            }
            final Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return Boolean.FALSE;
            }
            if (r == int.class) {
                return Integer.valueOf(0);
            }
            return r == long.class ? Long.valueOf(0L) : null;
        });
    }

    @Test
    void aHotLevelBeforeAnyGameEndsSendsASessionRecord() {
        final EgmId egmId = EgmId.getInstance("CDX_SMARTEGM_0001");
        final List<Object[]> updates = new ArrayList<>();
        final UncardedSessionManager manager = new UncardedSessionManager(
                LoggerFacade.getInstance(UncardedSessionManagerTest.class),
                stub(PlayerSessionManagerSource.class, new ArrayList<>(), "", egmId),
                stub(PlayerServiceApi.class, new ArrayList<>(), "", egmId),
                stub(PlayerDemoServiceApi.class, updates, "updateSessionRecord", egmId));
        // reset comes before the session is marked running, so the level arrives in a fresh,
        // running session.
        manager.reset();
        manager.setSessionRunning(true);

        manager.handleUncardedHotPlayerLevel(1);

        assertEquals(1, updates.size());
        // The session record is the third argument of updateSessionRecord.
        final SessionRecord record = (SessionRecord) updates.get(0)[2];
        // No game has ended, so the record shows the average wager as $0.00.
        assertEquals("$0.00", record.getAverageWager());
    }
}
