package com.caldanix.gsa.g2s.commands.spc;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.spc.SpcDeviceSpcLevelStatus;
import com.caldanix.gsa.g2s.devices.SpcDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * spc.spcStatus: the status of a standalone progressive controller, with the state of each level.
 */
@AnnotationGSACommand(frameKey = SpcSpcStatus.COMMAND_NAME, summary = SpcSpcStatus.SUMMARY,
        commandTag = SpcSpcStatus.COMMAND_NAME)
public class SpcSpcStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "spcStatus";
    public static final String SUMMARY = "spc.spcStatus";

    private SpcDeviceStatusImpl status;

    public SpcSpcStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The status is read from the command element's attributes and its levelStatus children.
        this.status = new SpcDeviceStatusImpl(node);
    }

    public SpcSpcStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final SpcDevice.SpcDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // Copied into this command's own status object, so later field changes on the device's
        // status do not alter this command.
        this.status = new SpcDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class SpcDeviceStatusImpl extends SpcDevice.SpcDeviceStatusImpl {

        /** Reads the status from its element. */
        public SpcDeviceStatusImpl(final Element element) {
            // These names must match the ones writeStatus uses, for a round trip to keep every
            // field.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            // Level statuses are read in document order. None gives an empty list.
            setLevels(children(element, "levelStatus", SpcDeviceSpcLevelStatus::fromElement));
        }

        /** A copy of a device's status. */
        public SpcDeviceStatusImpl(final SpcDevice.SpcDeviceStatusImpl source) {
            // Each field is copied in turn. The level list is passed on as source.getLevels()
            // returns it and is not copied here.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setLevels(source.getLevels());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final SpcDevice.SpcDeviceStatusImpl source) {
        // The order and names here pair with the constructor that reads from an element.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        // One levelStatus child per level, in list order.
        for (final SpcDeviceSpcLevelStatus level : source.getLevels()) {
            level.writeTo(G2sXml.addChild(element, "levelStatus"));
        }
    }

    /** The status the command carries. */
    public SpcDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public SpcDeviceStatusImpl getDeviceStatus() {
        // Returns the same object as getStatus, not a copy.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The status goes straight onto the command element.
        writeStatus(commandElement, this.status);
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Children are read in document order. None gives an empty list.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
