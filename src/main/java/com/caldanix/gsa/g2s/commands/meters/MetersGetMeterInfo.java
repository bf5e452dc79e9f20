package com.caldanix.gsa.g2s.commands.meters;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sGetMeterInfoType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelects;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * meters.getMeterInfo: the host asks for meters: on demand or as the audit, of the selected devices.
 */
@AnnotationGSACommand(frameKey = MetersGetMeterInfo.COMMAND_NAME, summary = MetersGetMeterInfo.SUMMARY,
        commandTag = MetersGetMeterInfo.COMMAND_NAME)
public class MetersGetMeterInfo extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getMeterInfo";
    public static final String SUMMARY = "meters.getMeterInfo";
    public static final String EXPECTED_RESPONSE = "meters.meterInfo";
    public static final Class<MetersMeterInfo> EXPECTED_RESPONSE_CLASS = MetersMeterInfo.class;

    /**
     * One shared read-only list holding the single ALL subscription, used for each of the four
     * kinds of meter by the every-meter constructor.
     */
    private static final List<G2sMeterSubscription> ALL = Collections.singletonList(G2sMeterSubscriptionImpl.ALL);
    private G2sGetMeterInfoType getMeterInfo;
    private MetersGetMeterSelects meterSubs;

    public MetersGetMeterInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // When readEnum gives null because no value was read, the request falls back to on demand.
        this.getMeterInfo = G2sXml.readEnum(node, "meterInfoType", G2sGetMeterInfoType::getInstance);
        if (this.getMeterInfo == null) {
            this.getMeterInfo = G2sGetMeterInfoType.ON_DEMAND;
        }
        // MetersGetMeterSelectsImpl takes currency meters first, then device, game-denomination
        // and wager meters. This differs from the order used by the six-argument constructor's
        // parameters.
        this.meterSubs = new MetersGetMeterSelectsImpl(readSelects(node, "getCurrencyMeters"),
                readSelects(node, "getDeviceMeters"), readSelects(node, "getGameDenomMeters"),
                readSelects(node, "getWagerMeters"));
    }

    /** Asks for every meter of every device. */
    public MetersGetMeterInfo(final G2sDeviceIdentifier device) {
        // Every kind of meter gets the same ALL subscription, so one request covers every meter of
        // every device.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.getMeterInfo = G2sGetMeterInfoType.ON_DEMAND;
        this.meterSubs = new MetersGetMeterSelectsImpl(ALL, ALL, ALL, ALL);
    }

    /** Asks for the selected meters. */
    public MetersGetMeterInfo(final G2sDeviceIdentifier device, final MetersGetMeterSelects meterSubs) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.getMeterInfo = G2sGetMeterInfoType.ON_DEMAND;
        this.meterSubs = meterSubs;
    }

    /** Asks for the selected device, denomination, wager and currency meters. */
    public MetersGetMeterInfo(final G2sDeviceIdentifier device, final G2sGetMeterInfoType getMeterInfo,
            final Collection<? extends G2sMeterSubscription> deviceMeters,
            final Collection<? extends G2sMeterSubscription> gameDenomMeters,
            final Collection<? extends G2sMeterSubscription> wagerMeters,
            final Collection<? extends G2sMeterSubscription> currencyMeters) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.getMeterInfo = getMeterInfo;
        // The parameters are reordered here so that currency meters go first, as
        // MetersGetMeterSelectsImpl expects.
        this.meterSubs = new MetersGetMeterSelectsImpl(currencyMeters, deviceMeters, gameDenomMeters, wagerMeters);
    }

    /**
     * Built by the editors and scripts from named values: meterInfoType (on demand by default) and the deviceClass
     * and deviceId whose device, game-denomination, wager and currency meters are asked for (every device by
     * default; "Include ... Meters" false leaves a kind out).
     */
    public MetersGetMeterInfo(final G2sCommandDevice device, final CommandParams params) {
        // The four included() calls read the same deviceClass, deviceId and meterDefinitions
        // values. Every kind that is left in therefore selects the same device. Without any values
        // the request is on demand, for every meter kind and every device.
        this(device, G2sGetMeterInfoType.getInstance(G2sBeanXml.param(params, "Get Meter Info", "meterInfoType",
                        G2sGetMeterInfoType.ON_DEMAND.getFacet())),
                included(params, "Include Device Meters"),
                included(params, "Include Game Denom Meters"),
                included(params, "Include Wager Meters"),
                included(params, "Include Currency Meters"));
    }

    /**
     * The subscription to the selected device's meters (deviceClass, deviceId, meterDefinitions) when the include
     * value is true (its default), otherwise none.
     */
    private static List<G2sMeterSubscription> included(final CommandParams params, final String include) {
        // The include value defaults to true, so a kind is left out only when its value is
        // explicitly false. The cast to long selects the long overload of param to match the
        // deviceId value.
        return G2sBeanXml.param(params, include, include, true)
                ? Collections.singletonList(new G2sMeterSubscriptionImpl(
                        DeviceClass.getInstance(G2sBeanXml.param(params, "Select Device Class", "deviceClass",
                                DeviceClass.ALL.getFacet())),
                        DeviceId.getInstance(G2sBeanXml.param(params, "Select Device ID", "deviceId",
                                (long) DeviceId.ALL_DEVICES.getValue())),
                        G2sBeanXml.param(params, "Meter Definitions", "meterDefinitions", false)))
                : Collections.<G2sMeterSubscription>emptyList();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** On demand or for the audit. */
    public G2sGetMeterInfoType getGetMeterInfo() {
        return this.getMeterInfo;
    }

    /** The devices whose meters are asked for, by kind of meter. */
    public MetersGetMeterSelects getMeterSubs() {
        return this.meterSubs;
    }

    /**
     * Returns one subscription per child element of this name, in document order. When there are
     * no such children the list is empty, never null. SubscriptionListImpl also uses this to read
     * its lists.
     */
    static List<G2sMeterSubscription> readSelects(final Element node, final String name) {
        final List<G2sMeterSubscription> result = new ArrayList<>();
        for (final Element child : G2sXml.children(node, name)) {
            result.add(G2sMeterSubscriptionImpl.fromElement(child));
        }
        return result;
    }

    /**
     * A null collection and an empty collection both write nothing. Otherwise each subscription
     * gets its own new child element of this name.
     */
    static void writeSelects(final Element node, final String name,
            final Collection<? extends G2sMeterSubscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (final G2sMeterSubscription subscription : subscriptions) {
            G2sMeterSubscriptionImpl.writeTo(subscription, G2sXml.addChild(node, name));
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the type, then device, game-denomination, wager and currency selections.
        // SubscriptionListImpl.writeTo uses the same order.
        G2sXml.write(commandElement, "meterInfoType", this.getMeterInfo);
        writeSelects(commandElement, "getDeviceMeters", this.meterSubs.getDeviceMetersSubscriptions());
        writeSelects(commandElement, "getGameDenomMeters", this.meterSubs.getGameDenomMetersSubscriptions());
        writeSelects(commandElement, "getWagerMeters", this.meterSubs.getWagerMetersSubscriptions());
        writeSelects(commandElement, "getCurrencyMeters", this.meterSubs.getCurrencyMetersSubscriptions());
    }
}
