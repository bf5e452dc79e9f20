package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.simple;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.commands.central.CentralCentralOutcome;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;

/**
 * A central outcome that the host sends after the play's 30-second wait has ended must not answer the next play's
 * request: the next wait goes on until the reply to its own request arrives.
 */
class CentralGameLinkageLateReplyTest {

    @Test
    void lateOutcomeDoesNotAnswerTheNextRequest() throws Exception {
        final ModernLogger logger = LoggerFacade.getInstance();
        final SmartEgmCommandHandlerSource source = (SmartEgmCommandHandlerSource) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SmartEgmCommandHandlerSource.class},
                (proxy, method, args) -> method.getDeclaringClass().isAssignableFrom(ModernLogger.class)
                        ? method.invoke(logger, args) : null);
        final CentralCentralOutcome outcome = new CentralCentralOutcome(
                G2sCommandDevice.of(DeviceClass.CENTRAL, DeviceId.ONE), 1L, Collections.emptyList());
        final CentralGameLinkage linkage = new CentralGameLinkage(source) {
            @Override
            protected CentralCentralOutcome parseCentralOutcome(final G2sMessage message) {
                return outcome;
            }
        };

        // The reply to a request whose wait already timed out.
        linkage.centralCentralOutcome(null);

        // The next play clears the outcome and sends its request; its reply comes a little later.
        linkage.setCentralOutcome(null);
        final Thread host = new Thread(() -> {
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException e) {
                return;
            }
            linkage.centralCentralOutcome(null);
        });
        host.start();

        assertNull(linkage.waitForCentralOutcome());
        host.join();
    }
}
