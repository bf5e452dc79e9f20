package com.caldanix.gsa.g2s.commands.optionconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * optionConfig.getOptionList: the host asks for the options of a device ({@code deviceClass}, {@code deviceId};
 * {@code G2S_all} for every class), of one option group and option ({@code G2S_all} for all), with or without their
 * parameter details.
 */
@AnnotationGSACommand(frameKey = OptionConfigGetOptionList.COMMAND_NAME, summary = OptionConfigGetOptionList.SUMMARY,
        commandTag = OptionConfigGetOptionList.COMMAND_NAME)
public class OptionConfigGetOptionList extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getOptionList";
    public static final String SUMMARY = "optionConfig.getOptionList";
    public static final String EXPECTED_RESPONSE = "optionConfig.optionList";
    public static final Class<OptionConfigOptionList> EXPECTED_RESPONSE_CLASS = OptionConfigOptionList.class;
    /**
     * The wildcard for option group, option and device class. OptionConfigGetOptionSeries uses
     * this constant too, so both commands share one value.
     */
    public static final String ALL = "G2S_all";

    private final G2sCommandDevice deviceFilter;
    private final String queryOptionGroupId;
    private final String queryOptionId;
    private final boolean queryOptionDetail;

    public OptionConfigGetOptionList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        final String deviceClass = G2sXml.readString(element, "deviceClass");
        final DeviceId deviceId = G2sXml.readDeviceId(element, "deviceId");
        // A missing deviceClass becomes DeviceClass.ALL and a missing deviceId becomes
        // DeviceId.ALL_DEVICES, so a parsed filter never has a null part.
        this.deviceFilter = G2sCommandDevice.of((deviceClass == null) ? DeviceClass.ALL
                : DeviceClass.getInstance(deviceClass),
                (deviceId == null) ? DeviceId.ALL_DEVICES : deviceId);
        // A missing or empty id becomes G2S_all, so the getters never return null or "".
        this.queryOptionGroupId = orAll(G2sXml.readString(element, "optionGroupId"));
        this.queryOptionId = orAll(G2sXml.readString(element, "optionId"));
        this.queryOptionDetail = G2sXml.readBoolean(element, "optionDetail");
    }

    /** Every option of every device, with details. */
    public OptionConfigGetOptionList(final G2sDeviceIdentifier device) {
        // Filter on every class and device, every group and option, with details. This matches the
        // defaults the params constructor falls back to.
        this(device, G2sCommandDevice.of(DeviceClass.ALL, DeviceId.ALL_DEVICES), ALL, ALL, true);
    }

    public OptionConfigGetOptionList(final G2sDeviceIdentifier device, final G2sDeviceIdentifier deviceFilter,
            final String optionGroupId, final String optionId, final boolean optionDetail) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Null or empty group and option ids become G2S_all here too, the same as for a parsed
        // message.
        this.deviceFilter = G2sCommandDevice.of(deviceFilter);
        this.queryOptionGroupId = orAll(optionGroupId);
        this.queryOptionId = orAll(optionId);
        this.queryOptionDetail = optionDetail;
    }

    /**
     * Built by the editors and scripts from named values: the deviceClass and deviceId filter, optionGroupId,
     * optionId and optionDetail (by default every option of every device, with details).
     */
    public OptionConfigGetOptionList(final G2sCommandDevice device, final CommandParams params) {
        // Each filter value is looked up first under its Filter label, then under its Select
        // label, then the default is used. Option Detail comes before Query Option Detail in the
        // same way. The default's type picks the value type, which is why the device id default is
        // cast to long. With no params at all: class ALL, device ALL_DEVICES, group and option
        // G2S_all, detail true.
        this(device, G2sCommandDevice.of(
                DeviceClass.getInstance(G2sBeanXml.param(params, "Filter Device Class", "deviceClass",
                        G2sBeanXml.param(params, "Select Device Class", "deviceClass", DeviceClass.ALL.getFacet()))),
                DeviceId.getInstance(G2sBeanXml.param(params, "Filter Device ID", "deviceId",
                        G2sBeanXml.param(params, "Select Device ID", "deviceId",
                                (long) DeviceId.ALL_DEVICES.getValue())))),
                G2sBeanXml.param(params, "Option Group ID", "optionGroupId", ALL),
                G2sBeanXml.param(params, "Option ID", "optionId", ALL),
                G2sBeanXml.param(params, "Option Detail", "optionDetail",
                        G2sBeanXml.param(params, "Query Option Detail", "optionDetail", true)));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The device whose options are asked for. */
    public G2sCommandDevice getDeviceFilter() {
        return this.deviceFilter;
    }

    public DeviceClass getFilterDeviceClass() {
        return this.deviceFilter.getDeviceClass();
    }

    public DeviceId getFilterDeviceId() {
        return this.deviceFilter.getDeviceId();
    }

    /** The option group asked for, or {@code G2S_all}. */
    public String getQueryOptionGroupId() {
        return this.queryOptionGroupId;
    }

    /** The option asked for, or {@code G2S_all}. */
    public String getQueryOptionId() {
        return this.queryOptionId;
    }

    /** True when the parameter details are wanted too. */
    public boolean isQueryOptionDetail() {
        return this.queryOptionDetail;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Every field is written, even the wildcards, so G2S_all and the ALL values appear
        // explicitly in the element.
        G2sXml.write(commandElement, "deviceClass", this.deviceFilter.getDeviceClass().getFacet());
        G2sXml.write(commandElement, "deviceId", this.deviceFilter.getDeviceId());
        G2sXml.write(commandElement, "optionGroupId", this.queryOptionGroupId);
        G2sXml.write(commandElement, "optionId", this.queryOptionId);
        G2sXml.write(commandElement, "optionDetail", this.queryOptionDetail);
    }

    /**
     * Only null and "" are turned into the wildcard. Any other string, blanks included, is kept as
     * given.
     */
    private static String orAll(final String id) {
        return (id == null || id.isEmpty()) ? ALL : id;
    }
}
