package com.caldanix.g2s.egm.datamodel.engine.egm;

import static com.caldanix.g2s.smarthost.v1.SmartHostTestServices.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.caldanix.g2s.smarthost.v1.SmartHostTestServices;
import com.caldanix.gsa.g2s.core.enums.SessionState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SmartHost and a SmartEgm with an ID reader and a player device in one JVM, started as SmartHostPlatformMain and
 * SmartEgmMain start them: a player's card in and out of the ID reader starts and ends a player session that the
 * host acknowledges, and the EGM's handlers take both acknowledgements.
 */
class SmartEgmPlayerSessionTest {

    /**
     * Matches the EGM id in the sample config.
     */
    private static final EgmId EGM_ID = EgmId.getInstance("CDX_SMARTEGM_0001");

    /** Puts back the JVM-wide settings the two starts make. */
    private static Runnable restoreProperties;

    @TempDir
    static Path dir;

    private static SmartEgm egm;

    @BeforeAll
    static void start() throws Exception {
        // Starts the platform and SmartHost; the returned Runnable undoes their JVM-wide settings.
        restoreProperties = SmartHostTestServices.startPlatformHost(dir);

        // the sample config (host on its fixed port 31101) with an EGM-controlled card reader and a player device on it
        final String config = SmartHostTestServices.sampleConfig(31101, SmartHostTestServices.freePort())
                .replace("<device deviceClass=\"G2S_handpay\"", "<device deviceClass=\"G2S_idReader\" deviceId=\"1\""
                        + " ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\""
                        + " egmPhysicallyControls=\"true\" idReaderType=\"G2S_magCard\"/><device deviceClass=\"G2S_player\""
                        + " deviceId=\"1\" ownerId=\"1\" configurationId=\"1\" hostEnabled=\"true\" egmEnabled=\"true\""
                        + " idReaderId=\"1\"/><device deviceClass=\"G2S_handpay\"");
        // Returns only once the EGM is on-line with the host.
        egm = SmartHostTestServices.startSmartEgmOnLine(dir, config);
    }

    @AfterAll
    static void stop() {
        SmartHostTestServices.stop(egm, restoreProperties);
    }

    @Test
    void playerSessionStartAndEndAreAcknowledged() {
        final PlayerDevice player = egm.getDeviceManager().getDevice(PlayerDevice.class, DeviceId.getInstance(1));
        // Until the host enables the player device, a card insert would not start a session.
        awaitTrue(player::isEnabled);
        // the start ack's point balance is posted for the player display
        final AtomicBoolean pointsShown = new AtomicBoolean();
        // Registered before the card goes in, so the sessionPoints post cannot be missed.
        MessageBusFactoryImpl.getInstance().getInstance(EGM_ID).addListener(event -> pointsShown.set(true),
                "playerDevice.sessionPoints");

        assertFalse(egm.getGameAPI().insertId(DeviceId.getInstance(1), "4711").isError());
        // Points shown means the host's start ack has been handled.
        awaitTrue(pointsShown::get);
        // Read after the start ack; it identifies the session's log entry checked below.
        final long transactionId = player.getStatus().getTransactionId();
        assertFalse(egm.getGameAPI().removeId(DeviceId.getInstance(1)).isError());

        // the end ack moves the session's log entry from commit to ack
        awaitTrue(() -> {
            // The entry may not be logged yet, hence the null check.
            final PlayerDeviceLogEntry entry = egm.getLogManager().getPlayerLog().getByTransactionId(transactionId);
            return entry != null && entry.getSessionState() == SessionState.SESSION_ACK;
        });
    }
}
