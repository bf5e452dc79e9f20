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
 * Command indicating that communications channel has been closed.
 */
@AnnotationGSACommand(frameKey = CommunicationsCommsClosingAck.COMMAND_NAME, summary = CommunicationsCommsClosingAck.SUMMARY, commandTag = CommunicationsCommsClosingAck.COMMAND_TAG)
public final class CommunicationsCommsClosingAck extends S2sCommunicationsCommand implements S2sResponseCommand,
        S2sHostCommand {

    /** The command's summary. */
    public static final String SUMMARY = "communications.commsClosingAck";

    /** The command tag. */
    static final String COMMAND_TAG = "s2s3";

    /** The name of this command. */
    static final String COMMAND_NAME = "commsClosingAck";

    /**
     * Constructor for {@code CommunicationsCommsClosingAck}.
     * 
     * @param theMessage
     *            The S2S message.
     * @param theClassNode
     *            The class node.
     * @param theCommandNode
     *            The command node.
     */
    public CommunicationsCommsClosingAck(final S2sMessage theMessage, final Element theClassNode,
            final Element theCommandNode) {
        // The message supplies the schema version, body node and XML content, so callers pass only
        // the class and command nodes.
        this(theMessage.getSchemaVersion(), theMessage.getBodyNode(), theClassNode, theCommandNode,
                theMessage.getXmlContent());
    }

    /**
     * Constructor for {@code CommunicationsCommsClosingAck}.
     * 
     * @param theSchemaVersion
     *            The S2S schema version.
     * @param thePropertyId
     *            The property ID.
     */
    public CommunicationsCommsClosingAck(final S2sSchemaVersion theSchemaVersion, final S2sPropertyId thePropertyId) {
        // This constructor is used to build the acknowledgement locally for sending. It sets the
        // same fields as CommunicationsCommsClosing, which is the request it answers.
        super(COMMAND_NAME, theSchemaVersion, thePropertyId);
    }

    /**
     * Constructor for {@code CommunicationsCommsClosingAck}.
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
    private CommunicationsCommsClosingAck(final S2sSchemaVersion theSchemaVersion, final Element theBodyNode,
            final Element theClassNode, final Element theCommandNode, final XmlContent xmlContent) {
        // The constructor is private because message parsing goes through the public S2sMessage
        // constructor.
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

    @Override
    @ClassUtil.InvokedByReflection
    public String getCommandTag() {
        // This tag is the same "s2s3" used by the request, and the value is read back through
        // reflection.
        return COMMAND_TAG;
    }

}
