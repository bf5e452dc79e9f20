package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsDeviceMulticastEndPoint;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * communications.mcastList: the multicast groups the EGM has joined ({@code multicastEndPoint}: group, device class
 * and id, location), in answer to getMcastList.
 */
@AnnotationGSACommand(frameKey = CommunicationsMcastList.COMMAND_NAME, summary = CommunicationsMcastList.SUMMARY,
        commandTag = CommunicationsMcastList.COMMAND_NAME)
public class CommunicationsMcastList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mcastList";
    public static final String SUMMARY = "communications.mcastList";

    /**
     * A private copy. Callers see it only through an unmodifiable view.
     */
    private final List<CommunicationsDeviceMulticastEndPoint> endPoints;

    public CommunicationsMcastList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.endPoints = readEndPoints(element);
    }

    /** The EGM's answer. */
    public CommunicationsMcastList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends CommunicationsDeviceMulticastEndPoint> endPoints) {
        super(schemaVersion, request, destination, device);
        // Copies the collection, so later changes to the caller's collection do not reach this
        // command. A null collection throws.
        this.endPoints = new ArrayList<>(endPoints);
    }

    private static List<CommunicationsDeviceMulticastEndPoint> readEndPoints(final Element element) {
        final List<CommunicationsDeviceMulticastEndPoint> result = new ArrayList<>();
        // One end point per multicastEndPoint child; with no children the list is empty.
        for (final Element endPoint : G2sXml.children(element, "multicastEndPoint")) {
            // deviceClass and multicastLocation may be absent. A missing value stays null instead
            // of being passed to DeviceClass.getInstance or the MulticastLocation constructor.
            final String deviceClass = G2sXml.readString(endPoint, "deviceClass");
            final String location = G2sXml.readString(endPoint, "multicastLocation");
            result.add(new CommunicationsDevice.CommunicationsDeviceMulticastEndPointImpl(
                    new MulticastId(G2sXml.readString(endPoint, "multicastId")),
                    (deviceClass == null) ? null : DeviceClass.getInstance(deviceClass),
                    G2sXml.readDeviceId(endPoint, "deviceId"),
                    (location == null) ? null : new MulticastLocation(location), null));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The groups, in the order listed. */
    public List<CommunicationsDeviceMulticastEndPoint> getEndPoints() {
        // A read-only view of the internal list, not a copy.
        return Collections.unmodifiableList(this.endPoints);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final CommunicationsDeviceMulticastEndPoint endPoint : this.endPoints) {
            final Element element = G2sXml.addChild(commandElement, "multicastEndPoint");
            // Each field is null-checked because end points given to the answering constructor may
            // lack any of them. A null value is passed on to G2sXml.write as is.
            G2sXml.write(element, "multicastId",
                    (endPoint.getMulticastId() == null) ? null : endPoint.getMulticastId().getValue());
            G2sXml.write(element, "deviceClass",
                    (endPoint.getMulticastDeviceClass() == null) ? null : endPoint.getMulticastDeviceClass().getFacet());
            G2sXml.write(element, "deviceId", endPoint.getMulticastDeviceId());
            G2sXml.write(element, "multicastLocation",
                    (endPoint.getMulticastLocation() == null) ? null : endPoint.getMulticastLocation().getValue());
        }
    }
}
