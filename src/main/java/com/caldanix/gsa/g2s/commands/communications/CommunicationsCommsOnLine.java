package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.EquipmentType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSourceWrapper;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.core.types.Host;

import org.w3c.dom.Element;

/**
 * communications.commsOnLine: the EGM tells its host it is on-line, where it can be reached, and what changed
 * while it was away (devices reset or changed, meters reset, subscriptions lost).
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsOnLine.COMMAND_NAME, summary = CommunicationsCommsOnLine.SUMMARY,
        commandTag = CommunicationsCommsOnLine.COMMAND_NAME)
public class CommunicationsCommsOnLine extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "commsOnLine";
    public static final String SUMMARY = "communications.commsOnLine";
    public static final String EXPECTED_RESPONSE = "communications.commsOnLineAck";
    public static final Class<CommunicationsCommsOnLineAck> EXPECTED_RESPONSE_CLASS =
            CommunicationsCommsOnLineAck.class;

    private final String egmLocation;
    private final EquipmentType equipmentType;
    private final boolean deviceReset;
    private final boolean deviceChanged;
    private final boolean metersReset;
    private final boolean subscriptionLost;

    public CommunicationsCommsOnLine(final G2sMessage message) {
        super(message);
        final Element command = message.getCommandNode();
        this.egmLocation = G2sDom.getAttribute(command, "egmLocation", "");
        this.equipmentType = EquipmentType.getInstance(G2sDom.getAttribute(command, "equipmentType",
                EquipmentType.EGM.getFacet()));
        this.deviceReset = G2sDom.getBooleanAttribute(command, "deviceReset", false);
        this.deviceChanged = G2sDom.getBooleanAttribute(command, "deviceChanged", false);
        this.metersReset = G2sDom.getBooleanAttribute(command, "metersReset", false);
        this.subscriptionLost = G2sDom.getBooleanAttribute(command, "subscriptionLost", false);
    }

    /** An EGM's commsOnLine to the host. */
    public CommunicationsCommsOnLine(final G2SSchemaVersion schemaVersion, final Host host,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String egmLocation,
            final EquipmentType equipmentType, final boolean deviceReset, final boolean deviceChanged,
            final boolean metersReset, final boolean subscriptionLost) {
        super(schemaVersion, new G2sCommandSourceWrapper(host), destination, device);
        this.egmLocation = (egmLocation == null) ? "" : egmLocation;
        this.equipmentType = (equipmentType == null) ? EquipmentType.EGM : equipmentType;
        this.deviceReset = deviceReset;
        this.deviceChanged = deviceChanged;
        this.metersReset = metersReset;
        this.subscriptionLost = subscriptionLost;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The URL the EGM is reached at. */
    public String getEgmLocation() {
        return this.egmLocation;
    }

    public EquipmentType getEquipmentType() {
        return this.equipmentType;
    }

    public boolean isDeviceChanged() {
        return this.deviceChanged;
    }

    public boolean isDeviceReset() {
        return this.deviceReset;
    }

    public boolean isMetersReset() {
        return this.metersReset;
    }

    public boolean isSubscriptionLost() {
        return this.subscriptionLost;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sDom.setAttribute(commandElement, "egmLocation", this.egmLocation);
        G2sDom.setAttribute(commandElement, "equipmentType", this.equipmentType.getFacet());
        G2sDom.setAttribute(commandElement, "deviceReset", Boolean.toString(this.deviceReset));
        G2sDom.setAttribute(commandElement, "deviceChanged", Boolean.toString(this.deviceChanged));
        G2sDom.setAttribute(commandElement, "metersReset", Boolean.toString(this.metersReset));
        G2sDom.setAttribute(commandElement, "subscriptionLost", Boolean.toString(this.subscriptionLost));
    }
}
