package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.IDRestriction;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.function.Function;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * mystery.setMysteryMessage: the host shows a message to the player (any player, or the one of this id).
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryMessage.COMMAND_NAME, summary = MysterySetMysteryMessage.SUMMARY,
        commandTag = MysterySetMysteryMessage.COMMAND_NAME)
public class MysterySetMysteryMessage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryMessage";
    public static final String SUMMARY = "mystery.setMysteryMessage";
    /**
     * Answered by a plain acknowledgement, where the lock-out and state commands are answered by
     * mystery.mysteryStatus.
     */
    public static final String EXPECTED_RESPONSE = "mystery.setMysteryMessageAck";
    public static final Class<MysterySetMysteryMessageAck> EXPECTED_RESPONSE_CLASS = MysterySetMysteryMessageAck.class;

    /**
     * Defaults agree with the fallbacks used when parsing or reading parameters. The enum fields
     * start as NONE.
     */
    private String idNumber = "";
    private IdReaderType idReaderType = IdReaderType.NONE;
    private IDRestriction idRestriction = IDRestriction.NONE;
    private int messageDuration = 0;
    private String playerId = "";
    private String textMessage = "";

    public MysterySetMysteryMessage(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sBeanXml.readString(node, "idNumber", "");
        // A null from readEnum is replaced by NONE, so a parsed command never holds a null reader
        // type or restriction.
        this.idReaderType = orDefault(G2sXml.readEnum(node, "idReaderType", IdReaderType::getInstance),
                IdReaderType.NONE);
        this.idRestriction = orDefault(G2sXml.readEnum(node, "idRestriction", IDRestriction::getInstance),
                IDRestriction.NONE);
        // Read as a long and narrowed to int. Only values within int range keep their value.
        this.messageDuration = (int) G2sBeanXml.readLong(node, "messageDuration", 0);
        this.playerId = G2sBeanXml.readString(node, "playerId", "");
        this.textMessage = G2sBeanXml.readString(node, "textMessage", "");
    }

    public MysterySetMysteryMessage(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /**
     * Arguments are stored as given, with no null check, so a null here is held and written as is.
     */
    public MysterySetMysteryMessage(final G2sDeviceIdentifier device, final String idNumber,
            final IdReaderType idReaderType, final IDRestriction idRestriction, final int messageDuration,
            final String playerId, final String textMessage) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idNumber = idNumber;
        this.idReaderType = idReaderType;
        this.idRestriction = idRestriction;
        this.messageDuration = messageDuration;
        this.playerId = playerId;
        this.textMessage = textMessage;
    }

    public MysterySetMysteryMessage(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.idNumber = G2sBeanXml.param(params, "Id Number", "idNumber", "");
        // Read as text with a null default and resolved by paramOf. An absent or blank entry gives
        // NONE without calling getInstance.
        this.idReaderType = paramOf(G2sBeanXml.param(params, "Id Reader Type", "idReaderType", (String) null),
                IdReaderType::getInstance, IdReaderType.NONE);
        this.idRestriction = paramOf(G2sBeanXml.param(params, "Id Restriction", "idRestriction", (String) null),
                IDRestriction::getInstance, IDRestriction.NONE);
        // Narrowed from long to int, as in the message constructor.
        this.messageDuration = (int) G2sBeanXml.param(params, "Message Duration", "messageDuration", (long) 0);
        this.playerId = G2sBeanXml.param(params, "Player Id", "playerId", "");
        this.textMessage = G2sBeanXml.param(params, "Text Message", "textMessage", "");
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Id Number", attributeTag = "idNumber", isEditable = true, defaultValue = "")
    public String getIdNumber() {
        return this.idNumber;
    }

    @AnnotationPresentation(name = "Id Reader Type", attributeTag = "idReaderType", isEditable = true,
            defaultValue = "")
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @AnnotationPresentation(name = "Id Restriction", attributeTag = "idRestriction", isEditable = true,
            defaultValue = "")
    public IDRestriction getIdRestriction() {
        return this.idRestriction;
    }

    @AnnotationPresentation(name = "Message Duration", attributeTag = "messageDuration", isEditable = true,
            defaultValue = "0")
    public int getMessageDuration() {
        return this.messageDuration;
    }

    @AnnotationPresentation(name = "Player Id", attributeTag = "playerId", isEditable = true, defaultValue = "")
    public String getPlayerId() {
        return this.playerId;
    }

    @AnnotationPresentation(name = "Text Message", attributeTag = "textMessage", isEditable = true, defaultValue = "")
    public String getTextMessage() {
        return this.textMessage;
    }

    /** Checks that the command came in a request or a notification session. */
    public void validateRequestOrNotification() {
        // Any session that is neither a request nor a notification fails. The message names the
        // qualified command and the session's facet.
        if (!isRequest() && !isNotification()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a request or notification session, not "
                    + getSessionType().getFacet());
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The same attributes are read back by the message constructor, so names must stay in
        // step.
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "idReaderType", this.idReaderType);
        G2sXml.write(commandElement, "idRestriction", this.idRestriction);
        G2sXml.write(commandElement, "messageDuration", this.messageDuration);
        G2sXml.write(commandElement, "playerId", this.playerId);
        G2sXml.write(commandElement, "textMessage", this.textMessage);
    }

    private static <T> T orDefault(final T value, final T defaultValue) {
        // A non-null value is kept. Only null is replaced by the default.
        return (value == null) ? defaultValue : value;
    }

    private static <T> T paramOf(final String text, final Function<String, T> byFacet, final T defaultValue) {
        // Null, empty or whitespace-only text gives the default without calling byFacet. Other
        // text is trimmed first, so surrounding spaces never reach the lookup.
        return (text == null || text.trim().isEmpty()) ? defaultValue : byFacet.apply(text.trim());
    }
}
