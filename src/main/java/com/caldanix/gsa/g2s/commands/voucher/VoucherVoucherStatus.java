package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.devices.DeviceStatusCommand;

import org.w3c.dom.Element;

/**
 * voucher.voucherStatus: the status of the device.
 */
@AnnotationGSACommand(frameKey = VoucherVoucherStatus.COMMAND_NAME, summary = VoucherVoucherStatus.SUMMARY,
        commandTag = VoucherVoucherStatus.COMMAND_NAME)
public class VoucherVoucherStatus extends AbstractG2SCommand implements EgmResponse, DeviceStatusCommand {

    public static final String COMMAND_NAME = "voucherStatus";
    public static final String SUMMARY = "voucher.voucherStatus";

    /**
     * Unqualified, this name means the nested class below, which shadows
     * VoucherDevice.VoucherDeviceStatusImpl.
     */
    private VoucherDeviceStatusImpl status;

    public VoucherVoucherStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.status = new VoucherDeviceStatusImpl(node);
    }

    public VoucherVoucherStatus(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final VoucherDevice.VoucherDeviceStatusImpl status) {
        super(schemaVersion, request, destination, device);
        // The device's status is copied, so later changes on the device do not alter a command
        // already built.
        this.status = new VoucherDeviceStatusImpl(status);
    }

    /**
     * The device status as the command element carries it.
     */
    public static class VoucherDeviceStatusImpl extends VoucherDevice.VoucherDeviceStatusImpl {

        /** Reads the status from its element. */
        public VoucherDeviceStatusImpl(final Element element) {
            // These attribute names must match writeStatus, so a status written and read back
            // keeps every value.
            setConfigDateTime(G2sXml.readDateTime(element, "configDateTime"));
            setConfigurationId(G2sXml.readLong(element, "configurationId"));
            setConfigComplete(G2sXml.readBoolean(element, "configComplete"));
            setEgmEnabled(G2sXml.readBoolean(element, "egmEnabled"));
            setEgmLocked(G2sXml.readBoolean(element, "egmLocked"));
            setHostEnabled(G2sXml.readBoolean(element, "hostEnabled"));
            setHostLocked(G2sXml.readBoolean(element, "hostLocked"));
            setValidationIdsRemaining(G2sXml.readInt(element, "validationIdsRemaining"));
            setValidationListId(G2sXml.readLong(element, "validationListId"));
        }

        /** A copy of a device's status. */
        public VoucherDeviceStatusImpl(final VoucherDevice.VoucherDeviceStatusImpl source) {
            // The copy is field by field: a field added to the base status must be added here, in
            // the element constructor and in writeStatus, or it is silently dropped.
            setConfigDateTime(source.getConfigDateTime());
            setConfigurationId(source.getConfigurationId());
            setConfigComplete(source.isConfigComplete());
            setEgmEnabled(source.isEgmEnabled());
            setEgmLocked(source.isEgmLocked());
            setHostEnabled(source.isHostEnabled());
            setHostLocked(source.isHostLocked());
            setValidationIdsRemaining(source.getValidationIdsRemaining());
            setValidationListId(source.getValidationListId());
        }
    }

    /** Writes the attributes of a status onto its element. */
    static void writeStatus(final Element element, final VoucherDevice.VoucherDeviceStatusImpl source) {
        // This takes the base type so it can write both a device's own status and the nested copy.
        G2sXml.write(element, "configDateTime", source.getConfigDateTime());
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "configComplete", source.isConfigComplete());
        G2sXml.write(element, "egmEnabled", source.isEgmEnabled());
        G2sXml.write(element, "egmLocked", source.isEgmLocked());
        G2sXml.write(element, "hostEnabled", source.isHostEnabled());
        G2sXml.write(element, "hostLocked", source.isHostLocked());
        G2sXml.write(element, "validationIdsRemaining", source.getValidationIdsRemaining());
        G2sXml.write(element, "validationListId", source.getValidationListId());
    }

    /** The status the command carries. */
    public VoucherDeviceStatusImpl getStatus() {
        return this.status;
    }

    /** The status the command carries, for the host's configuration check. */
    @Override
    public VoucherDeviceStatusImpl getDeviceStatus() {
        // This returns the same object as getStatus, not a copy; changes made through it alter
        // what writeCommand sends.
        return getStatus();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        writeStatus(commandElement, this.status);
    }
}
