package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionList;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

/**
 * meters.meterSubList: a meter subscription list of the EGM and the time it last changed.
 */
@AnnotationGSACommand(frameKey = MetersMeterSubList.COMMAND_NAME, summary = MetersMeterSubList.SUMMARY,
        commandTag = MetersMeterSubList.COMMAND_NAME)
public class MetersMeterSubList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "meterSubList";
    public static final String SUMMARY = "meters.meterSubList";

    private MetersSetMeterSub.SubscriptionListImpl subscriptionList;
    private Calendar listStateDateTime;

    public MetersMeterSubList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The list is read straight from the command node, with the same layout as setMeterSub.
        this.subscriptionList = new MetersSetMeterSub.SubscriptionListImpl(node);
        // The time is read apart from the list because SubscriptionListImpl does not carry it.
        this.listStateDateTime = G2sXml.readDateTime(node, "listStateDateTime");
    }

    /** The subscription list of the EGM (of the devices it has) and when it last changed. */
    public MetersMeterSubList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final MetersSubscriptionList subscriptionList, final Collection<? extends AbstractDevice> devices,
            final Calendar listStateDateTime) {
        super(schemaVersion, request, destination, device);
        // The list is filtered against the devices first, then copied, so the command holds its
        // own lists.
        this.subscriptionList = new MetersSetMeterSub.SubscriptionListImpl(onlyKnownDevices(subscriptionList, devices));
        this.listStateDateTime = listStateDateTime;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public MetersSubscriptionList getSubscriptionList() {
        return this.subscriptionList;
    }

    /** When the list last changed. */
    public Calendar getListStateDateTime() {
        return this.listStateDateTime;
    }

    /** The list without the subscriptions to single devices the EGM does not have. */
    private static MetersSubscriptionList onlyKnownDevices(final MetersSubscriptionList list,
            final Collection<? extends AbstractDevice> devices) {
        // A null collection means no filtering, and the list is kept as given. An empty
        // collection, by contrast, drops every subscription to a single device.
        if (devices == null) {
            return list;
        }
        // SubscriptionListImpl takes wager meters before game-denomination meters. The arguments
        // follow that order.
        return new MetersSetMeterSub.SubscriptionListImpl(list.getMeterSubType(), list.getPeriodicInterval(),
                list.getPeriodicBase(), list.getEodBase(), list.isOnEOD(), list.isOnCoinDrop(), list.isOnNoteDrop(),
                list.isOnDoorOpen(), known(list.getDeviceMetersSubscriptions(), devices),
                known(list.getWagerMetersSubscriptions(), devices), known(list.getGameDenomMetersSubscriptions(),
                        devices),
                known(list.getCurrencyMetersSubscriptions(), devices));
    }

    private static List<G2sMeterSubscription> known(final Collection<? extends G2sMeterSubscription> subscriptions,
            final Collection<? extends AbstractDevice> devices) {
        final List<G2sMeterSubscription> result = new ArrayList<>();
        for (final G2sMeterSubscription subscription : subscriptions) {
            final G2sDeviceIdentifier device = subscription.getDevice();
            // Keeps wildcard classes, wildcard IDs and zero IDs without checking devices. Only a
            // subscription naming one specific device that is missing from the collection is
            // dropped. Order is kept.
            if (device.getDeviceClass().isAll() || device.getDeviceId().isAll() || device.getDeviceId().isZero()
                    || isKnown(device, devices)) {
                result.add(subscription);
            }
        }
        return result;
    }

    private static boolean isKnown(final G2sDeviceIdentifier device,
            final Collection<? extends AbstractDevice> devices) {
        for (final AbstractDevice each : devices) {
            // A device matches only when both its class and its ID are equal.
            if (each.getDeviceClass().equals(device.getDeviceClass()) && each.getDeviceId().equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The list is written first, then listStateDateTime.
        this.subscriptionList.writeTo(commandElement);
        G2sXml.write(commandElement, "listStateDateTime", this.listStateDateTime);
    }
}
