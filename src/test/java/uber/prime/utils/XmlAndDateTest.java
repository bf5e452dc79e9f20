package uber.prime.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.jaxb.JAXBUtil;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;

/**
 * xs:dateTime formatting and parsing, the controllable clock, DOM reading and writing, and reading an
 * annotated object from XML.
 */
class XmlAndDateTest {

    @Test
    void xmlDateTimeRoundTripKeepsInstantAndZone() {
        final Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT-05:00"));
        cal.clear();
        cal.set(2026, Calendar.DECEMBER, 12, 8, 30, 15);
        cal.set(Calendar.MILLISECOND, 250);

        final String text = DateUtil.formatXML(cal);
        assertEquals("2026-12-12T08:30:15.250-05:00", text);

        final Calendar parsed = DateUtil.parseXML(text);
        assertEquals(cal.getTimeInMillis(), parsed.getTimeInMillis());
        assertEquals(-5 * 3_600_000, parsed.getTimeZone().getRawOffset());
        assertEquals(DateUtil.parseXML("2026-12-12T13:30:15.250Z").getTimeInMillis(), cal.getTimeInMillis());
        assertThrows(IllegalArgumentException.class, () -> DateUtil.parseXML("12/12/2026"));
    }

    @Test
    void clockOffsetMovesNow() {
        final long offset = DateUtil.getCurrentTimeOffset();
        try {
            final Calendar future = DateUtil.parseDate("+1 hour");
            DateUtil.setCurrentTime(future);
            assertTrue(Math.abs(DateUtil.getCurrentTimeMillis() - future.getTimeInMillis()) < 1_000);
            assertTrue(DateUtil.getCurrentTimeOffset() > 3_500_000);
        } finally {
            DateUtil.setCurrentTimeOffset(offset);
        }
    }

    @Test
    void attributesAreReadWithTypedDefaultsAndWrittenBack() throws Exception {
        final Document doc = W3CUtils.parse(new XmlContent("<g:root xmlns:g='urn:t' g:count='7' flag='true'><g:child name='a'/></g:root>"));
        final Element root = doc.getDocumentElement();

        assertEquals(7, W3CUtils.getAttribute(root, "count", 0));
        assertEquals(42L, W3CUtils.getAttribute(root, "missing", 42L));
        assertTrue(W3CUtils.getAttribute(root, "flag", false));
        assertEquals("dflt", W3CUtils.getAttribute(root, "missing", "dflt"));
        assertNull(W3CUtils.getAttribute(root, "missing"));
        assertThrows(IllegalArgumentException.class, () -> W3CUtils.getRequiredAttribute(root, "missing"));
        assertEquals("a", W3CUtils.getAttribute(W3CUtils.getChild(root, "child"), "name"));

        final Document again = W3CUtils.parse(new XmlContent(W3CUtils.toString(doc, false)));
        assertEquals("child", W3CUtils.getChild(again.getDocumentElement(), "child").getLocalName());
        assertThrows(W3CUtils.W3CUtilsException.class, () -> W3CUtils.parse(new XmlContent("<open>")));
    }

    @Test
    void externalDtdIsNotFetched(@TempDir final File dir) throws Exception {
        final String dtd = new File(dir, "absent.dtd").toURI().toString();
        final Document doc = W3CUtils.parse("<!DOCTYPE root SYSTEM '" + dtd + "'><root>text</root>");
        assertEquals("text", doc.getDocumentElement().getTextContent());
    }

    /** A class read from XML through its annotations. */
    @JaxbElement(name = "sample")
    static final class Sample {
        @JaxbElementAttributeAnnotation(name = "size", required = true)
        private final int size;
        @JaxbElementAttributeAnnotation(name = "ratio", defaultValue = "0.5")
        private final double ratio;

        Sample() {
            this.size = 0;
            this.ratio = 0;
        }
    }

    @Test
    void annotatedObjectIsReadWithDefaultsAndRequiredAttributes() throws Exception {
        final Sample sample = JAXBUtil.unmarshall(Sample.class, new XmlContent("<sample size='3'/>"));
        assertEquals(3, sample.size);
        assertEquals(0.5, sample.ratio);
        assertThrows(JAXBUtil.JAXBUtilsUnmarshallException.class,
                () -> JAXBUtil.unmarshall(Sample.class, new XmlContent("<sample ratio='2'/>")));
        assertFalse(JAXBUtil.marshall(sample).getContent().isEmpty());
    }
}
