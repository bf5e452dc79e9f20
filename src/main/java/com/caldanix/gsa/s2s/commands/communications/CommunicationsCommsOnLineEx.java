package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * The initial request from a client to the S2S Server indicating that it is connecting to the server.
 * <dl>
 * <dt>Issued by</dt>
 * <dd>Client</dd>
 * <dt>Received by</dt>
 * <dd>s2s</dd>
 * <dt>Expected Response</dt>
 * <dd>&lt;commsOnLineAck&gt;</dd>
 * </dl>
 * <p/>
 * <p/>
 * <b>Example</b>
 * 
 * <pre>
 * <commsOnLineEx s2sVersion="1.5.0" s2sLocation="" systemInfoId="" schemaVersion="1.4" propertyId="1000000" / >
 * </pre>
 * 
 * </p>
 */
@AnnotationGSACommand (
    frameKey = CommunicationsCommsOnLineEx.COMMAND_NAME,
    summary = CommunicationsCommsOnLineEx.SUMMARY,
    commandTag = CommunicationsCommsOnLineEx.COMMAND_TAG)
public final class CommunicationsCommsOnLineEx extends S2sCommunicationsCommand
    implements S2sRequestCommand, S2sClientCommand
{
    // Summary key of the expected reply; it must equal CommunicationsCommsOnLineAck.SUMMARY.
    public static final String  EXPECTED_RESPONSE       = "communications.commsOnLineAck";

    // The class of that same reply, which has to agree with EXPECTED_RESPONSE.
    public static final Class<? extends S2sCommand>    EXPECTED_RESPONSE_CLASS = CommunicationsCommsOnLineAck.class;

    public static final String  SUMMARY = "communications.commsOnLineEx";

    static final String         COMMAND_NAME            = "commsOnLineEx";

    // All three attributes are read and written under this tag.
    static final String         COMMAND_TAG             = "s2s3";

    // This field is null when the parsed command has no s2sLocation attribute.
    private final S2sSystem       s2sLocation;

    private final String          s2sVersion;

    private final S2sSystemInfoId systemInfoId;

    /**
     *
     * @param params The parameters containing the values required for construction.
     */
    public CommunicationsCommsOnLineEx(final CommandParams params) throws Exception
    {
        // A schemaVersion or propertyId that cannot be parsed makes the constructor throw.
        super(CommunicationsCommsOnLineEx.COMMAND_NAME, S2sSchemaVersion.getInstance(params
            .getStringParam("schemaVersion")), S2sPropertyId.getInstance(params.getStringParam("propertyId")));

        // These parameter names must match the @AnnotationPresentation names on the getters.
        s2sVersion = params.getStringParam("S2S Version");
        s2sLocation = S2sSystem.getInstance(params.getStringParam("S2S Location"));
        // System Info ID is read as a long parameter, unlike the string parameters above it.
        systemInfoId = new S2sSystemInfoId(params.getLongParam("System Info ID"));
    }

    /**
     *
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsOnLineEx(final S2sMessage message, final Element classElement, final Element commandElement)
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
     * @param s2sLocation The S2S system location of this command.
     * @param systemInfoId The system info Id of this command.
     */
    public CommunicationsCommsOnLineEx(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
                                       final String s2sVersion, final S2sSystem s2sLocation, final S2sSystemInfoId systemInfoId)
    {
        // The three values are stored exactly as they are passed in.
        super(CommunicationsCommsOnLineEx.COMMAND_NAME, schemaVersion, propertyId);

        this.s2sVersion = s2sVersion;
        this.s2sLocation = s2sLocation;
        this.systemInfoId = systemInfoId;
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
    private CommunicationsCommsOnLineEx(final S2sSchemaVersion schemaVersion, final Element bodyNode,
                                        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        super(CommunicationsCommsOnLineEx.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);

        // The parse default "1.5.0" matches the editor default, unlike commsOnLine and
        // commsOnLineAck, which fall back to "1.2.6".
        s2sVersion =
            S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLineEx.COMMAND_TAG, commandElement, "s2sVersion",
                "1.5.0");
        // The cast picks the S2sSystem overload of getAttribute; a missing attribute leaves the
        // field null.
        s2sLocation =
            S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLineEx.COMMAND_TAG, commandElement, "s2sLocation",
                (S2sSystem) null);
        // A missing systemInfoId becomes 1, which agrees with the presentation default.
        systemInfoId =
            new S2sSystemInfoId(S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLineEx.COMMAND_TAG,
                commandElement, "systemInfoId", 1L));
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {
        // Each attribute is written under the same tag it is read from in the parsing constructor.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLineEx.COMMAND_TAG, commandElement, "s2sVersion",
            s2sVersion);
        // s2sLocation is written only when present, as it may be absent from a parsed command.
        if (s2sLocation != null)
        {
            S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLineEx.COMMAND_TAG, commandElement, "s2sLocation",
                s2sLocation.getValue());
        }
        // Calls getValue on systemInfoId, so that field must not be null.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLineEx.COMMAND_TAG, commandElement,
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
        return CommunicationsCommsOnLineEx.COMMAND_TAG;
    }

    /***
     *
     * @return The S2S System Location of this command
     */
    @AnnotationPresentation (
        description = "S2S Location",
        name = "S2S Location",
        isEditable = true,
        defaultValue = "",
        attributeTag = CommunicationsCommsOnLineEx.COMMAND_TAG,
        displayIndex = 1002)
    @ClassUtil.InvokedByReflection
    public S2sSystem getS2sLocation()
    {
        return s2sLocation;
    }

    /***
     *
     * @return The S2S Version Number of this command
     */
    @AnnotationPresentation (
        description = "S2S Version Number",
        name = "S2S Version",
        isEditable = true,
        defaultValue = "1.5.0",
        attributeTag = CommunicationsCommsOnLineEx.COMMAND_TAG,
        displayIndex = 1001)
    @ClassUtil.InvokedByReflection
    public String getS2sVersion()
    {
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
        defaultValue = "1",
        attributeTag = CommunicationsCommsOnLineEx.COMMAND_TAG,
        displayIndex = 1003)
    @ClassUtil.InvokedByReflection
    public S2sSystemInfoId getSystemInfoId()
    {
        // Shown third in the editor, after the version and the location.
        return systemInfoId;
    }
}
