package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.DateUtil;

/**
 * cabinet.setDateTime: the host sets the EGM's date and time.
 */
@AnnotationGSACommand(frameKey = CabinetSetDateTime.COMMAND_NAME, summary = CabinetSetDateTime.SUMMARY,
        commandTag = CabinetSetDateTime.COMMAND_NAME)
public class CabinetSetDateTime extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setDateTime";
    public static final String SUMMARY = "cabinet.setDateTime";
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetDateTime";
    public static final Class<CabinetCabinetDateTime> EXPECTED_RESPONSE_CLASS = CabinetCabinetDateTime.class;

    private Calendar cabinetDateTime;

    public CabinetSetDateTime(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.cabinetDateTime = G2sXml.readDateTime(node, "cabinetDateTime");
    }

    public CabinetSetDateTime(final G2sDeviceIdentifier device, final Calendar cabinetDateTime) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.cabinetDateTime = cabinetDateTime;
    }

    /** The cabinet set to the current date and time. */
    public CabinetSetDateTime(final G2sDeviceIdentifier device) {
        // The clock is read once, when the command is built, not when it is sent.
        this(device, DateUtil.newInstance());
    }

    public CabinetSetDateTime(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // A blank or absent parameter means the time of construction. Other text is parsed as
        // xs:dateTime by DatatypeConverter, which throws IllegalArgumentException on malformed
        // text.
        this.cabinetDateTime = G2sBeanXml.param(params, "Cabinet Date Time", "cabinetDateTime", DateUtil.newInstance());
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The empty default stands for "now": the params constructor fills in the current time.
     */
    @AnnotationPresentation(name = "Cabinet Date Time", attributeTag = "cabinetDateTime", isEditable = true,
            defaultValue = "")
    public Calendar getCabinetDateTime() {
        return this.cabinetDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "cabinetDateTime", this.cabinetDateTime);
    }
}
