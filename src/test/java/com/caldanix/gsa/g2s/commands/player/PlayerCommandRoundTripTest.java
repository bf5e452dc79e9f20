package com.caldanix.gsa.g2s.commands.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartAckSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDevicePlayerSessionStartSkeleton;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * Player commands written by one side are read by the other with the same values.
 */
class PlayerCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice PLAYER = G2sCommandDevice.of(DeviceClass.PLAYER, DeviceId.FIRST);
    private static final EgmId EGM = EgmId.getInstance("CDX_0001");

    /**
     * This destination returns the same EGM and host ids that reread sets, so the commands built
     * with it address the same ends as the XML.
     */
    private static final G2sCommandDestination HOST = new G2sCommandDestination() {
        @Override
        public EgmId getEgmId() {
            return EGM;
        }

        @Override
        public HostId getHostId() {
            return HostId.getInstance(3);
        }

        @Override
        public void resetCommandId() {
            // not used
        }
    };

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EGM);
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setPlayerStateAndThePlayerStatusAnswerKeepTheirValues() throws Exception {
        // The request is taken as read, so the answer below is built from what the EGM would have
        // received.
        final PlayerSetPlayerState request = (PlayerSetPlayerState) reread(
                new PlayerSetPlayerState(PLAYER, false, "Closed for cleaning"));
        assertFalse(request.isEnable());
        assertEquals("Closed for cleaning", request.getDisableText());
        assertEquals(G2sSessionType.REQUEST, request.getSessionType());

        final PlayerDevice.PlayerDeviceStatusImpl status = new PlayerDevice.PlayerDeviceStatusImpl();
        status.setHostEnabled(false);
        status.setConfigurationId(42L);
        status.setOverrideId(7L);
        status.setPointBalance(G2sMeterValue.getInstance(1500L));
        // The answer takes its session id and response type from the ResponseAdapter built on the
        // read request.
        final AbstractG2SCommand answer = reread(new PlayerPlayerStatus(SCHEMA, new ResponseAdapter(request), HOST,
                PLAYER, status));
        // The status read back must be PlayerPlayerStatus's own nested implementation, not the
        // PlayerDevice one that was sent. That confirms it was rebuilt from XML.
        final PlayerPlayerStatus.PlayerDeviceStatusImpl read =
                assertInstanceOf(PlayerPlayerStatus.PlayerDeviceStatusImpl.class, ((PlayerPlayerStatus) answer).getStatus());
        assertFalse(read.isHostEnabled());
        assertEquals(42L, read.getConfigurationId());
        assertEquals(7L, read.getOverrideId());
        assertEquals(1500L, read.getPointBalance().getValue());
        assertEquals(request.getSessionId(), answer.getSessionId());
        assertEquals(G2sSessionType.RESPONSE, answer.getSessionType());
    }

    @Test
    void sessionStartAndItsAckCarryTheCardAndTheBalance() throws Exception {
        final Calendar started = Calendar.getInstance();
        // A fixed instant in milliseconds keeps the test repeatable. It is compared below by
        // getTimeInMillis, because Calendar.equals also compares time zone and other settings that
        // the XML need not carry.
        started.setTimeInMillis(1767323045000L);
        // Only the five getters the test asserts are overridden. The rest keep the skeleton's
        // behaviour.
        final PlayerDevicePlayerSessionStartSkeleton start = new PlayerDevicePlayerSessionStartSkeleton() {
            public String getIdNumber() {
                return "12345";
            }

            public String getPlayerId() {
                return "P-9";
            }

            public IdReaderType getIdReaderType() {
                return IdReaderType.MAGNETIC_CARD;
            }

            public long getTransactionId() {
                return 88L;
            }

            public Calendar getStartDateTime() {
                return started;
            }
        };
        // The session start is written as an answer to a new getPlayerStatus that is never sent,
        // so its session type and id come from that request.
        final PlayerPlayerSessionStart request = (PlayerPlayerSessionStart) reread(
                new PlayerPlayerSessionStart(SCHEMA, new ResponseAdapter(new PlayerGetPlayerStatus(PLAYER)), HOST, PLAYER,
                        start));
        assertEquals("12345", request.getPlayerSessionStart().getIdNumber());
        assertEquals("P-9", request.getPlayerSessionStart().getPlayerId());
        assertEquals(IdReaderType.MAGNETIC_CARD, request.getPlayerSessionStart().getIdReaderType());
        // The command-level transaction id is checked here. It must come from the session start
        // data, 88, since nothing else supplies it.
        assertEquals(88L, request.getTransactionId());
        assertEquals(started.getTimeInMillis(), request.getPlayerSessionStart().getStartDateTime().getTimeInMillis());

        // The ack is built with no ResponseAdapter, yet it must still read back as a response.
        final PlayerPlayerSessionStartAck ack = (PlayerPlayerSessionStartAck) reread(new PlayerPlayerSessionStartAck(PLAYER,
                new PlayerDevicePlayerSessionStartAckSkeleton() {
                    public long getTransactionId() {
                        return 88L;
                    }

                    public G2sMeterValue getPointBalance() {
                        return G2sMeterValue.getInstance(250L);
                    }

                    public G2sMeterValue getHostCarryOver() {
                        return G2sMeterValue.getInstance(3L);
                    }
                }));
        assertEquals(88L, ack.getTransactionId());
        assertEquals(250L, ack.getPlayerSessionStartAck().getPointBalance().getValue());
        assertEquals(3L, ack.getPlayerSessionStartAck().getHostCarryOver().getValue());
        assertEquals(G2sSessionType.RESPONSE, ack.getSessionType());
    }
}
