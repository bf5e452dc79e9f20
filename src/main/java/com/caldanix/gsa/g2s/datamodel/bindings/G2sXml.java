package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Reads and writes the attributes of a binding's G2S element. G2S attributes are qualified with the G2S namespace
 * (written with the {@code G:} prefix); an unqualified attribute of the same name is read too. An absent attribute
 * reads as empty (null, 0 or false) and a null value is not written.
 */
public final class G2sXml {

    /** The G2S namespace, as the messages write it. */
    public static final String G2S_NAMESPACE = "http://www.gamingstandards.com/g2s/schemas/v1.0.3";

    private static final String PREFIX = "G:";

    private G2sXml() {
    }

    /** The attribute's text, or null when the element does not carry it. */
    public static String readString(final Element element, final String name) {
        // Tries the namespaced attribute first. Next comes a literal G:-prefixed name, as a parse
        // without namespaces leaves it, then the bare name. The first one found wins.
        if (element.hasAttributeNS(G2S_NAMESPACE, name)) {
            return element.getAttributeNS(G2S_NAMESPACE, name);
        }
        if (element.hasAttribute(PREFIX + name)) {
            return element.getAttribute(PREFIX + name);
        }
        // A present but empty attribute returns "" here, not null. The other readers treat both
        // alike.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public static long readLong(final Element element, final String name) {
        final String text = readString(element, name);
        // Text is trimmed first, e.g. " 42 " reads as 42. Text of only spaces is not empty, so it
        // trims to nothing and throws NumberFormatException.
        return (text == null || text.isEmpty()) ? 0L : Long.parseLong(text.trim());
    }

    public static int readInt(final Element element, final String name) {
        final String text = readString(element, name);
        return (text == null || text.isEmpty()) ? 0 : Integer.parseInt(text.trim());
    }

    public static double readDouble(final Element element, final String name) {
        final String text = readString(element, name);
        return (text == null || text.isEmpty()) ? 0.0 : Double.parseDouble(text.trim());
    }

    /** G2S booleans are {@code true}/{@code false} (or 1/0). */
    public static boolean readBoolean(final Element element, final String name) {
        final String text = readString(element, name);
        // Anything else, such as "yes", "2" or an absent attribute, reads as false. Case is
        // ignored only for "true".
        return text != null && ("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
    }

    /** An xs:dateTime attribute. */
    public static Calendar readDateTime(final Element element, final String name) {
        final String text = readString(element, name);
        // Null when absent or empty. A malformed time throws IllegalArgumentException from
        // DatatypeConverter.
        return (text == null || text.isEmpty()) ? null : DatatypeConverter.parseDateTime(text.trim());
    }

    /** A money or meter amount, in millicents. */
    public static G2sMeterValue readMeterValue(final Element element, final String name) {
        final String text = readString(element, name);
        // Null, not a zero amount, when absent or empty.
        return (text == null || text.isEmpty()) ? null : G2sMeterValue.getInstance(text.trim());
    }

    public static DeviceId readDeviceId(final Element element, final String name) {
        final String text = readString(element, name);
        return (text == null || text.isEmpty()) ? null : DeviceId.getInstance(text);
    }

    public static HostId readHostId(final Element element, final String name) {
        final String text = readString(element, name);
        return (text == null || text.isEmpty()) ? null : HostId.getInstance(text);
    }

    public static EgmId readEgmId(final Element element, final String name) {
        final String text = readString(element, name);
        return (text == null) ? null : EgmId.getInstance(text);
    }

    /** An enumerated attribute, looked up by its G2S facet. */
    public static <E> E readEnum(final Element element, final String name, final Function<String, E> byFacet) {
        final String text = readString(element, name);
        // The facet is trimmed before lookup. What an unknown facet gives is up to byFacet.
        return (text == null || text.isEmpty()) ? null : byFacet.apply(text.trim());
    }

    /** The child elements with this local name (any namespace), in document order. */
    public static List<Element> children(final Element element, final String localName) {
        final List<Element> result = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Matches by local name only, so G:foo, foo and x:foo all count.
            if (node instanceof Element && localName.equals(localName((Element) node))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /** A new child element in the G2S namespace ({@code G:name}), appended to the element. */
    public static Element addChild(final Element element, final String name) {
        final Document document = element.getOwnerDocument();
        // The prefix goes into the qualified name, so the output reads G:name whatever prefix the
        // document declares elsewhere.
        final Element child = document.createElementNS(G2S_NAMESPACE, PREFIX + name);
        element.appendChild(child);
        return child;
    }

    private static String localName(final Element element) {
        // getLocalName is null for nodes made without namespaces. The tag name is used then, with
        // any prefix cut off, e.g. G:authorizeItem gives authorizeItem.
        final String name = (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
        final int colon = name.indexOf(':');
        return (colon < 0) ? name : name.substring(colon + 1);
    }

    /**
     * Writes one attribute in the G2S namespace. Enumerations (anything with a facet) are written as their G2S facet, times as xs:dateTime,
     * ids and amounts as their number; null is not written.
     */
    public static void write(final Element element, final String name, final Object value) {
        // A null value touches nothing: an attribute already on the element stays as it was.
        if (value == null) {
            return;
        }
        // Replaces an earlier namespaced value of the same name. A bare attribute of that name
        // read earlier stays on the element.
        element.setAttributeNS(G2S_NAMESPACE, PREFIX + name, format(value));
    }

    private static String format(final Object value) {
        // Order matters: the known types come first, then a getFacet method found by reflection,
        // then toString.
        if (value instanceof Calendar) {
            return DatatypeConverter.printDateTime((Calendar) value);
        }
        if (value instanceof G2sMeterValue) {
            // The raw long, e.g. 2500 millicents is written as "2500".
            return Long.toString(((G2sMeterValue) value).getValue());
        }
        if (value instanceof DeviceId) {
            return Integer.toString(((DeviceId) value).getValue());
        }
        try {
            // Any public no-argument getFacet method counts, on any type. An exception it throws
            // is caught, and the value then falls back to toString.
            return String.valueOf(value.getClass().getMethod("getFacet").invoke(value));
        } catch (ReflectiveOperationException e) {
            // not a G2S enumeration: written as its text
        }
        // Strings, numbers and booleans end here, e.g. 12 is written "12" and true as "true".
        return value.toString();
    }
}
