package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * player.setCountdownOverrideMulticast: the host sets the generic (countdown) override of the player devices of a
 * multicast group (no answer).
 */
@AnnotationGSACommand(frameKey = PlayerSetCountdownOverrideMulticast.COMMAND_NAME,
        summary = PlayerSetCountdownOverrideMulticast.SUMMARY,
        commandTag = PlayerSetCountdownOverrideMulticast.COMMAND_NAME)
public class PlayerSetCountdownOverrideMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    /**
     * There is no EXPECTED_RESPONSE here because the multicast form gets no answer.
     */
    public static final String COMMAND_NAME = "setCountdownOverrideMulticast";
    public static final String SUMMARY = "player.setCountdownOverrideMulticast";

    private PlayerDeviceSetCountdownOverride setCountdownOverride;
    /**
     * sentMulticastId is set only by the outbound constructor. For an inbound command it stays
     * null, and getMulticastId falls back to the base class.
     */
    private MulticastId sentMulticastId;

    /**
     * A countdown override as a setCountdownOverrideMulticast element carries it.
     */
    public static class SetCountdownOverrideImpl implements PlayerDeviceSetCountdownOverride {

        /**
         * This is a separate type from PlayerSetCountdownOverride.SetCountdownOverrideImpl. An
         * instance of either one fails the other command's instanceof check and is read back from
         * XML instead.
         */
        private final long overrideId;
        private final int overrideTarget;
        private final G2sMeterValue overrideIncrement;
        private final int overrideAward;
        private final Calendar overrideStart;
        private final Calendar overrideEnd;

        /** Reads the attributes of the element. */
        public SetCountdownOverrideImpl(final Element node) {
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

    public PlayerSetCountdownOverrideMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.setCountdownOverride = new SetCountdownOverrideImpl(node);
    }

    /** A request to every player device of the multicast group. */
    public PlayerSetCountdownOverrideMulticast(final MulticastId multicastId,
            final PlayerDeviceSetCountdownOverride setCountdownOverride) {
        // Addresses every player device through DeviceId.ALL_DEVICES; which EGMs receive it is
        // decided by the multicast id, not by the device identifier.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), G2sCommandDevice.of(DeviceClass.PLAYER,
                DeviceId.ALL_DEVICES));
        this.sentMulticastId = multicastId;
        this.setCountdownOverride = setCountdownOverride;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The group the command is sent to, or (for an inbound command) the group it came in on. */
    @Override
    public MulticastId getMulticastId() {
        // The explicit group set when building the command takes precedence over the one the base
        // class holds.
        return (this.sentMulticastId != null) ? this.sentMulticastId : super.getMulticastId();
    }
    /** The setCountdownOverride values (read back from the command when it was built from another implementation). */
    public SetCountdownOverrideImpl getSetCountdownOverride() {
        // A command built from another implementation is serialised and read back on each call, so
        // each call yields a new snapshot.
        return (this.setCountdownOverride instanceof SetCountdownOverrideImpl)
                ? (SetCountdownOverrideImpl) this.setCountdownOverride
                : new SetCountdownOverrideImpl(toG2sMessage().getCommandNode());
    }


    @Override
    protected void writeCommand(final Element commandElement) {
        // The attribute list must stay in step with the names SetCountdownOverrideImpl reads.
        PayloadXml.write(commandElement, this.setCountdownOverride, "overrideId", "overrideTarget",
                "overrideIncrement", "overrideAward", "overrideStart", "overrideEnd");
    }
}
