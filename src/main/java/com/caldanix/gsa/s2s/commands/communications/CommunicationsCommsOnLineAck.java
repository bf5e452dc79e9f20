package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * The S2S server acknowledges a commsOnLineEx message.
 * <dl>
 * <dt>Issued by</dt>
 * <dd>s2s</dd>
 * <dt>Received by</dt>
 * <dd>Client</dd>
 * <dt>Response to</dt>
 * <dd>commsOnLineEx</dd>
 * </dl>
 * <p/>
 * <p/>
 * <b>Example</b>
 * 
 * <pre>
 * <commsOnLineAck s2sVersion="1.2.6" systemInfoId="1000000" schemaVersion="1.4" propertyId="1000000"/ >
 * </pre>
 * 
 * </p>
 */
@AnnotationGSACommand (
    frameKey = CommunicationsCommsOnLineAck.COMMAND_NAME,
    summary = CommunicationsCommsOnLineAck.SUMMARY,
    commandTag = CommunicationsCommsOnLineAck.COMMAND_TAG)
public final class CommunicationsCommsOnLineAck extends S2sCommunicationsCommand
    implements S2sResponseCommand, S2sHostCommand
{
    // Unlike the other commands in this package, COMMAND_NAME is public here.
    public static final String  COMMAND_NAME = "commsOnLineAck";

    public static final String  SUMMARY      = "communications.commsOnLineAck";

    // Tag for the command and its attributes; it is also returned by getCommandTag.
    static final String         COMMAND_TAG  = "s2s3";

    // When parsed, this falls back to "1.2.6" if the attribute is absent.
    private final String        s2sVersion;

    private final S2sSystemInfoId systemInfoId;

    /**
     *
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsOnLineAck(final S2sMessage message, final Element classElement,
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
     * @param s2sVersion The version of the S2S server on this command
     * @param systemInfoId The system info Id of this command.
     */
    public CommunicationsCommsOnLineAck(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
        final String s2sVersion, final S2sSystemInfoId systemInfoId)
    {
        // The caller's values are stored as they are; systemInfoId must not be null if the command
        // is going to be serialised.
        super(CommunicationsCommsOnLineAck.COMMAND_NAME, schemaVersion, propertyId);

        this.s2sVersion = s2sVersion;
        this.systemInfoId = systemInfoId;
    }

    // /m--------------
    // / Constructor
    // /---------------
    /***
     *
     * @param schemaVersion The schema version in use for the command.
     * @param bodyNode The DOM element representing the message body from which this command is constructed.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     * @param xml The raw XML from which the message containing the command was constructed.
     */
    private CommunicationsCommsOnLineAck(final S2sSchemaVersion schemaVersion, final Element bodyNode,
        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        super(CommunicationsCommsOnLineAck.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);

        // "1.2.6" is used when the attribute is missing, while the editor default is "1.5.0".
        s2sVersion =
            S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLineAck.COMMAND_TAG, commandElement,
                "s2sVersion", "1.2.6");
        // A missing systemInfoId becomes 0 here, while the presentation default is "1" and
        // CommunicationsCommsOnLineEx falls back to 1.
        systemInfoId =
            new S2sSystemInfoId(S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLineAck.COMMAND_TAG,
                commandElement, "systemInfoId", 0L));
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {
        // Both attributes are written under COMMAND_TAG, the same tag the parser reads them from.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLineAck.COMMAND_TAG, commandElement,
            "s2sVersion", s2sVersion);
        // Calls getValue on systemInfoId, so the field must not be null.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLineAck.COMMAND_TAG, commandElement,
            "systemInfoId", systemInfoId.getValue());
    }

    // /---------
    // / Getters
    // /---------
    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandTag()
    {
        // Must return the same tag that the annotation gives as commandTag.
        return CommunicationsCommsOnLineAck.COMMAND_TAG;
    }

    /***
     *
     * @return The S2S Version Number of this command
     */
    @AnnotationPresentation (
        description = "S2S Version Number",
        name = "S2S Version",
        isEditable = true,
        attributeTag = CommunicationsCommsOnLineAck.COMMAND_TAG,
        defaultValue = "1.5.0",
        displayIndex = 1001)
    @ClassUtil.InvokedByReflection
    public String getS2sVersion()
    {
        // Shown first in the editor (displayIndex 1001).
        return s2sVersion;
    }

    /***
     *
     * @return The System Info ID of this command
     */
    @AnnotationPresentation (
        description = "System Info ID",
        name = "System Info ID",
        isEditable = true,
        attributeTag = CommunicationsCommsOnLineAck.COMMAND_TAG,
        defaultValue = "1",
        displayIndex = 1002)
    @ClassUtil.InvokedByReflection
    public S2sSystemInfoId getSystemInfoId()
    {
        // Shown second in the editor (displayIndex 1002).
        return systemInfoId;
    }
}
