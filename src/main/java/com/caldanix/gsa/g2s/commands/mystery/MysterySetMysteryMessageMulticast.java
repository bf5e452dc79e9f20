package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryMessageMulticast: the host shows a message to the players of a multicast group.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryMessageMulticast.COMMAND_NAME,
        summary = MysterySetMysteryMessageMulticast.SUMMARY,
        commandTag = MysterySetMysteryMessageMulticast.COMMAND_NAME)
public class MysterySetMysteryMessageMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    /**
     * Unlike setMysteryMessage, no expected response is declared for this multicast form.
     */
    public static final String COMMAND_NAME = "setMysteryMessageMulticast";
    public static final String SUMMARY = "mystery.setMysteryMessageMulticast";

    /**
     * Set only by the sending constructor. A parsed command leaves it null, and getMulticastId
     * then asks the base class.
     */
    private MulticastId multicastId;
    private String idNumber = "";
    private IdReaderType idReaderType = IdReaderType.NONE;
    private IDRestriction idRestriction = IDRestriction.NONE;
    private int messageDuration = 0;
    private String playerId = "";
    private String textMessage = "";

    /**
     * Parses a received command. The multicast id is not read from the node; getMulticastId
     * supplies it from the base class.
     */
    public MysterySetMysteryMessageMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sBeanXml.readString(node, "idNumber", "");
        this.idReaderType = orDefault(G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance),
                IdReaderType.NONE);
        this.idRestriction = orDefault(G2sXml.readEnum(node, "idRestriction", IDRestriction::getInstance),
                IDRestriction.NONE);
        this.messageDuration = (int) G2sBeanXml.readLong(node, "messageDuration", 0);
        this.playerId = G2sBeanXml.readString(node, "playerId", "");
        this.textMessage = G2sBeanXml.readString(node, "textMessage", "");
    }

    public MysterySetMysteryMessageMulticast(final MulticastId multicastId, final String idNumber,
            final IdReaderType idReaderType, final IDRestriction idRestriction, final int messageDuration,
            final String playerId, final String textMessage) {
        // A multicast goes to every mystery device, so the target is the mystery class with
        // DeviceId.ALL_DEVICES rather than one device.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.MYSTERY,
                DeviceId.ALL_DEVICES));
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.idRestriction = idRestriction;
        this.messageDuration = messageDuration;
        this.playerId = playerId;
        this.textMessage = textMessage;
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    public int getMessageDuration() {
        return this.messageDuration;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getTextMessage() {
        return this.textMessage;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // An id given at construction wins. Otherwise the base class supplies the one the command
        // came in on.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    /** Checks that the command came in a request or a notification session. */
    public void validateRequestOrNotification() {
        // Any session that is neither a request nor a notification fails with an
        // IllegalStateException naming the facet.
        if (!isRequest() && !isNotification()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a request or notification session, not "
                    + getSessionType().getFacet());
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Same attributes and order as setMysteryMessage, so both forms carry a message alike.
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idRestriction", this.idRestriction);
        G2sXml.write(commandElement, "messageDuration", this.messageDuration);
        G2sXml.write(commandElement, "playerId", this.playerId);
        G2sXml.write(commandElement, "textMessage", this.textMessage);
    }

    private static <T> T orDefault(final T value, final T defaultValue) {
        return (value == null) ? defaultValue : value;
    }
}
