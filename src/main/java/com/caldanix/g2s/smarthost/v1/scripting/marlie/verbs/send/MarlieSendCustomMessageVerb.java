package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.commands.G2sSendCustomMessageContainer;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Script verb that sends a g2sMessage written in the script to the EGM: the host and EGM ids, the
 * session and the command ids are filled in when it is sent.
 */
public class MarlieSendCustomMessageVerb extends MarlieSendCommandVerb {

    public static final String ELEMENT_NAME = "send-custom-message";

    private final XmlContent content;

    /**
     * The ignoreErrors argument sets the ignore-error flag of the base class.
     */
    public MarlieSendCustomMessageVerb(final long serialNumber, final boolean ignoreErrors, final XmlContent content,
            final boolean ignorePermission, final long timeToLive) {
        super(serialNumber, ignoreErrors, ignorePermission, timeToLive);
        // A null content is rejected here because equals and hashCode call methods on it.
        ValidateUtils.notNull(content);
        this.content = content;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieSendCustomMessageVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);
        // The line-number and file-name attributes belong to the verb, not to the message.
        W3CUtils.stripAttributes(root, new String[] { "line-number", "file-name" });
        // The strip runs after super(mode, root) has read its attributes, and it changes the
        // caller's element itself.
        this.content = new XmlContent(W3CUtils.getTextContent(root));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarlieSendCustomMessageVerb)) {
            return false;
        }
        // Only the message text counts; the flags, comment, time-to-live and serial number are
        // ignored.
        return content.equals(((MarlieSendCustomMessageVerb) obj).content);
    }

    /** Sends the message with the verb's time-to-live; a failure counts unless errors are ignored. */
    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        try {
            // The verb's time-to-live goes into the message as well as into submitCommand below.
            final G2sSendCustomMessageContainer message = new G2sSendCustomMessageContainer(context.getHostId(),
                    context.getEgmId(), context.getSchemaVersion(), content, getTimeToLive());
            message.setComment(getComment());
            // The context's time-to-live is the first timeout and the verb's own is the second.
            final TransportAPICallResult result = context.submitCommand(context.getTimeToLive(), getTimeToLive(), message);
            if (result.isError()) {
                if (isIgnoreError()) {
                    context.infof("Ignored failure to deliver Send Custom Message: %s", result.getMessage());
                    // This result carries no transport result, so the ignored failure does not
                    // reach the caller.
                    return new MarlieEngineResult(1);
                }
                context.warnf("Failed to deliver Send Custom Message: %s", result.getMessage());
            }
            // A failure that is not ignored is only logged here; the result carries it on.
            return new MarlieEngineResult(1, result);
        } catch (final Exception e) {
            // Any exception, including one raised while building the message, becomes an error
            // result instead of propagating.
            return new MarlieEngineResult("Unable to execute command verb sendCustomMessage - " + e.getMessage(), e);
        }
    }

    @ClassUtil.InvokedByReflection
    public XmlContent getContent() {
        return content;
    }

    @Override
    public int hashCode() {
        return 17 * 37 + content.hashCode();
    }

    @Override
    public String toNaturalString() {
        return "Send Custom Message";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement element = root.addElement(ELEMENT_NAME);
        addCommandAttributes(element);
        element.addText(content);
    }
}
