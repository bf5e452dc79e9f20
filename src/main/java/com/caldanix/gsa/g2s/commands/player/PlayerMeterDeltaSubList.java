package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.meterDeltaSubList: the EGM answers with the meter delta subscriptions it serves.
 */
@AnnotationGSACommand(frameKey = PlayerMeterDeltaSubList.COMMAND_NAME, summary = PlayerMeterDeltaSubList.SUMMARY,
        commandTag = PlayerMeterDeltaSubList.COMMAND_NAME)
public class PlayerMeterDeltaSubList extends AbstractG2SCommand implements EgmResponse {

    /**
     * This is a response, so there is no EXPECTED_RESPONSE. COMMAND_NAME is both the tag and the
     * lookup key.
     */
    public static final String COMMAND_NAME = "meterDeltaSubList";
    public static final String SUMMARY = "player.meterDeltaSubList";

    private List<G2sMeterDeltaSubscription> subscriptions;

    public PlayerMeterDeltaSubList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Reading and writing are shared with PlayerGetMeterDeltaSub, so both commands carry the
        // same child layout. A change there changes this command too.
        this.subscriptions = PlayerGetMeterDeltaSub.readSubscriptions(node);
    }

    /** The EGM's list of the subscriptions it serves. */
    public PlayerMeterDeltaSubList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sMeterDeltaSubscription> subscriptions) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes to the caller's collection don't alter the
        // response. A null collection throws NullPointerException here.
        this.subscriptions = new ArrayList<>(subscriptions);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<G2sMeterDeltaSubscription> getSubscriptions() {
        // This returns the internal list itself. Changes made through it change what writeCommand
        // sends.
        return this.subscriptions;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Subscriptions are written in list order.
        PlayerGetMeterDeltaSub.writeSubscriptions(commandElement, this.subscriptions);
    }
}
