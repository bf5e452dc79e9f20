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
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.getMeterDeltaSub: the host asks which of the named meters the EGM reports as deltas.
 */
@AnnotationGSACommand(frameKey = PlayerGetMeterDeltaSub.COMMAND_NAME, summary = PlayerGetMeterDeltaSub.SUMMARY,
        commandTag = PlayerGetMeterDeltaSub.COMMAND_NAME)
public class PlayerGetMeterDeltaSub extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getMeterDeltaSub";
    public static final String SUMMARY = "player.getMeterDeltaSub";
    public static final String EXPECTED_RESPONSE = "player.meterDeltaSubList";
    public static final Class<PlayerMeterDeltaSubList> EXPECTED_RESPONSE_CLASS = PlayerMeterDeltaSubList.class;

    /**
     * Each entry names a device class, device id and meter name.
     */
    private List<G2sMeterDeltaSubscription> subscriptions;

    public PlayerGetMeterDeltaSub(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // An element with no meterDeltaSub children gives an empty list, not null.
        this.subscriptions = readSubscriptions(node);
    }

    /** A request for these subscriptions (a device and {@code G2S_all} names all its meters). */
    public PlayerGetMeterDeltaSub(final G2sDeviceIdentifier device,
            final List<G2sMeterDeltaSubscription> subscriptions) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The list is kept as given, not copied; a null list makes writing the command fail.
        this.subscriptions = subscriptions;
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public PlayerGetMeterDeltaSub(final G2sCommandDevice device, final CommandParams params) {
        // The params are not read, so this command asks about no meters until a list is given.
        this(device, Collections.emptyList());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<G2sMeterDeltaSubscription> getSubscriptions() {
        return this.subscriptions;
    }

    /** Reads the {@code meterDeltaSub} children of a command element. */
    static List<G2sMeterDeltaSubscription> readSubscriptions(final Element node) {
        final List<G2sMeterDeltaSubscription> result = new ArrayList<>();
        // The subscriptions are kept in the order the children list them.
        for (final Element sub : G2sXml.children(node, "meterDeltaSub")) {
            // Each attribute is read on its own, so a child lacking one still gives a subscription
            // with whatever the reader returns for it.
            result.add(new G2sMeterDeltaSubscriptionImpl(G2sXml.readEnum(sub, "deviceClass", DeviceClass::getInstance),
                    G2sXml.readDeviceId(sub, "deviceId"), G2sXml.readString(sub, "meterName")));
        }
        return result;
    }

    /** Writes one {@code meterDeltaSub} child per subscription. */
    static void writeSubscriptions(final Element node,
            final Collection<? extends G2sMeterDeltaSubscription> subscriptions) {
        // An empty collection writes no children. Each subscription's device must not be null, or
        // writing throws NullPointerException.
        for (final G2sMeterDeltaSubscription subscription : subscriptions) {
            final Element sub = G2sXml.addChild(node, "meterDeltaSub");
            G2sXml.write(sub, "deviceClass", subscription.getDevice().getDeviceClass());
            G2sXml.write(sub, "deviceId", subscription.getDevice().getDeviceId());
            G2sXml.write(sub, "meterName", subscription.getMeterName());
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The subscriptions are the command's only content.
        writeSubscriptions(commandElement, this.subscriptions);
    }
}
