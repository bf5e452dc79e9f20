package com.caldanix.gsa.g2s.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAliveAck;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.dispatch.G2sCommandHandler;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * Inbound commands reach the handler method shaped {@code (XxxDevice, G2sCommsManager, XxxCommand)} for their
 * class, with the device the dispatcher's source finds; a command for an unknown device is refused.
 */
class G2sCommandDispatcherTest {

    /** A handler of communications.keepAlive. */
    public static final class KeepAliveHandler extends G2sCommandHandler {

        /**
         * Records the device the dispatcher passed in, to be checked against the one its source
         * found.
         */
        private CommunicationsDevice device;

        KeepAliveHandler() {
            super(LoggerFacade.getInstance());
        }

        /**
         * Found by its name, class then command, and by its (device, comms manager, command)
         * parameters, as the class comment describes.
         */
        public String communicationsKeepAlive(final CommunicationsDevice commsDevice, final G2sCommsManager commsManager,
                final CommunicationsKeepAlive request) {
            this.device = commsDevice;
            return "handled " + request.getQualifiedCommandName();
        }
    }

    @Test
    void commandReachesTheHandlerMethodOfItsClassWithItsDevice() throws Exception {
        final CommunicationsDevice known = new CommunicationsDevice(G2SSchemaVersion.getCurrentSchemaVersion(),
                LoggerFacade.getInstance(), new Host("http://127.0.0.1:1/egm", HostId.getInstance(1), EgmId.getInstance("E")));
        final G2sCommandDispatcher<G2sCommandHandler> dispatcher = new G2sCommandDispatcher<>(
                new G2sCommandDispatcher.DispatcherDeviceSourceSkeleton() {
                    @Override
                    public AbstractDevice getDevice(final G2sDeviceIdentifier id, final boolean nullIsOk) {
                        // Any other identifier yields null, which the dispatcher turns into
                        // G2sCommandDispatcherDeviceNotFoundException.
                        return G2sDeviceIdentifier.Utils.equals(id, known) ? known : null;
                    }
                });
        final KeepAliveHandler handler = new KeepAliveHandler();
        dispatcher.registerCommandHandler(handler);
        // Registering the handler also starts it.
        assertTrue(handler.isRunning());

        // No comms manager is passed; the handler does not use one.
        final Object result = dispatcher.dispatch(null, new CommunicationsKeepAlive(known));

        assertEquals("handled communications.keepAlive", result);
        assertSame(known, handler.device);
        assertTrue(dispatcher.supportsCommand("communications.keepAlive"));
        assertTrue(dispatcher.supportsClass(DeviceClass.COMMUNICATIONS));
        // There is no handler method for keepAliveAck, so supportsCommand is false and dispatch
        // returns null instead of throwing.
        assertFalse(dispatcher.supportsCommand("communications.keepAliveAck"));
        assertNull(dispatcher.dispatch(null, new CommunicationsKeepAliveAck(G2SSchemaVersion.getCurrentSchemaVersion(),
                new com.caldanix.gsa.g2s.commands.ResponseAdapter(new CommunicationsKeepAlive(known)), null, known)));
        // Same EGM but host id 7, which the source does not know.
        final CommunicationsDevice unknown = new CommunicationsDevice(G2SSchemaVersion.getCurrentSchemaVersion(),
                LoggerFacade.getInstance(), new Host("http://127.0.0.1:1/egm", HostId.getInstance(7), EgmId.getInstance("E")));
        assertThrows(G2sCommandDispatcher.G2sCommandDispatcherDeviceNotFoundException.class,
                () -> dispatcher.dispatch(null, new CommunicationsKeepAlive(unknown)));
    }
}
