package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * cabinet.getTimeZoneOffsets: the host asks for the scheduled time-zone changes. It has no fields.
 */
@AnnotationGSACommand(frameKey = CabinetGetTimeZoneOffsets.COMMAND_NAME, summary = CabinetGetTimeZoneOffsets.SUMMARY,
        commandTag = CabinetGetTimeZoneOffsets.COMMAND_NAME)
public class CabinetGetTimeZoneOffsets extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getTimeZoneOffsets";
    public static final String SUMMARY = "cabinet.getTimeZoneOffsets";
    public static final String EXPECTED_RESPONSE = "cabinet.timeZoneOffsetList";
    public static final Class<CabinetTimeZoneOffsetList> EXPECTED_RESPONSE_CLASS = CabinetTimeZoneOffsetList.class;

    public CabinetGetTimeZoneOffsets(final G2sMessage message) {
        super(message);
    }

    public CabinetGetTimeZoneOffsets(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CabinetGetTimeZoneOffsets(final G2sCommandDevice device, final CommandParams params) {
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
