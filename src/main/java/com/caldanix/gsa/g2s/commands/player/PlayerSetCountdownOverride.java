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
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverrideSkeleton;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.setCountdownOverride: the host sets the generic (countdown) override of a player device; it is also the
 * answer to getCountdownOverride.
 */
@AnnotationGSACommand(frameKey = PlayerSetCountdownOverride.COMMAND_NAME,
        summary = PlayerSetCountdownOverride.SUMMARY, commandTag = PlayerSetCountdownOverride.COMMAND_NAME)
public class PlayerSetCountdownOverride extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCountdownOverride";
    public static final String SUMMARY = "player.setCountdownOverride";
    /**
     * The answer to this request is a playerStatus rather than an ack.
     */
    public static final String EXPECTED_RESPONSE = "player.playerStatus";
    public static final Class<PlayerPlayerStatus> EXPECTED_RESPONSE_CLASS = PlayerPlayerStatus.class;

    /**
     * Holds any implementation of the interface. Only an inbound message produces a
     * SetCountdownOverrideImpl; an editor-built command holds an anonymous skeleton that looks up
     * its params on every call.
     */
    private PlayerDeviceSetCountdownOverride setCountdownOverride;

    /**
     * A countdown override as a setCountdownOverride element carries it.
     */
    public static class SetCountdownOverrideImpl implements PlayerDeviceSetCountdownOverride {

        /**
         * The fields are final, so an instance is a fixed snapshot of one element's attributes.
         */
        private final long overrideId;
        private final int overrideTarget;
        private final G2sMeterValue overrideIncrement;
        private final int overrideAward;
        private final Calendar overrideStart;
        private final Calendar overrideEnd;

        /** Reads the attributes of the element. */
        public SetCountdownOverrideImpl(final Element node) {
            // The override attributes sit on the command element itself. Each one is read once,
            // under the same names writeCommand lists.
            this.overrideId = G2sXml.readLong(node, "overrideId");
            this.overrideTarget = G2sXml.readInt(node, "overrideTarget");
            this.overrideIncrement = G2sXml.readMeterValue(node, "overrideIncrement");
            this.overrideAward = G2sXml.readInt(node, "overrideAward");
            this.overrideStart = G2sXml.readDateTime(node, "overrideStart");
            this.overrideEnd = G2sXml.readDateTime(node, "overrideEnd");
        }

        public long getOverrideId() {
            return this.overrideId;
        }

        public int getOverrideTarget() {
            return this.overrideTarget;
        }

        public G2sMeterValue getOverrideIncrement() {
            return this.overrideIncrement;
        }

        public int getOverrideAward() {
            return this.overrideAward;
        }

        public Calendar getOverrideStart() {
            return this.overrideStart;
        }

        public Calendar getOverrideEnd() {
            return this.overrideEnd;
        }

    }

    public PlayerSetCountdownOverride(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.setCountdownOverride = new SetCountdownOverrideImpl(node);
    }

    /** A request (or the answer to an EGM's getCountdownOverride) with this generic override. */
    public PlayerSetCountdownOverride(final G2sDeviceIdentifier device,
            final PlayerDeviceSetCountdownOverride setCountdownOverride) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.setCountdownOverride = setCountdownOverride;
    }

    /**
     * Built by the editors and scripts from named values: overrideAward, overrideEnd, overrideId, overrideIncrement,
     * overrideStart, overrideTarget.
     */
    public PlayerSetCountdownOverride(final G2sCommandDevice device, final CommandParams params) {
        // Each getter looks up params on every call, not once at construction. An absent value
        // falls back through super to the skeleton's own default.
        this(device, new PlayerDeviceSetCountdownOverrideSkeleton() {
            @Override
            public int getOverrideAward() {
                return G2sBeanXml.param(params, "Override Award", "overrideAward", super.getOverrideAward());
            }

            @Override
            public Calendar getOverrideEnd() {
                return G2sBeanXml.param(params, "Override End", "overrideEnd", super.getOverrideEnd());
            }

            @Override
            public long getOverrideId() {
                return G2sBeanXml.param(params, "Override ID", "overrideId", super.getOverrideId());
            }

            @Override
            public G2sMeterValue getOverrideIncrement() {
                // The editor gives the increment as a raw value, which G2sMeterValue::getInstance
                // turns into a meter value. An absent value keeps the skeleton's increment
                // unchanged.
                return G2sBeanXml.param(params, "Override Increment", "overrideIncrement", G2sMeterValue::getInstance,
                        super.getOverrideIncrement());
            }

            @Override
            public Calendar getOverrideStart() {
                return G2sBeanXml.param(params, "Override Start", "overrideStart", super.getOverrideStart());
            }

            @Override
            public int getOverrideTarget() {
                return G2sBeanXml.param(params, "Override Target", "overrideTarget", super.getOverrideTarget());
            }
        });
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The setCountdownOverride values (read back from the command when it was built from another implementation). */
    public SetCountdownOverrideImpl getSetCountdownOverride() {
        // For any other implementation, the command is serialised with toG2sMessage and its
        // element is read back. Each call therefore builds a new snapshot of what would be sent,
        // and pays for a full serialisation.
        return (this.setCountdownOverride instanceof SetCountdownOverrideImpl)
                ? (SetCountdownOverrideImpl) this.setCountdownOverride
                : new SetCountdownOverrideImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // These names must match those SetCountdownOverrideImpl reads, or a command read back
        // through getSetCountdownOverride would lack the unmatched values.
        PayloadXml.write(commandElement, this.setCountdownOverride, "overrideId", "overrideTarget",
                "overrideIncrement", "overrideAward", "overrideStart", "overrideEnd");
    }
}
