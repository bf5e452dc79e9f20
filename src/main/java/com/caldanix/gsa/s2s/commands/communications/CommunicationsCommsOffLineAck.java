package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * S2S server acknowledges a commsOffLine message.
 * <dl>
 * <dt>Issued by</dt>
 * <dd>s2s</dd>
 * <dt>Received by</dt>
 * <dd>Client</dd>
 * <dt>Response to</dt>
 * <dd>commsOffLine</dd>
 * </dl>
 */
@AnnotationGSACommand(
        frameKey = CommunicationsCommsOffLineAck.COMMAND_NAME,
        summary = CommunicationsCommsOffLineAck.SUMMARY,
        commandTag = CommunicationsCommsOffLineAck.COMMAND_TAG)
public final class CommunicationsCommsOffLineAck extends S2sCommunicationsCommand
        implements S2sResponseCommand, S2sHostCommand
{
    /**
     * Must equal EXPECTED_RESPONSE in CommunicationsCommsOffLine so that request and reply are
     * matched.
     */
    public static final String SUMMARY = "communications.commsOffLineAck";

    /**
     * The wire name of the reply element.
     */
    static final String COMMAND_NAME = "commsOffLineAck";

    /**
     * The command tag for this reply; it is also passed to the annotation and returned by
     * getCommandTag.
     */
    static final String COMMAND_TAG = "s2s3";

    /**
     *
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsOffLineAck(final S2sMessage message, final Element classElement,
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
    public CommunicationsCommsOffLineAck(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId)
    {
        // Used to build the acknowledgement in code; the command has no other fields.
        super(CommunicationsCommsOffLineAck.COMMAND_NAME, schemaVersion, propertyId);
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
    private CommunicationsCommsOffLineAck(final S2sSchemaVersion schemaVersion, final Element bodyNode,
        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        // The superclass does all the parsing here, because the acknowledgement has no attributes.
        super(CommunicationsCommsOffLineAck.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {

    }

    // /---------
    // / Getters
    // /---------
    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandTag()
    {
        // Must return the same tag that the @AnnotationGSACommand annotation gives as commandTag.
        return CommunicationsCommsOffLineAck.COMMAND_TAG;
    }
}
