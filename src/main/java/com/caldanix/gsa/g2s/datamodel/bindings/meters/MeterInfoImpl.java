package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

/**
 * A meter report built from its values or read from its {@code meterInfo} element, and written back as XML.
 */
public class MeterInfoImpl implements MeterInfo {

    private final MeterInfoType meterInfoType;
    private final Calendar meterDateTime;
    private final List<MeterDeviceMeter> deviceMeters = new ArrayList<>();
    private final List<MeterGameDenomMeter> gameDenomMeters = new ArrayList<>();
    private final List<MeterCurrencyMeter> currencyMeters = new ArrayList<>();
    private final List<MeterWagerMeter> wagerMeters = new ArrayList<>();

    public MeterInfoImpl(final MeterInfoType meterInfoType, final Calendar meterDateTime,
        final Collection<? extends MeterDeviceMeter> deviceMeters, final Collection<? extends MeterGameDenomMeter> gameDenomMeters,
        final Collection<? extends MeterCurrencyMeter> currencyMeters, final Collection<? extends MeterWagerMeter> wagerMeters) {
        this.meterInfoType = meterInfoType;
        this.meterDateTime = meterDateTime;
        this.deviceMeters.addAll(deviceMeters);
        this.gameDenomMeters.addAll(gameDenomMeters);
        this.currencyMeters.addAll(currencyMeters);
        this.wagerMeters.addAll(wagerMeters);
    }

    /** Reads a {@code meterInfo} element written in this schema version. */
    public MeterInfoImpl(final G2SSchemaVersion schemaVersion, final Element element) {
        this.meterInfoType = G2sXml.readEnum(element, "meterInfoType", MeterInfoType::getInstance);
        this.meterDateTime = G2sXml.readDateTime(element, "meterDateTime");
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

    /** Writes the report as a {@code meterInfo} element with its meters. */
    public void writeTo(final Element element) {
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
            document = W3CUtils.newDocument();
        } catch (final W3CUtils.W3CUtilsException e) {
            throw new IllegalStateException("No XML document builder: " + e.getMessage(), e);
        }
        final Element root = document.createElementNS(G2sXml.G2S_NAMESPACE, "G:meterInfo");
        document.appendChild(root);
        writeTo(root);
        return new XmlContent(document);
    }
}
