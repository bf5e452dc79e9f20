package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;

/**
 * Request for closing down the communications channel.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsClosing.COMMAND_NAME, summary = CommunicationsCommsClosing.SUMMARY, commandTag = CommunicationsCommsClosing.COMMAND_TAG)
public final class CommunicationsCommsClosing extends S2sCommunicationsCommand implements S2sRequestCommand,
        S2sClientCommand {

    /** The command's expected response. */
    public static final String EXPECTED_RESPONSE = "communications.commsClosingAck";
    /** The command's expected response class. */
    public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = CommunicationsCommsClosingAck.class;

    /** The command's summary. */
    public static final String SUMMARY = "communications.commsClosing";

    /** The name of this command. */
    static final String COMMAND_NAME = "commsClosing";

    /** The command tag. */
    static final String COMMAND_TAG = "s2s3";

    /**
     * Constructor for {@code CommunicationsCommsClosing}.
     * 
     * @param theParams
     *            The command parameters.
     * @throws Exception
     *             Thrown when failure to extract parameters from
     *             {@code theParams}.
     */
    public CommunicationsCommsClosing(final CommandParams theParams) throws Exception {
        // Only the schema version and property ID are read, because this command carries no
        // attributes of its own.
        super(COMMAND_NAME, S2sSchemaVersion.getInstance(theParams.getStringParam("schemaVersion")),
                S2sPropertyId.getInstance(theParams.getStringParam("propertyId")));
    }

    /**
     * Constructor for {@code CommunicationsCommsClosing}.
     * 
     * @param s2sMessage
     *            The S2S message.
     * @param classNode
     *            The class node.
     * @param commandNode
     *            The command node.
     */
    public CommunicationsCommsClosing(final S2sMessage s2sMessage, final Element classNode, final Element commandNode) {
        // The schema version, body node and XML content all come from the same message, so the
        // parsed command stays consistent with it.
        this(s2sMessage.getSchemaVersion(), s2sMessage.getBodyNode(), classNode, commandNode,
                s2sMessage.getXmlContent());
    }

    /**
     * Constructor for {@code CommunicationsCommsClosing}.
     * 
     * @param theSchemaVersion
     *            The S2S schema version.
     * @param thePropertyId
     *            The property ID.
     */
    public CommunicationsCommsClosing(final S2sSchemaVersion theSchemaVersion, final S2sPropertyId thePropertyId) {
        // This public constructor is the only way to build the command directly, since it has no
        // Builder.
        super(COMMAND_NAME, theSchemaVersion, thePropertyId);
    }

    /**
     * Constructor for {@code CommunicationsCommsClosing}.
     * 
     * @param theSchemaVersion
     *            The S2S schema version.
     * @param theBodyNode
     *            The body node.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     * @param xmlContent
     *            The parent XML content.
     */
    private CommunicationsCommsClosing(final S2sSchemaVersion theSchemaVersion, final Element theBodyNode,
            final Element theClassNode, final Element theCommandNode, final XmlContent xmlContent) {
        // The constructor is private because it is reached only through the message-based
        // constructor, and the command node needs no parsing of its own.
        super(COMMAND_NAME, theSchemaVersion, theBodyNode, theClassNode, theCommandNode, xmlContent);
    }

    /**
     * The command does not have any attributes, so do nothing.
     */
    @Override
    public void attachCommandAttributes(final Element theCommandNode)
            throws S2sMessageFactory.S2sMessageValidationException {
        // None
    }

    /**
     * The tag is "s2s3" rather than a base tag, and this value is read back through reflection.
     */
    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandTag() {
        return COMMAND_TAG;
    }

}
