/*
 * Represents a script verb that sends a raw command whose body is an XmlContent payload, and adds
 * that payload to the command attributes kept by RshdSendCommandVerb. It can be built from plain
 * values or from a send-raw-command DOM element, whose text becomes the payload. toXml writes the
 * same element shape back out. toScript turns the verb into a MarlieSendRawCommandVerb appended to
 * a MarlieScript, and duplicate, equals and hashCode all take the payload into account alongside
 * the inherited state.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendRawCommandVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class RshdSendRawCommandVerb extends RshdSendCommandVerb {

    // ---------------------------------------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------------------------------------

    public static final String ELEMENT_NAME = "send-raw-command";

    // ---------------------------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------------------------

    private final XmlContent content;

    // ---------------------------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------------------------

    public RshdSendRawCommandVerb(final boolean ignoreError,
                                  final String comment,
                                  final XmlContent content,
                                  final boolean ignorePermission,
                                  final long timeToLive) {
        super(ignoreError, comment, ignorePermission, timeToLive);
        // Rejects a null payload before it is stored, so equals, hashCode, toScript and toXml can
        // use content without their own null checks.
        ValidateUtils.notNull(content);
        this.content = content;
    }

    @ClassUtil.NewInstanceConstructor
    public RshdSendRawCommandVerb(final Element root) {
        super(ELEMENT_NAME, root);
        // The element's whole text content becomes the payload; the constructor reads no child
        // elements itself.
        String text = W3CUtils.getTextContent(root);
        this.content = new XmlContent(text);
    }

    private RshdSendRawCommandVerb(final RshdSendRawCommandVerb verb) {
        // Goes through the public constructor, so the copy passes the same null check; the content
        // object is passed by reference, so the copy and the original share it.
        this(verb.isIgnoreError(), verb.getComment(), verb.content, verb.isIgnorePermission(), verb.getTimeToLive());
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Other
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdSendRawCommandVerb(this);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Object overrides
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof RshdSendRawCommandVerb)) return false;
        // Inherited state is compared first, and the payload is compared only when that state
        // matches.
        if (!super.equals(obj)) return false;
        RshdSendRawCommandVerb verb = (RshdSendRawCommandVerb)obj;
        return this.content.equals(verb.content);
    }

    @ClassUtil.InvokedByReflection
    public XmlContent getContent() {
        return this.content;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Combines the inherited hash with the payload hash; for example, a super hash of 0 and a
        // content hash of 5 give (17*37+0)*37+5 = 23278.
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + this.content.hashCode();
        return retval;
    }

    @Override
    public String toDisplayable() {
        return "Send My Raw Command";
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception {
        // Carries the serial number, error and permission flags, payload and time to live into the
        // Marlie verb; the comment is set on it separately after construction.
        MarlieVerb verb = new MarlieSendRawCommandVerb(this.getSerialNumber(), this.isIgnoreError(), this.content, this.isIgnorePermission(), this.getTimeToLive());
        verb.setComment(this.getComment());
        // Only the given script is changed, and the new verb goes after whatever the script
        // already holds.
        script.add(verb);
    }

    @Override
    public String toString() {
        return "RshdSendMyRawCommandVerb( " + super.toString() + " )";
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {

        // <send-raw-command>
        //   <command />
        // </send-raw-command>

        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);

        // Add attributes
        this.addComponentAttributes(verb);
        // Component attributes are written before command attributes, and both come before the
        // payload, which is added as the element's text.
        this.addCommandAttributes(verb);

        // Add content
        verb.addText(this.content);
    }
}
