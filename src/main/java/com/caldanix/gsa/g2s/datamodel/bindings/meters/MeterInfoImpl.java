package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * A meter report built from its values or read from its {@code meterInfo} element, and written back as XML.
 */
public class MeterInfoImpl implements MeterInfo {

    private final MeterInfoType meterInfoType;
    private final Calendar meterDateTime;
    /**
     * Each list is filled once, by a constructor. The getters return these lists themselves, not
     * copies.
     */
    private final List<MeterDeviceMeter> deviceMeters = new ArrayList<>();
    private final List<MeterGameDenomMeter> gameDenomMeters = new ArrayList<>();
    private final List<MeterCurrencyMeter> currencyMeters = new ArrayList<>();
    private final List<MeterWagerMeter> wagerMeters = new ArrayList<>();

    public MeterInfoImpl(final MeterInfoType meterInfoType, final Calendar meterDateTime,
        final Collection<? extends MeterDeviceMeter> deviceMeters, final Collection<? extends MeterGameDenomMeter> gameDenomMeters,
        final Collection<? extends MeterCurrencyMeter> currencyMeters, final Collection<? extends MeterWagerMeter> wagerMeters) {
        this.meterInfoType = meterInfoType;
        this.meterDateTime = meterDateTime;
        // The caller's collections are copied in, so none may be null.
        this.deviceMeters.addAll(deviceMeters);
        this.gameDenomMeters.addAll(gameDenomMeters);
        this.currencyMeters.addAll(currencyMeters);
        this.wagerMeters.addAll(wagerMeters);
    }

    /** Reads a {@code meterInfo} element written in this schema version. */
    public MeterInfoImpl(final G2SSchemaVersion schemaVersion, final Element element) {
        this.meterInfoType = G2sXml.readEnum(element, "meterInfoType", MeterInfoType::getInstance);
        this.meterDateTime = G2sXml.readDateTime(element, "meterDateTime");
        // Children are collected per kind, in document order within each kind. Interleaving
        // between kinds is lost: writeTo emits all device meters, then denomination, currency and
        // wager meters.
        for (final Element child : G2sXml.children(element, "deviceMeters")) {
            this.deviceMeters.add(new MeterDeviceMeter(child));
        }
        for (final Element child : G2sXml.children(element, "gameDenomMeters")) {
            this.gameDenomMeters.add(new MeterGameDenomMeter(child));
        }
        for (final Element child : G2sXml.children(element, "currencyMeters")) {
            this.currencyMeters.add(new MeterCurrencyMeter(child));
        }
        for (final Element child : G2sXml.children(element, "wagerMeters")) {
            this.wagerMeters.add(new MeterWagerMeter(child));
        }
    }

    @Override
    public Collection<? extends MeterCurrencyMeter> getCurrencyMeters() {
        return this.currencyMeters;
    }

    @Override
    public Collection<? extends MeterDeviceMeter> getDeviceMeters() {
        return this.deviceMeters;
    }

    @Override
    public Collection<? extends MeterGameDenomMeter> getGameDenomMeters() {
        return this.gameDenomMeters;
    }

    public Calendar getMeterDateTime() {
        return this.meterDateTime;
    }

    public MeterInfoType getMeterInfoType() {
        return this.meterInfoType;
    }

    @Override
    public Collection<? extends MeterWagerMeter> getWagerMeters() {
        return this.wagerMeters;
    }

    /**
     * The part of this report that a getMeterInfo request selects: of each kind of meters, those of the devices the
     * request's selections of that kind name (a class of G2S_all or a device id of -1 names every one). When the
     * EGM keeps minimal audit meters, the per-game meters (game-denomination and wager meters) are left out.
     *
     * @param request the request
     * @param minimalAuditMeters true when the EGM keeps minimal audit meters
     * @return the selected meters, of the same type and time as this report
     */
    public MeterInfoImpl filter(final MetersGetMeterInfo request, final boolean minimalAuditMeters) {
        final MetersGetMeterSelects selects = request.getMeterSubs();
        // A request with no selections yields an empty report of the same type and time, not the
        // full one.
        if (selects == null) {
            return new MeterInfoImpl(this.meterInfoType, this.meterDateTime, Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        }
        // Under minimal audit meters only game-denomination and wager meters are emptied. Device
        // and currency meters are still selected.
        return new MeterInfoImpl(this.meterInfoType, this.meterDateTime,
            selected(this.deviceMeters, selects.getDeviceMetersSubscriptions()),
            minimalAuditMeters ? Collections.emptyList()
                : selected(this.gameDenomMeters, selects.getGameDenomMetersSubscriptions()),
            selected(this.currencyMeters, selects.getCurrencyMetersSubscriptions()),
            minimalAuditMeters ? Collections.emptyList()
                : selected(this.wagerMeters, selects.getWagerMetersSubscriptions()));
    }

    private static <T extends MeterGroup> List<T> selected(final List<T> meters,
        final Collection<? extends G2sMeterSubscription> selections) {
        final List<T> result = new ArrayList<>();
        // A null selection collection for one kind selects nothing of that kind.
        if (selections == null) {
            return result;
        }
        // Looping over the meters on the outside keeps the report's order. The break adds a group
        // once even when several selections name it.
        for (final T group : meters) {
            for (final G2sMeterSubscription selection : selections) {
                if (names(selection.getDevice(), group.getDevice())) {
                    result.add(group);
                    break;
                }
            }
        }
        return result;
    }

    /** True when the selection's device names the meters' device. */
    private static boolean names(final G2sDeviceIdentifier selection, final G2sDeviceIdentifier device) {
        // For example, class G2S_all with id -1 matches every group. One class with id -1 matches
        // every device of that class. A class and a specific id match only that device.
        final boolean classMatches = selection.getDeviceClass().isAll()
            || selection.getDeviceClass() == device.getDeviceClass();
        final boolean idMatches = DeviceId.ALL_DEVICES.equals(selection.getDeviceId())
            || selection.getDeviceId().equals(device.getDeviceId());
        return classMatches && idMatches;
    }

    /** Writes the report as a {@code meterInfo} element with its meters. */
    public void writeTo(final Element element) {
        // Attributes come first, then children by kind in a fixed order: device, game
        // denomination, currency, wager.
        G2sXml.write(element, "meterInfoType", this.meterInfoType);
        G2sXml.write(element, "meterDateTime", this.meterDateTime);
        for (final MeterDeviceMeter meters : this.deviceMeters) {
            meters.writeTo(G2sXml.addChild(element, "deviceMeters"));
        }
        for (final MeterGameDenomMeter meters : this.gameDenomMeters) {
            meters.writeTo(G2sXml.addChild(element, "gameDenomMeters"));
        }
        for (final MeterCurrencyMeter meters : this.currencyMeters) {
            meters.writeTo(G2sXml.addChild(element, "currencyMeters"));
        }
        for (final MeterWagerMeter meters : this.wagerMeters) {
            meters.writeTo(G2sXml.addChild(element, "wagerMeters"));
        }
    }

    /** The report as a {@code meterInfo} document. */
    public XmlContent toXml() {
        final Document document;
        try {
            // A missing document builder becomes an unchecked IllegalStateException that keeps the
            // cause.
            document = W3CUtils.newDocument();
        } catch (final W3CUtils.W3CUtilsException e) {
            throw new IllegalStateException("No XML document builder: " + e.getMessage(), e);
        }
        // The root element is created in the G2S namespace with the G prefix, and writeTo fills it
        // once it is attached.
        final Element root = document.createElementNS(G2sXml.G2S_NAMESPACE, "G:meterInfo");
        document.appendChild(root);
        writeTo(root);
        return new XmlContent(document);
    }
}
