package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetPlayerOverrideSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.setPlayerOverride: the host sets the player override of the open player session.
 */
@AnnotationGSACommand(frameKey = PlayerSetPlayerOverride.COMMAND_NAME, summary = PlayerSetPlayerOverride.SUMMARY,
        commandTag = PlayerSetPlayerOverride.COMMAND_NAME)
public class PlayerSetPlayerOverride extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setPlayerOverride";
    public static final String SUMMARY = "player.setPlayerOverride";
    public static final String EXPECTED_RESPONSE = "player.playerStatus";
    public static final Class<PlayerPlayerStatus> EXPECTED_RESPONSE_CLASS = PlayerPlayerStatus.class;

    /**
     * Holds the parsed SetPlayerOverrideImpl for an inbound command, or the caller's
     * implementation for an outbound one.
     */
    private PlayerDeviceSetPlayerOverride setPlayerOverride;

    /**
     * A player override as a setPlayerOverride element carries it.
     */
    public static class SetPlayerOverrideImpl implements PlayerDeviceSetPlayerOverride {

        /**
         * All fields are final and read once from the element.
         */
        private final long transactionId;
        private final long overrideId;
        private final int playerTarget;
        private final G2sMeterValue playerIncrement;
        private final int playerAward;
        /**
         * Calendar is mutable, and the getters hand out these stored objects themselves. A change
         * made through a getter changes this instance.
         */
        private final Calendar playerStart;
        private final Calendar playerEnd;

        /** Reads the attributes of the element. */
        public SetPlayerOverrideImpl(final Element node) {
            this.transactionId = G2sXml.readLong(node, "transactionId");
            this.overrideId = G2sXml.readLong(node, "overrideId");
            this.playerTarget = G2sXml.readInt(node, "playerTarget");
            this.playerIncrement = G2sXml.readMeterValue(node, "playerIncrement");
            this.playerAward = G2sXml.readInt(node, "playerAward");
            this.playerStart = G2sXml.readDateTime(node, "playerStart");
            this.playerEnd = G2sXml.readDateTime(node, "playerEnd");
        }

        public long getTransactionId() {
            return this.transactionId;
        }

        public long getOverrideId() {
            return this.overrideId;
        }

        public int getPlayerTarget() {
            return this.playerTarget;
        }

        public G2sMeterValue getPlayerIncrement() {
            return this.playerIncrement;
        }

        public int getPlayerAward() {
            return this.playerAward;
        }

        public Calendar getPlayerStart() {
            return this.playerStart;
        }

        public Calendar getPlayerEnd() {
            return this.playerEnd;
        }

    }

    /**
     * Parses the command node at once, so a bad attribute surfaces here rather than on first use.
     */
    public PlayerSetPlayerOverride(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.setPlayerOverride = new SetPlayerOverrideImpl(node);
    }

    /** A request with this player override for the open session. */
    public PlayerSetPlayerOverride(final G2sDeviceIdentifier device,
            final PlayerDeviceSetPlayerOverride setPlayerOverride) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.setPlayerOverride = setPlayerOverride;
    }

    /**
     * Built by the editors and scripts from named values: overrideId, playerAward, playerEnd, playerIncrement,
     * playerStart, playerTarget, transactionId.
     */
    public PlayerSetPlayerOverride(final G2sCommandDevice device, final CommandParams params) {
        // Each getter looks its value up in params on every call, not once at construction. The
        // skeleton's own value is passed as the default.
        this(device, new PlayerDeviceSetPlayerOverrideSkeleton() {
            @Override
            public long getOverrideId() {
                return G2sBeanXml.param(params, "Override ID", "overrideId", super.getOverrideId());
            }

            @Override
            public int getPlayerAward() {
                return G2sBeanXml.param(params, "Player Award", "playerAward", super.getPlayerAward());
            }

            @Override
            public Calendar getPlayerEnd() {
                return G2sBeanXml.param(params, "Player End", "playerEnd", super.getPlayerEnd());
            }

            @Override
            public G2sMeterValue getPlayerIncrement() {
                // Only this lookup passes a converter, G2sMeterValue::getInstance, because the
                // field is a G2sMeterValue rather than a number or a Calendar.
                return G2sBeanXml.param(params, "Player Increment", "playerIncrement", G2sMeterValue::getInstance,
                        super.getPlayerIncrement());
            }

            @Override
            public Calendar getPlayerStart() {
                return G2sBeanXml.param(params, "Player Start", "playerStart", super.getPlayerStart());
            }

            @Override
            public int getPlayerTarget() {
                return G2sBeanXml.param(params, "Player Target", "playerTarget", super.getPlayerTarget());
            }

            @Override
            public long getTransactionId() {
                return G2sBeanXml.param(params, "Transaction ID", "transactionId", super.getTransactionId());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The setPlayerOverride values (read back from the command when it was built from another implementation). */
    public SetPlayerOverrideImpl getSetPlayerOverride() {
        // Any other implementation, including the params-backed skeleton, is serialized and parsed
        // back. Each call on that path builds a new message and a new object.
        return (this.setPlayerOverride instanceof SetPlayerOverrideImpl)
                ? (SetPlayerOverrideImpl) this.setPlayerOverride
                : new SetPlayerOverrideImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These are the same seven names SetPlayerOverrideImpl reads. A name added on one side
        // only will not survive getSetPlayerOverride.
        PayloadXml.write(commandElement, this.setPlayerOverride, "transactionId", "overrideId", "playerTarget",
                "playerIncrement", "playerAward", "playerStart", "playerEnd");
    }
}
