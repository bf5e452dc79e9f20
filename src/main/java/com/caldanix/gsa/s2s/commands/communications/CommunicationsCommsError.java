package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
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
 * Command indicating that there has been an error on the communications channel.
 */
@AnnotationGSACommand(frameKey = "commsError", summary = CommunicationsCommsError.SUMMARY)
public final class CommunicationsCommsError extends S2sCommunicationsCommand implements S2sNotificationCommand,
        S2sClientCommand, S2sHostCommand {

    /**
     * 
     * Builder class for {@link CommunicationsCommsError}.
     * 
     */
    public static class Builder {

        /**
         * Fields without final have builder setters. The error code, from system, property ID and
         * schema version are fixed at construction.
         */
        private S2sChannelType channelType;
        private final String commandErrorCode;
        private String commandErrorText;
        private final S2sSystem commandFromSystem;
        private long commandInError;
        private S2sSystem commandToSystem;

        private String errorContent;
        private final S2sPropertyId propertyId;
        private final S2sSchemaVersion schemaVersion;

        /**
         * Constructor for {@link Builder}.
         * 
         * @param theSchemaVersion
         *            The S2S schema version.
         * @param thePropertyId
         *            The property ID.
         * @param theFromSystem
         *            The error is from this system.
         * @param theErrorCode
         *            Status code.
         */
        public Builder(final S2sSchemaVersion theSchemaVersion, final S2sPropertyId thePropertyId,
                final S2sSystem theFromSystem, final String theErrorCode) {
            super();
            this.schemaVersion = theSchemaVersion;
            this.propertyId = thePropertyId;

            // Set attributes to defaults
            this.commandInError = 0;
            // The error code is required and has no setter.
            this.commandErrorCode = theErrorCode;
            this.commandErrorText = "";
            // These defaults match the default values that attachCommandAttributes passes for
            // channelType and toSystem.
            this.channelType = S2sChannelType.POINT_TO_POINT;
            this.commandFromSystem = theFromSystem;
            // The XML parser falls back to INDECIPHERABLE for fromSystem too, but here fromSystem
            // is always taken from the caller.
            this.commandToSystem = S2sSystem.INDECIPHERABLE;
            // errorContent stays null unless errorContent(...) is called, while the XML parser
            // uses "" when there is no text.
            this.errorContent = null;

        }

        /**
         * Builds an instance of {@link CommunicationsCommsError}.
         * 
         * @return The generated object.
         */
        public CommunicationsCommsError build() {
            return new CommunicationsCommsError(this);
        }

        /**
         * Sets the channel type.
         * 
         * @param theChannelType
         *            The channel type.
         * @return {@link Builder}.
         */
        public Builder channelType(final S2sChannelType theChannelType) {
            this.channelType = theChannelType;
            return this;
        }

        /**
         * Sets the command error text.
         * 
         * @param theErrorText
         *            The error text.
         * @return {@link Builder}.
         */
        public Builder commandErrorText(final String theErrorText) {
            this.commandErrorText = theErrorText;
            return this;
        }

        /**
         * Sets the command ID in error.
         * 
         * @param theCommandInError
         *            The command ID in error.
         * @return {@link Builder}.
         */
        public Builder commandIdInError(final long theCommandInError) {
            this.commandInError = theCommandInError;
            return this;
        }

        /**
         * Sets the command to system.
         * 
         * @param theCommandToSystem
         *            The command to system.
         * @return {@link Builder}.
         */
        public Builder commandToSystem(final S2sSystem theCommandToSystem) {
            this.commandToSystem = theCommandToSystem;
            return this;
        }

        /**
         * Sets the free text written as the command node's text content rather than as an
         * attribute.
         */
        public Builder errorContent(final String theErrorContent) {
            this.errorContent = theErrorContent;
            return this;
        }

        /**
         * Getter for 'channelType'.
         * 
         * @return The value of 'channelType'.
         */
        S2sChannelType getChannelType() {
            return this.channelType;
        }

        /**
         * Getter for 'commandErrorCode'.
         * 
         * @return The value of 'commandErrorCode'.
         */
        String getCommandErrorCode() {
            return this.commandErrorCode;
        }

        /**
         * Getter for 'commandErrorText'.
         * 
         * @return The value of 'commandErrorText'.
         */
        String getCommandErrorText() {
            return this.commandErrorText;
        }

        /**
         * Getter for 'commandFromSystem'.
         * 
         * @return The value of 'commandFromSystem'.
         */
        S2sSystem getCommandFromSystem() {
            return this.commandFromSystem;
        }

        /**
         * Getter for 'commandInError'.
         * 
         * @return The value of 'commandInError'.
         */
        long getCommandInError() {
            return this.commandInError;
        }

        /**
         * Getter for 'commandToSystem'.
         * 
         * @return The value of 'commandToSystem'.
         */
        S2sSystem getCommandToSystem() {
            return this.commandToSystem;
        }

        /**
         * Getter for 'errorContent'.
         * 
         * @return The value of 'errorContent'.
         */
        String getErrorContent() {
            return this.errorContent;
        }

        /**
         * Getter for 'propertyId'.
         * 
         * @return The value of 'propertyId'.
         */
        S2sPropertyId getPropertyId() {
            return this.propertyId;
        }

        /**
         * Getter for 'schemaVersion'.
         * 
         * @return The value of 'schemaVersion'.
         */
        S2sSchemaVersion getSchemaVersion() {
            return this.schemaVersion;
        }

    }

    /** The command's summary. */
    public static final String SUMMARY = "communications.commsError";

    /** The name of this command. */
    private static final String COMMAND_NAME = "commsError";

    /** The base tag. */
    private static final String BASE_TAG = "base";

    /** The S2S 3 tag. */
    private static final String S2S3_TAG = "s2s3";

    /**
     * channelType, fromSystem and toSystem are written with the S2S3 tag, and the remaining
     * attributes with the base tag.
     */
    private final S2sChannelType channelType; // Attribute with default
    private final String commandErrorCode; // Attribute
    private final String commandErrorText; // Attribute
    private final S2sSystem commandFromSystem; // Attribute
    private final long commandInError; // Attribute
    private final S2sSystem commandToSystem; // Attribute
    /**
     * Unlike the other fields, errorContent is the element's text rather than an attribute.
     */
    private final String errorContent; // Command text

    /**
     * Constructor for {@code CommunicationsCommsError}.
     * 
     * @param theParams
     *            The command parameters.
     * @throws Exception
     *             Thrown when failure to extract parameters from
     *             {@code theParams}.
     */
    public CommunicationsCommsError(final CommandParams theParams) throws Exception {
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(theParams.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(theParams.getStringParam("propertyId")));

        // These keys match the name entries of the AnnotationPresentation on each getter, so edits
        // made in the GUI come back here.
        this.commandInError = theParams.getLongParam("Command In Error");
        this.commandErrorCode = theParams.getStringParam("Error Code");
        this.commandErrorText = theParams.getStringParam("Error Text");
        this.errorContent = theParams.getStringParam("Error Content");
        // An unset parameter here is converted through getInstance, so it is not replaced by
        // POINT_TO_POINT or INDECIPHERABLE as in the other constructors.
        this.channelType = S2sChannelType.getInstance(theParams.getStringParam("Channel Type"));
        this.commandFromSystem = S2sSystem.getInstance(theParams.getStringParam("From System"));
        this.commandToSystem = S2sSystem.getInstance(theParams.getStringParam("To System"));
    }

    /**
     * Constructor for {@code CommunicationsCommsError}.
     * 
     * @param theS2sMessage
     *            The S2S message.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     */
    public CommunicationsCommsError(final S2sMessage theS2sMessage, final Element theClassNode,
            final Element theCommandNode) {
        this(theS2sMessage.getSchemaVersion(), theS2sMessage.getBodyNode(), theClassNode, theCommandNode,
                theS2sMessage.getXmlContent());
    }

    /**
     * Constructor for {@link CommunicationsCommsError}.
     * 
     * @param theBuilder
     *            The builder pattern.
     */
    CommunicationsCommsError(final Builder theBuilder) {
        // The builder constructor is package-private, so other callers go through Builder.build().
        super(COMMAND_NAME, theBuilder.getSchemaVersion(), theBuilder.getPropertyId());

        this.commandInError = theBuilder.getCommandInError();
        this.commandErrorCode = theBuilder.getCommandErrorCode();
        this.commandErrorText = theBuilder.getCommandErrorText();
        this.errorContent = theBuilder.getErrorContent();
        this.channelType = theBuilder.getChannelType();
        this.commandFromSystem = theBuilder.getCommandFromSystem();
        this.commandToSystem = theBuilder.getCommandToSystem();
    }

    /**
     * Constructor for {@code CommunicationsCommsError}.
     * 
     * @param theSchemaVersion
     *            The S2S schema version.
     * @param theBodyNode
     *            The body node.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     * @param theXmlContent
     *            The parent XML content.
     */
    private CommunicationsCommsError(final S2sSchemaVersion theSchemaVersion, final Element theBodyNode,
            final Element theClassNode, final Element theCommandNode, final XmlContent theXmlContent) {
        super(COMMAND_NAME, theSchemaVersion, theBodyNode, theClassNode, theCommandNode, theXmlContent);

        // A missing commandInError reads as 0L, which is the same as the builder default and the
        // GUI default "0".
        this.commandInError = S2sDomUtils.getAttribute(theSchemaVersion, BASE_TAG, theCommandNode, "commandInError",
                0L);
        this.commandErrorCode = S2sDomUtils.getAttribute(theSchemaVersion, BASE_TAG, theCommandNode, "errorCode", "");
        this.commandErrorText = S2sDomUtils.getAttribute(theSchemaVersion, BASE_TAG, theCommandNode, "errorText", "");
        // The element's text content becomes errorContent, and an absent text gives "" rather than
        // null.
        this.errorContent = S2sDomUtils.getText(theSchemaVersion, theCommandNode, "");
        this.channelType = S2sDomUtils.getAttribute(theSchemaVersion, S2S3_TAG, theCommandNode, "channelType",
                S2sChannelType.POINT_TO_POINT);
        // A missing fromSystem becomes INDECIPHERABLE, although the GUI annotation declares an
        // empty default for it.
        this.commandFromSystem = S2sDomUtils.getAttribute(theSchemaVersion, S2S3_TAG, theCommandNode, "fromSystem",
                S2sSystem.INDECIPHERABLE);
        this.commandToSystem = S2sDomUtils.getAttribute(theSchemaVersion, S2S3_TAG, theCommandNode, "toSystem",
                S2sSystem.INDECIPHERABLE);
    }

    /**
     * <p>
     * Adds the required attributes to the XML node that represents this command.
     * </p>
     * 
     * Attributes are as follows:
     * <ul>
     * <li>{@code commandInError}
     * <li>{@code errorCode}
     * <li>{@code errorText}
     * <li>{@code channelType}
     * <li>{@code fromSystem}
     * <li>{@code toSystem}
     * <li>{@code errorContent} (text)
     * </ul>
     * 
     * @param theCommandNode
     *            The command node to which attributes should be added.
     * @throws S2sMessageFactory.S2sMessageValidationException
     *             Thrown if adding attributes to the node fails.
     */
    @Override
    public void attachCommandAttributes(final Element theCommandNode)
            throws S2sMessageFactory.S2sMessageValidationException {
        // commandInError
        S2sDomUtils.addAttribute(getSchemaVersion(), BASE_TAG, theCommandNode, "commandInError", this.commandInError);
        // commandErrorCode
        S2sDomUtils.addAttribute(getSchemaVersion(), BASE_TAG, theCommandNode, "errorCode", this.commandErrorCode);
        // commandErrorText
        S2sDomUtils.addAttribute(getSchemaVersion(), BASE_TAG, theCommandNode, "errorText", this.commandErrorText);
        // errorContent
        S2sDomUtils.addText(getSchemaVersion(), theCommandNode, this.errorContent);

        // channelType
        S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, theCommandNode, "channelType", this.channelType,
                S2sChannelType.POINT_TO_POINT);
        // fromSystem
        S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, theCommandNode, "fromSystem", this.commandFromSystem,
                S2sSystem.INDECIPHERABLE);
        // toSystem
        S2sDomUtils.addAttribute(getSchemaVersion(), S2S3_TAG, theCommandNode, "toSystem", this.commandToSystem,
                S2sSystem.INDECIPHERABLE);
    }

    /**
     * Gets the communications channel type.
     * 
     * @return The channel type.
     */
    @AnnotationPresentation(description = "Channel Type", name = "Channel Type", isEditable = true, attributeTag = S2S3_TAG, defaultValue = "S2S_pointToPoint", displayIndex = 1004)
    @ClassUtil.InvokedByReflection
    public S2sChannelType getChannelType() {
        return this.channelType;
    }

    /**
     * Gets the error code.
     * 
     * @return The error code.
     */
    @AnnotationPresentation(description = "Error Code", name = "Error Code", isEditable = true, defaultValue = "", displayIndex = 1002)
    @ClassUtil.InvokedByReflection
    public String getCommandErrorCode() {
        return this.commandErrorCode;
    }

    /**
     * Gets the error text.
     * 
     * @return The error text.
     */
    @AnnotationPresentation(description = "Error Text", name = "Error Text", isEditable = true, defaultValue = "", displayIndex = 1003)
    @ClassUtil.InvokedByReflection
    public String getCommandErrorText() {
        return this.commandErrorText;
    }

    /**
     * Gets the system originating the error.
     * 
     * @return The system originating the error.
     */
    @AnnotationPresentation(description = "From System", name = "From System", isEditable = true, attributeTag = S2S3_TAG, defaultValue = "", displayIndex = 1005)
    @ClassUtil.InvokedByReflection
    public S2sSystem getCommandFromSystem() {
        return this.commandFromSystem;
    }

    /**
     * Gets the ID of the command that is in error.
     * 
     * @return The ID of the command that is in error.
     */
    @AnnotationPresentation(description = "Command in error", name = "Command In Error", isEditable = true, defaultValue = "0", displayIndex = 1001)
    @ClassUtil.InvokedByReflection
    public long getCommandInError() {
        return this.commandInError;
    }

    /**
     * Gets the system the error is related to.
     * 
     * @return The system the error is related to.
     */
    @AnnotationPresentation(description = "To System", name = "To System", isEditable = true, attributeTag = S2S3_TAG, defaultValue = "S2S_indecipherable", displayIndex = 1006)
    @ClassUtil.InvokedByReflection
    public S2sSystem getCommandToSystem() {
        return this.commandToSystem;
    }

    /**
     * Gets the detailed error content.
     * 
     * @return The detailed error content.
     */
    @AnnotationPresentation(description = "Error Content", name = "Error Content", isEditable = true, defaultValue = "", displayIndex = 1007)
    @ClassUtil.InvokedByReflection
    public String getErrorContent() {
        return this.errorContent;
    }

}
