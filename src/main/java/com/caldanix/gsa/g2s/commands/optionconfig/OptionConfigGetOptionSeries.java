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
 * optionConfig.getOptionSeries: the host asks for the options of a series of devices of one class, from
 * {@code startingDeviceId} on, at most {@code maximumDevices} of them, of one option group and option
 * ({@code G2S_all} for all), with or without their parameter details.
 */
@AnnotationGSACommand(frameKey = OptionConfigGetOptionSeries.COMMAND_NAME, summary =
        OptionConfigGetOptionSeries.SUMMARY,
        commandTag = OptionConfigGetOptionSeries.COMMAND_NAME)
public class OptionConfigGetOptionSeries extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getOptionSeries";
    public static final String SUMMARY = "optionConfig.getOptionSeries";
    /**
     * The answer is the same optionList that getOptionList gets, so both commands name the same
     * response class.
     */
    public static final String EXPECTED_RESPONSE = "optionConfig.optionList";
    public static final Class<OptionConfigOptionList> EXPECTED_RESPONSE_CLASS = OptionConfigOptionList.class;

    private final DeviceClass commandDeviceClass;
    private final DeviceId startingDeviceId;
    private final int maximumDevices;
    private final String queryOptionGroupId;
    private final String queryOptionId;
    private final boolean queryOptionDetail;

    public OptionConfigGetOptionSeries(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        final String deviceClass = G2sXml.readString(element, "deviceClass");
        // A missing deviceClass becomes DeviceClass.ALL.
        this.commandDeviceClass = (deviceClass == null) ? DeviceClass.ALL : DeviceClass.getInstance(deviceClass);
        final DeviceId start = G2sXml.readDeviceId(element, "startingDeviceId");
        // A missing startingDeviceId starts the series at DeviceId.FIRST.
        this.startingDeviceId = (start == null) ? DeviceId.FIRST : start;
        // The value is read as sent. Zero or negative values are kept and mean no limit, as
        // getMaximumDevices states.
        this.maximumDevices = G2sXml.readInt(element, "maximumDevices");
        this.queryOptionGroupId = orAll(G2sXml.readString(element, "optionGroupId"));
        this.queryOptionId = orAll(G2sXml.readString(element, "optionId"));
        this.queryOptionDetail = G2sXml.readBoolean(element, "optionDetail");
    }

    public OptionConfigGetOptionSeries(final G2sDeviceIdentifier device, final DeviceClass deviceClass,
            final DeviceId startingDeviceId, final int maximumDevices, final String optionGroupId,
            final String optionId, final boolean optionDetail) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Unlike a parsed message, the class and starting id are not defaulted here. Neither may
        // be null: writeCommand calls getFacet on the class and writes the id.
        this.commandDeviceClass = deviceClass;
        this.startingDeviceId = startingDeviceId;
        this.maximumDevices = maximumDevices;
        this.queryOptionGroupId = orAll(optionGroupId);
        this.queryOptionId = orAll(optionId);
        this.queryOptionDetail = optionDetail;
    }

    /**
     * Built by the editors and scripts from named values: deviceClass, startingDeviceId, maximumDevices (0 for no
     * limit), optionGroupId, optionId and optionDetail.
     */
    public OptionConfigGetOptionSeries(final G2sCommandDevice device, final CommandParams params) {
        // The defaults are every class, DeviceId.FIRST, no limit, G2S_all for group and option,
        // and details on. The long from the params is narrowed to int, so values outside the int
        // range wrap. For example, 4294967297 becomes 1.
        this(device, DeviceClass.getInstance(G2sBeanXml.param(params, "Device Class", "deviceClass",
                        DeviceClass.ALL.getFacet())),
                DeviceId.getInstance(G2sBeanXml.param(params, "Starting Device ID", "startingDeviceId",
                        (long) DeviceId.FIRST.getValue())),
                (int) G2sBeanXml.param(params, "Maximum Devices", "maximumDevices", 0L),
                G2sBeanXml.param(params, "Option Group ID", "optionGroupId", OptionConfigGetOptionList.ALL),
                G2sBeanXml.param(params, "Option ID", "optionId", OptionConfigGetOptionList.ALL),
                G2sBeanXml.param(params, "Option Detail", "optionDetail", true));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The class of the devices asked about. */
    public DeviceClass getCommandDeviceClass() {
        return this.commandDeviceClass;
    }

    /** How many devices at most; 0 or less for all from the starting device on. */
    public int getMaximumDevices() {
        return this.maximumDevices;
    }

    public String getQueryOptionGroupId() {
        return this.queryOptionGroupId;
    }

    public String getQueryOptionId() {
        return this.queryOptionId;
    }

    /** The first device id of the series. */
    public DeviceId getStartingDeviceId() {
        return this.startingDeviceId;
    }

    public boolean isQueryOptionDetail() {
        return this.queryOptionDetail;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The class goes out as its facet string, the same form the message constructor passes to
        // DeviceClass.getInstance.
        G2sXml.write(commandElement, "deviceClass", this.commandDeviceClass.getFacet());
        G2sXml.write(commandElement, "startingDeviceId", this.startingDeviceId);
        G2sXml.write(commandElement, "maximumDevices", this.maximumDevices);
        G2sXml.write(commandElement, "optionGroupId", this.queryOptionGroupId);
        G2sXml.write(commandElement, "optionId", this.queryOptionId);
        G2sXml.write(commandElement, "optionDetail", this.queryOptionDetail);
    }

    /**
     * Same rule as orAll in OptionConfigGetOptionList: null or "" becomes the shared wildcard,
     * anything else is kept.
     */
    private static String orAll(final String id) {
        return (id == null || id.isEmpty()) ? OptionConfigGetOptionList.ALL : id;
    }
}
