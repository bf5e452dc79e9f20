/*
 * Send verb that carries a single command element for a target device, identified by a device
 * class and device id. The value constructor parses XmlContent into a DOM element and leaves
 * commandElement null when the content is empty or fails to parse. The XML constructor takes the
 * first element child and the device attributes. getRealCommandElement unwraps an element named
 * "root" to its first element child, and equals, hashCode, display text and toScript all use that
 * unwrapped element. When there is no command element, toScript emits an error log verb instead of
 * a send.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieLogVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieSendMyCommandVerb;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class RshdSendMyCommandVerb extends RshdSendCommandVerb {

    public static final String ELEMENT_NAME = "send-my-command";                 //$NON-NLS-1$

    private final Element commandElement;

    /**
     * Fixed at construction, either from the caller or from the "device-class" and "device-id"
     * attributes.
     */
    private final G2sDeviceIdentifier device;

    public RshdSendMyCommandVerb(final boolean ignoreError,
            final String comment,
            final G2sDeviceIdentifier device,
            final XmlContent content,
            final boolean ignorePermission,
            final long timeToLive) {

        super(ignoreError, comment, ignorePermission, timeToLive);

        ValidateUtils.notNull(content);
        ValidateUtils.notNull(device);

        this.device = device;

        // Empty content skips parsing and leaves commandElement null.
        Element element = null;
        if (!content.isEmpty()) {
            try {
                final Document document = W3CUtils.parse(content);
                element = document.getDocumentElement();
            }
            catch (final Exception e) {
                LoggerFacade.errorf(e,
                        "RshdSendMyCommandVerb: Unable to parse XML Content"); //$NON-NLS-1$
                LoggerFacade.errorf("XML Content: %s", content);             //$NON-NLS-1$
            }
        }
        commandElement = element;
    }

    @ClassUtil.NewInstanceConstructor
    public RshdSendMyCommandVerb(final Element root) {
        super(ELEMENT_NAME, root);

        final DeviceClass deviceClass = DeviceClass
                .getInstance(W3CUtils.getAttribute(root, "device-class"));        //$NON-NLS-1$
        final DeviceId deviceId = DeviceId
                .getInstance(W3CUtils.getAttribute(root, "device-id"));           //$NON-NLS-1$

        device = new DeviceIdentifierImpl(deviceClass, deviceId);

        // Takes the first element child; text and later elements are ignored, and no element child
        // leaves the field null.
        commandElement = (Element) W3CUtils
                .getFirstChild(root, Node.ELEMENT_NODE);
    }

    private RshdSendMyCommandVerb(final RshdSendMyCommandVerb verb) {
        // The copy turns the element back into XmlContent and goes through the parsing constructor
        // again.
        this(verb.isIgnoreError(),
                verb.getComment(),
                verb.device,
                new XmlContent(verb.commandElement),
                verb.isIgnorePermission(),
                verb.getTimeToLive());
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdSendMyCommandVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdSendMyCommandVerb)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final RshdSendMyCommandVerb verb = (RshdSendMyCommandVerb) obj;
        if (!device.equals(verb.device)) {
            return false;
        }

        // content that could not be parsed leaves no command element
        if (commandElement == null || verb.commandElement == null) {
            // Both null counts as equal; exactly one null counts as unequal.
            return commandElement == verb.commandElement;
        }

        // Only the unwrapped command's local name is compared, so two verbs for the same device
        // and command name but different attributes or children are equal.
        return getRealCommandElement().getLocalName().equals(
                verb.getRealCommandElement().getLocalName());
    }

    public Element getCommandElement() {
        return commandElement;
    }

    @ClassUtil.InvokedByReflection
    public G2sDeviceIdentifier getDevice() {
        return device;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + super.hashCode();
        retval = retval * 37 + device.hashCode();
        // Uses only the local name, as equals does, and skips it when there is no element.
        if (commandElement != null) {
            retval = retval * 37 + getRealCommandElement().getLocalName().hashCode();
        }
        return retval;
    }

    @Override
    public String toDisplayable() {
        if (commandElement == null) {
            return "Send My Command";                               //$NON-NLS-1$
        }

        final Element child = getRealCommandElement();
        // For example, <root><getStatus/></root> shows as "Send My Command: getStatus [" followed
        // by the device class facet and "]".
        return "Send My Command: " + child.getLocalName() + " [" + device.getDeviceClass().getFacet() + "]";        //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws Exception {

        // The script still gets an entry: an error-level log verb takes the place of the send.
        if (commandElement == null) {
            final MarlieVerb verb = new MarlieLogVerb(
                    getSerialNumber(),
                    "error",                                       //$NON-NLS-1$
                    "Unable to parse the XML Content.  " +         //$NON-NLS-1$
                    "No command will be sent.");                //$NON-NLS-1$
            script.add(verb);
            return;
        }

        // The unwrapped element is sent, so any "root" wrapper is not passed to the Marlie verb.
        final Element child = getRealCommandElement();
        final MarlieVerb verb = new MarlieSendMyCommandVerb(
                getSerialNumber(),
                isIgnoreError(),
                device,
                child,
                isIgnorePermission(),
                getTimeToLive());
        verb.setComment(getComment());
        script.add(verb);
    }

    @Override
    public String toString() {
        if (commandElement == null) {
            return "RshdSendMyCommandVerb( "               //$NON-NLS-1$
                    + super.toString()
                    + ", device="                              //$NON-NLS-1$
                    + device.toDisplayable()
                    + ", commandElement=null"                  //$NON-NLS-1$
                    + " )";                                    //$NON-NLS-1$
        }

        return "RshdSendMyCommandVerb( "  //$NON-NLS-1$
        + super.toString()
        + ", device="                                          //$NON-NLS-1$
        + device.toDisplayable()
        + ", commandElement="                                  //$NON-NLS-1$
        + getRealCommandElement().getLocalName()
        + " )";                                              //$NON-NLS-1$
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("device-class", device.getDeviceClass());           //$NON-NLS-1$
        verb.addAttribute("device-id", device.getDeviceId());                 //$NON-NLS-1$
        addCommandAttributes(verb);

        // The stored element is written as is, including any "root" wrapper, and the Element
        // constructor later reads it back as the first element child.
        verb.addText(commandElement);
    }

    /**
     * Requires a non-null commandElement, which every caller checks first.
     */
    private Element getRealCommandElement() {
        // An element named "root" that has an element child yields that child; a "root" with no
        // element child, or any other name, yields the element itself.
        if (commandElement.getLocalName().equals("root")) {                    //$NON-NLS-1$
            final Node child = W3CUtils
                    .getFirstChild(commandElement, Node.ELEMENT_NODE);
            if (child != null) {
                return (Element) child;
            }
        }
        return commandElement;
    }
}
