package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * Sent when a client wants the connection to the S2S host to be closed down.  S2S server responds with commsOffLineAck.
 * <dl>
 * <dt>Issued by</dt>
 * <dd>Client</dd>
 * <dt>Received by</dt>
 * <dd>s2s</dd>
 * <dt>Expected Response</dt>
 * <dd>&lt;commsOffLineAck&gt;</dd>
 * </dl>
 */
@AnnotationGSACommand(
        frameKey = CommunicationsCommsOffLine.COMMAND_NAME,
        summary = CommunicationsCommsOffLine.SUMMARY)
public class CommunicationsCommsOffLine extends S2sCommunicationsCommand implements S2sRequestCommand,
        S2sNotificationCommand, S2sClientCommand
{
    /**
     * Summary key of the reply expected for this request; it must equal
     * CommunicationsCommsOffLineAck.SUMMARY.
     */
    public static final String EXPECTED_RESPONSE = "communications.commsOffLineAck";

    /**
     * The class of that same reply, which has to agree with EXPECTED_RESPONSE.
     */
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS =
            CommunicationsCommsOffLineAck.class;

    public static final String SUMMARY = "communications.commsOffLine";

    /**
     * The wire name of the element, also used as the registration frame key.
     */
    static final String COMMAND_NAME = "commsOffLine";

    /**
     *
     * @param params The parameters containing the values required for construction.
     */
    public CommunicationsCommsOffLine(final CommandParams params) throws Exception
    {
        // Only the schema version and property id are read, because this command carries no
        // attributes of its own.
        super(CommunicationsCommsOffLine.COMMAND_NAME, S2sSchemaVersion.getInstance(
                params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));
    }

    /**
     *
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsOffLine(final S2sMessage message, final Element classElement,
        final Element commandElement)
    {
        // Takes the pieces of the received message and hands them to the private parsing
        // constructor.
        this(message.getSchemaVersion(), message.getBodyNode(), classElement, commandElement, message.getXmlContent());
    }

    /**
     *
     * @param schemaVersion The schema version in use for the command.
     * @param propertyId The property Id to which the command relates.
     */
    public CommunicationsCommsOffLine(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId)
    {
        // The plain constructor for building the command in code; it needs only the schema version
        // and the property id.
        super(CommunicationsCommsOffLine.COMMAND_NAME, schemaVersion, propertyId);
    }

    // /m-------------
    // / Constructor
    // /--------------
    /***
     *
     * @param schemaVersion The schema version in use for the command.
     * @param bodyNode The DOM element representing the message body from which this command is constructed.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     * @param xml The raw XML from which the message containing the command was constructed.
     */
    private CommunicationsCommsOffLine(final S2sSchemaVersion schemaVersion, final Element bodyNode,
        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        // Everything is parsed by the superclass, since this command adds no fields.
        super(CommunicationsCommsOffLine.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {
    }
}
