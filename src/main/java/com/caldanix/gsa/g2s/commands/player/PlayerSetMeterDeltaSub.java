package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.setMeterDeltaSub: the host sets the meters the EGM reports as deltas during player sessions.
 */
@AnnotationGSACommand(frameKey = PlayerSetMeterDeltaSub.COMMAND_NAME, summary = PlayerSetMeterDeltaSub.SUMMARY,
        commandTag = PlayerSetMeterDeltaSub.COMMAND_NAME)
public class PlayerSetMeterDeltaSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMeterDeltaSub";
    public static final String SUMMARY = "player.setMeterDeltaSub";
    public static final String EXPECTED_RESPONSE = "player.setMeterDeltaSubAck";
    public static final Class<PlayerSetMeterDeltaSubAck> EXPECTED_RESPONSE_CLASS = PlayerSetMeterDeltaSubAck.class;

    private List<G2sMeterDeltaSubscription> subscriptions;

    public PlayerSetMeterDeltaSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Reads with the same helper PlayerGetMeterDeltaSub uses, so both commands share one
        // subscription layout.
        this.subscriptions = PlayerGetMeterDeltaSub.readSubscriptions(node);
    }

    /** A request setting these subscriptions. */
    public PlayerSetMeterDeltaSub(final G2sDeviceIdentifier device,
            final List<G2sMeterDeltaSubscription> subscriptions) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The list is stored as given, so changes the caller makes to it after construction appear
        // in what is written.
        this.subscriptions = subscriptions;
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public PlayerSetMeterDeltaSub(final G2sCommandDevice device, final CommandParams params) {
        // The params are not consulted. Collections.emptyList() is immutable, so adding to
        // getSubscriptions() on an editor-built command throws UnsupportedOperationException.
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<G2sMeterDeltaSubscription> getSubscriptions() {
        return this.subscriptions;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes with the helper that matches readSubscriptions, keeping the inbound and outbound
        // forms alike.
        PlayerGetMeterDeltaSub.writeSubscriptions(commandElement, this.subscriptions);
    }
}
