package uber.prime.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * XmlContentBuilder writes XML that reads back with the same names, namespaces, attributes and text.
 */
class XmlContentBuilderTest {

    private static final String NS = "http://example.test/a";
    private static final String NS2 = "http://example.test/b";

    private static Element parse(final XmlContent content) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Without namespace awareness, getNamespaceURI and getLocalName answer null and the NS
        // lookups find nothing.
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(content.getContent())))
                .getDocumentElement();
    }

    /** An enum written on the wire by its facet. */
    enum Coded {
        /**
         * Facets differ from ordinals (SECOND has ordinal 1 but facet 7), so the test can tell
         * which one is written.
         */
        FIRST(0), SECOND(7);

        private final int code;

        Coded(final int code) {
            this.code = code;
        }

        public int getFacet() {
            return this.code;
        }
    }

    @Test
    void classesAndEnumsAreWrittenTheWayTheirReadersParseThem() throws Exception {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("a", NS, "root");
        // The Object casts pick the Object overload. A class is written by its name, and this enum
        // by its facet: SECOND gives "7".
        root.addAttribute("algorithm", (Object) String.class).addAttribute("exception", (Object) Coded.SECOND);
        root.addElementWithContent("class", StringBuilder.class);

        final Element read = parse(builder.build());
        assertEquals(String.class, Class.forName(read.getAttribute("algorithm")));
        assertEquals("7", read.getAttribute("exception"));
        assertEquals(StringBuilder.class, Class.forName(read.getElementsByTagNameNS(NS, "class").item(0).getTextContent()));
    }

    @Test
    void builtXmlReadsBack() throws Exception {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("a", NS, "root");
        // The String cast picks the overload with a fallback, and a null value writes "fallback".
        root.addAttribute("count", 3).addAttribute("flag", true).addAttribute("name", (String) null, "fallback");
        // The text is escaped on writing, so parsing gives back the raw characters.
        root.addElement("child").addText("x < y & z");
        root.addElement("b", NS2, "other").addAttribute("b", NS2, "tagged", "v");
        // Ready-made XML is inserted as elements. It has no namespace, so it is looked up with
        // getElementsByTagName.
        root.addChild(new XmlContent("<plain id=\"7\"><inner/></plain>"));

        final XmlContent content = builder.build();
        final Element read = parse(content);

        assertEquals(NS, read.getNamespaceURI());
        assertEquals("root", read.getLocalName());
        assertEquals("3", read.getAttribute("count"));
        assertEquals("true", read.getAttribute("flag"));
        assertEquals("fallback", read.getAttribute("name"));

        final Element child = (Element) read.getElementsByTagNameNS(NS, "child").item(0);
        assertEquals("x < y & z", child.getTextContent());

        final Element other = (Element) read.getElementsByTagNameNS(NS2, "other").item(0);
        assertEquals("v", other.getAttributeNS(NS2, "tagged"));

        final Element plain = (Element) read.getElementsByTagName("plain").item(0);
        assertEquals("7", plain.getAttribute("id"));
        assertEquals(1, plain.getElementsByTagName("inner").getLength());

        assertEquals("x < y & z", content.getElementValue("child", true));
        // The pretty-printed form declares the root's namespace on child as a default namespace.
        assertTrue(content.prettyPrint(true, true).contains("<child xmlns=\"" + NS + "\">"));
    }

    @Test
    void addChildRejectsTextThatIsNotXml() {
        final XmlContentBuilder.XElement root = new XmlContentBuilder().createRoot("r");
        // An unclosed tag is not well-formed, and addChild refuses it with its own exception.
        assertThrows(XmlContentBuilder.XmlContentBuilderException.class, () -> root.addChild(new XmlContent("<open>")));
    }
}
