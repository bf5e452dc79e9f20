package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * The initial request from an S2S client to the S2S Server indicating that it is connecting to the server.
 * <dl>
 * <dt>Issued by</dt>
 * <dd>Client</dd>
 * <dt>Received by</dt>
 * <dd>s2s</dd>
 * </dl>
 *
 * <p>
 * <b>Example</b>
 *
 * <pre>
 * <commsOnLine s2sVersion="1.2.6" s2sLocation="" schemaVersion="1.4" propertyId="1000000"/ >
 * </pre>
 *
 * </p>
 */
@AnnotationGSACommand(
    frameKey = CommunicationsCommsOnLine.COMMAND_NAME,
    summary = CommunicationsCommsOnLine.SUMMARY)
public final class CommunicationsCommsOnLine extends S2sCommunicationsCommand
    implements S2sNotificationCommand, S2sClientCommand
{
    public static final String SUMMARY = "communications.commsOnLine";

    static final String COMMAND_NAME = "commsOnLine";

    /**
     * Both attributes of this command are read and written under the base tag, while the
     * presentation annotations refer to S2S3_TAG.
     */
    private static final String BASE_TAG          = "base";

    private static final String S2S3_TAG          = "s2s3";

    /**
     * This field is null when the parsed command has no s2sLocation attribute.
     */
    private final S2sSystem s2sLocation;

    private final String          s2sVersion;

    /**
     *
     * @param params The parameters containing the values required for construction.
     */
    public CommunicationsCommsOnLine(final CommandParams params) throws Exception
    {
        // A schemaVersion or propertyId that cannot be parsed makes the constructor throw.
        super(CommunicationsCommsOnLine.COMMAND_NAME, S2sSchemaVersion.getInstance(
            params.getStringParam("schemaVersion")), S2sPropertyId.getInstance(params.getStringParam("propertyId")));

        // The parameter names must match the @AnnotationPresentation names on the getters.
        s2sVersion = params.getStringParam("S2S Version");
        s2sLocation = S2sSystem.getInstance(params.getStringParam("S2S Location"));
    }

    /**
     *
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsOnLine(final S2sMessage message, final Element classElement,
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
     * @param s2sLocation The S2S system location of this command.
     */
    public CommunicationsCommsOnLine(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
        final String s2sVersion, final S2sSystem s2sLocation)
    {
        // The two values are stored exactly as they are passed in.
        super(CommunicationsCommsOnLine.COMMAND_NAME, schemaVersion, propertyId);

        this.s2sVersion = s2sVersion;
        this.s2sLocation = s2sLocation;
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
    private CommunicationsCommsOnLine(final S2sSchemaVersion schemaVersion, final Element bodyNode,
        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        super(CommunicationsCommsOnLine.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);

        // "1.2.6" is used when the attribute is absent, while the editor default is "1.5.0".
        s2sVersion =
            S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLine.BASE_TAG, commandElement, "s2sVersion",
                "1.2.6");
        // The cast to S2sSystem picks the S2sSystem overload of getAttribute; a null default means
        // the field stays null when the attribute is missing.
        s2sLocation =
            S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsOnLine.BASE_TAG, commandElement, "s2sLocation",
                (S2sSystem) null);
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {
        // s2sVersion is written under the base tag, the same tag the parsing constructor reads it
        // from.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLine.BASE_TAG, commandElement, "s2sVersion",
            s2sVersion);
        // s2sLocation is written only when present, matching a parsed command that had no such attribute.
        if (s2sLocation != null)
        {
            S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsOnLine.BASE_TAG, commandElement,
                "s2sLocation", s2sLocation.getValue());
        }
    }

    // /---------
    // / Getters
    // /---------
    /***
     *
     * @return The S2S System Location of this command
     */
    @AnnotationPresentation (
        description = "S2S Location",
        name = "S2S Location",
        isEditable = true,
        defaultValue = "",
        attributeTag = CommunicationsCommsOnLine.S2S3_TAG,
        displayIndex = 1002)
    @ClassUtil.InvokedByReflection
    public S2sSystem getS2sLocation()
    {
        // Called by reflection to fill the editor, where it is shown second (displayIndex 1002).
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
        attributeTag = CommunicationsCommsOnLine.S2S3_TAG,
        displayIndex = 1001)
    @ClassUtil.InvokedByReflection
    public String getS2sVersion()
    {
        return s2sVersion;
    }
}
