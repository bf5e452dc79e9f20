/*
 * Send verb that carries an arbitrary XML payload as XmlContent. It is built from explicit
 * settings or from a "send-custom-message" element whose text content is the payload, and toXml
 * writes the payload back as text. toScript hands the payload and the inherited settings to a
 * MarlieSendCustomMessageVerb, and equality adds content to the base comparison.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendCustomMessageVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class RshdSendCustomMessageVerb extends RshdSendCommandVerb {

    public static final String ELEMENT_NAME = "send-custom-message";          //$NON-NLS-1$

    private final XmlContent content;

    public RshdSendCustomMessageVerb(final boolean ignoreError,
            final String comment,
            final XmlContent content,
            final boolean ignorePermission,
            final long timeToLive) {

        super(ignoreError, comment, ignorePermission, timeToLive);
        // content must be non-null here; the Element constructor instead builds it from the
        // element's text.
        ValidateUtils.notNull(content);

        this.content = content;
    }

    @ClassUtil.NewInstanceConstructor
    public RshdSendCustomMessageVerb(final Element root) {
        super(ELEMENT_NAME, root);

        // Reads the element's text content as the payload; child elements are not parsed.
        final String s = W3CUtils.getTextContent(root);
        content = new XmlContent(s);
    }

    private RshdSendCustomMessageVerb(final RshdSendCustomMessageVerb verb) {
        // Copies by passing the same XmlContent reference and the inherited settings to the public
        // constructor.
        this(verb.isIgnoreError(),
                verb.getComment(),
                verb.content,
                verb.isIgnorePermission(),
                verb.getTimeToLive());
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdSendCustomMessageVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdSendCustomMessageVerb)) {
            return false;
        }
        // super.equals compares comment and flags first; content is compared last.
        if (!super.equals(obj)) {
            return false;
        }
        final RshdSendCustomMessageVerb verb = (RshdSendCustomMessageVerb) obj;

        return content.equals(verb.content);
    }

    @ClassUtil.InvokedByReflection
    public XmlContent getContent() {
        return content;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Combines the base hash with the content hash, matching the fields equals uses.
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + content.hashCode();
        return retval;
    }

    @Override
    public String toDisplayable() {
        return "Send Custom Message";                               //$NON-NLS-1$
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws Exception {

        final MarlieVerb verb = new MarlieSendCustomMessageVerb(
                getSerialNumber(),
                isIgnoreError(),
                content,
                isIgnorePermission(),
                getTimeToLive());
        // The comment is set after construction because the Marlie constructor takes no comment
        // argument.
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public String toString() {
        return "RshdSendCustomMessageVerb( "           //$NON-NLS-1$
        + super.toString()
        + " )";                                          //$NON-NLS-1$
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        addCommandAttributes(verb);

        // Written as text content, the form the Element constructor reads back.
        verb.addText(content);
    }

}
