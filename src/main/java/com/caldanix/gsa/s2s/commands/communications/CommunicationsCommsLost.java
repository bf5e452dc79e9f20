package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sNotificationCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * Notification that communications have been lost.
 */
@AnnotationGSACommand (
    frameKey = CommunicationsCommsLost.COMMAND_NAME,
    summary = CommunicationsCommsLost.SUMMARY)
public final class CommunicationsCommsLost extends S2sCommunicationsCommand
    implements S2sNotificationCommand, S2sClientCommand
{
    // Key under which the command is registered in its @AnnotationGSACommand summary; it follows
    // the "communications.<command>" pattern that the other commands in this package use.
    public static final String SUMMARY = "communications.commsLost";

    // The wire name of the command element, passed to every superclass constructor and used as the
    // registration frame key.
    static final String COMMAND_NAME = "commsLost";

    // Namespace tag for the three attributes, so they are read and written only when the schema
    // version has the s2s3 namespace.
    private static final String S2S3_TAG = "s2s3";

    private final S2sChannelType channelType;

    private final S2sSystem      commandFromSystem;

    private final S2sSystem      commandToSystem;

    /**
     * 
     * @param params The parameters containing the values required for construction.
     */
    public CommunicationsCommsLost(final CommandParams params) throws Exception
    {
        // A schemaVersion or propertyId string that getInstance cannot parse makes this
        // constructor fail, which is why it declares Exception.
        super(CommunicationsCommsLost.COMMAND_NAME, S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));

        // Schemas without the s2s3 namespace carry none of these attributes, so defaults are used.
        if (getSchemaVersion().doesNamespaceTagExist(CommunicationsCommsLost.S2S3_TAG))
        {
            // The parameter names here must match the @AnnotationPresentation names on the
            // getters, because those are the keys the edited values are stored under.
            channelType = S2sChannelType.getInstance(params.getStringParam("Channel Type"));
            commandFromSystem = S2sSystem.getInstance(params.getStringParam("From System"));
            commandToSystem = S2sSystem.getInstance(params.getStringParam("To System"));
        }
        else
        {
            // Same fallbacks the DOM constructor uses for missing attributes, so a command built
            // for an older schema gets the same values whether it comes from parameters or from
            // parsed XML.
            channelType = S2sChannelType.getDefault();
            commandFromSystem = S2sSystem.INDECIPHERABLE;
            commandToSystem = S2sSystem.INDECIPHERABLE;
        }
    }

    /**
     * 
     * @param message The raw received S2S message.
     * @param classElement The DOM element representing the message class that this command was found among.
     * @param commandElement The DOM element representing the command node from which this command is constructed.
     */
    public CommunicationsCommsLost(final S2sMessage message, final Element classElement, final Element commandElement)
    {
        // Takes the schema version, body node and raw XML from the received message and hands them
        // to the private parsing constructor.
        this(message.getSchemaVersion(), message.getBodyNode(), classElement, commandElement, message.getXmlContent());
    }

    /**
     * 
     * @param schemaVersion The schema version in use for the command.
     * @param propertyId The property Id to which the command relates.
     * @param channelType The type of channel to which the command relates.
     * @param fromSystem The Id of the system from which the command originates.
     * @param toSystem The Id of the system to which the command is directed.
     */
    public CommunicationsCommsLost(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId,
        final S2sChannelType channelType, final S2sSystem fromSystem, final S2sSystem toSystem)
    {
        // No s2s3 check is made on this path, so the caller's values are stored as given;
        // attachCommandAttributes still decides later whether they are written.
        super(CommunicationsCommsLost.COMMAND_NAME, schemaVersion, propertyId);

        // These three fields are final, and every constructor assigns each of them exactly once.
        this.channelType = channelType;
        commandFromSystem = fromSystem;
        commandToSystem = toSystem;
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
    private CommunicationsCommsLost(final S2sSchemaVersion schemaVersion, final Element bodyNode,
        final Element classElement, final Element commandElement, final XmlContent xml)
    {
        // The superclass receives the class and command elements before the s2s3 attributes below
        // are read from commandElement.
        super(CommunicationsCommsLost.COMMAND_NAME, schemaVersion, bodyNode, classElement, commandElement, xml);

        // POINT_TO_POINT is the fallback when the attribute is absent or the schema has no s2s3
        // namespace; it matches the default given to addAttribute in attachCommandAttributes.
        channelType = S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsLost.S2S3_TAG, commandElement,
            "channelType", S2sChannelType.POINT_TO_POINT);
        commandFromSystem = S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsLost.S2S3_TAG, commandElement,
            "fromSystem", S2sSystem.INDECIPHERABLE);
        commandToSystem = S2sDomUtils.getAttribute(schemaVersion, CommunicationsCommsLost.S2S3_TAG, commandElement,
            "toSystem", S2sSystem.INDECIPHERABLE);
    }

    // /m-------------
    // / Public Methods
    // /--------------
    @Override
    public void attachCommandAttributes(final Element commandElement)
        throws S2sMessageFactory.S2sMessageValidationException
    {
        // The last argument is the same default the parser uses, so the value that is written and
        // the value read back stay in line.
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsLost.S2S3_TAG, commandElement, "channelType",
            channelType, S2sChannelType.POINT_TO_POINT);
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsLost.S2S3_TAG, commandElement, "fromSystem",
            commandFromSystem, S2sSystem.INDECIPHERABLE);
        S2sDomUtils.addAttribute(getSchemaVersion(), CommunicationsCommsLost.S2S3_TAG, commandElement, "toSystem",
            commandToSystem, S2sSystem.INDECIPHERABLE);
    }

    // /---------
    // / Getters
    // /---------
    /***
     * 
     * @return The Channel Type of the command
     */
    @AnnotationPresentation (
        description = "Channel Type",
        name = "Channel Type",
        isEditable = true,
        attributeTag = CommunicationsCommsLost.S2S3_TAG,
        defaultValue = "S2S_pointToPoint",
        displayIndex = 1004)
    @ClassUtil.InvokedByReflection
    public S2sChannelType getChannelType()
    {
        // The getters are called by reflection to fill the editor; the displayIndex values 1004 to
        // 1006 set their order.
        return channelType;
    }

    /***
     * 
     * @return The commandFromSystem of the command
     */
    @AnnotationPresentation (
        description = "From System",
        name = "From System",
        isEditable = true,
        attributeTag = CommunicationsCommsLost.S2S3_TAG,
        defaultValue = "",
        displayIndex = 1005)
    @ClassUtil.InvokedByReflection
    public S2sSystem getCommandFromSystem()
    {
        // The presentation default for this field is an empty string, while the constructors fall
        // back to INDECIPHERABLE.
        return commandFromSystem;
    }

    /***
     * 
     * @return The commandToSystem of the command
     */
    @AnnotationPresentation (
        description = "To System",
        name = "To System",
        isEditable = true,
        attributeTag = CommunicationsCommsLost.S2S3_TAG,
        defaultValue = "S2S_indecipherable",
        displayIndex = 1006)
    @ClassUtil.InvokedByReflection
    public S2sSystem getCommandToSystem()
    {
        // The presentation default "S2S_indecipherable" is the text form of the INDECIPHERABLE
        // fallback used in the constructors.
        return commandToSystem;
    }
}
