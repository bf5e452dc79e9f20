package com.caldanix.gsa.g2s.commands;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A command element given as XML by the user (rather than by a typed command), copied into the message a raw
 * command writes.
 */
final class RawCommandElement {

    private final Element element;

    RawCommandElement(final Element element) {
        if (element == null) {
            throw new IllegalArgumentException("A raw command needs its command element");
        }
        // Deep copy, so later changes to the caller's element do not reach the written command.
        this.element = (Element) element.cloneNode(true);
    }

    /** The command element name. */
    String getName() {
        return (this.element.getLocalName() != null) ? this.element.getLocalName() : this.element.getTagName();
    }

    /** Copies the attributes and children of the given element onto the written command element. */
    void copyInto(final Element commandElement) {
        final NamedNodeMap attributes = this.element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Attr attribute = (Attr) attributes.item(i);
            // Namespace declarations are not copied; only ordinary attributes are.
            if ("http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                continue;
            }
            // Nodes of another document must be imported before they can be added. An attribute
            // with the same namespace and local name is replaced.
            final Attr copy = (Attr) commandElement.getOwnerDocument().importNode(attribute, true);
            commandElement.setAttributeNodeNS(copy);
        }
        for (Node child = this.element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Every child node is copied deeply, elements, text and comments alike.
            commandElement.appendChild(commandElement.getOwnerDocument().importNode(child, true));
        }
    }
}
