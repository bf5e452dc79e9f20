package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTimeZoneChange;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cabinet.timeZoneOffsetList: the time-zone changes the EGM has scheduled.
 */
@AnnotationGSACommand(frameKey = CabinetTimeZoneOffsetList.COMMAND_NAME, summary = CabinetTimeZoneOffsetList.SUMMARY,
        commandTag = CabinetTimeZoneOffsetList.COMMAND_NAME)
public class CabinetTimeZoneOffsetList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "timeZoneOffsetList";
    public static final String SUMMARY = "cabinet.timeZoneOffsetList";

    private final List<G2sTimeZoneChange> timeZoneChanges = new ArrayList<>();

    public CabinetTimeZoneOffsetList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "timeZoneChange")) {
            // This reuses the request's element reader, so a response and a request parse
            // timeZoneChange the same way.
            this.timeZoneChanges.add(new CabinetSetTimeZoneOffsets.TimeZoneChangeImpl(child));
        }
    }

    public CabinetTimeZoneOffsetList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends G2sTimeZoneChange> timeZoneChanges) {
        super(schemaVersion, request, destination, device);
        // Changes are added to this response's own list in the given order.
        this.timeZoneChanges.addAll(timeZoneChanges);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * This is a read-only view of the live list.
     */
    public List<G2sTimeZoneChange> getTimeZoneChanges() {
        return Collections.unmodifiableList(this.timeZoneChanges);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sTimeZoneChange change : this.timeZoneChanges) {
            // This uses the request's writer, so both commands lay out timeZoneChange identically.
            CabinetSetTimeZoneOffsets.TimeZoneChangeImpl.write(commandElement, change);
        }
    }
}
