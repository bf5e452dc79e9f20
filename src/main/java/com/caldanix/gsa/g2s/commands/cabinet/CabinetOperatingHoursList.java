package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * cabinet.operatingHoursList: the operating hours of the EGM: for each weekday, the times it turns on and off.
 */
@AnnotationGSACommand(frameKey = CabinetOperatingHoursList.COMMAND_NAME, summary = CabinetOperatingHoursList.SUMMARY,
        commandTag = CabinetOperatingHoursList.COMMAND_NAME)
public class CabinetOperatingHoursList extends AbstractG2SCommand implements EgmResponse {

    /**
     * Tag under which the annotation registers this command; getCommandName returns the same
     * value.
     */
    public static final String COMMAND_NAME = "operatingHoursList";
    public static final String SUMMARY = "cabinet.operatingHoursList";

    /**
     * Holds any CabinetOperatingHours. Entries read from a message are
     * CabinetSetOperatingHours.OperatingHoursImpl.
     */
    private final List<CabinetOperatingHours> operatingHours = new ArrayList<>();

    public CabinetOperatingHoursList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // operatingHours elements sit directly under the command node, with no wrapping list
        // element. With none, the list is empty.
        for (final Element child : G2sXml.children(node, "operatingHours")) {
            // Parsing and writing both go through CabinetSetOperatingHours.OperatingHoursImpl, so
            // this list uses the same element form as the set command.
            this.operatingHours.add(new CabinetSetOperatingHours.OperatingHoursImpl(child));
        }
    }

    public CabinetOperatingHoursList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CabinetOperatingHours> operatingHours) {
        super(schemaVersion, request, destination, device);
        // The caller's collection is copied. A null collection makes addAll throw
        // NullPointerException.
        this.operatingHours.addAll(operatingHours);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public List<CabinetOperatingHours> getOperatingHours() {
        // A read-only view over the live list, not a snapshot.
        return Collections.unmodifiableList(this.operatingHours);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes one operatingHours child per entry, in list order. An empty list writes nothing.
        for (final CabinetOperatingHours hours : this.operatingHours) {
            CabinetSetOperatingHours.OperatingHoursImpl.write(commandElement, hours);
        }
    }
}
