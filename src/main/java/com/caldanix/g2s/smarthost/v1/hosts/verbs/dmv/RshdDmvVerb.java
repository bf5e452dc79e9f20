package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import org.w3c.dom.Element;

/**
 * Common base for the DMV snapshot verbs. It only forwards construction to RshdScriptComponent.
 */
public abstract class RshdDmvVerb extends RshdScriptComponent {

    /**
     * Creates a new <code>RshdDmvVerb</code> instance.
     */
    protected RshdDmvVerb() {
        super();
    }

    /**
     * Creates a new <code>RshdDmvVerb</code> instance.
     *
     * @param elementName The XML element name.
     * @param root The XML element from which the component parses its
     * attributes.
     */
    protected RshdDmvVerb(final String elementName, final Element root) {
        // Lets the script component parse its shared attributes from the element under the given
        // name.
        super(elementName, root);
    }
}
