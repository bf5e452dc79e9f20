package com.caldanix.gsa.g2s.core.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * A metadata-based file written by saveAs is read back by a SAX metadata handler, and a file of another type is
 * refused by validate.
 */
class MetadataFileTest {

    /**
     * JUnit creates this directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void savedMetadataIsReadBackByTheSaxHandler() throws Exception {
        final File file = this.dir.resolve("sample.xml").toFile();
        final Sample sample = new Sample(new SampleMetadata("sample.xml", "My Sample"));
        sample.getMetadata().setAuthor("Ann");
        sample.getMetadata().setDescription("A sample file");
        sample.saveAs(file.getPath());

        // The file is read twice: once as a DOM for the handler's constructor and once as SAX
        // events that drive its states.
        final Document document = W3CUtils.parse(file);
        final Handler handler = new Handler("sample.xml", document, file.getPath());
        SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
        // The metadata is built from the handler after the SAX pass, so it holds what the handler
        // collected.
        final SampleMetadata read = new SampleMetadata(handler);

        assertTrue(handler.isOk());
        assertEquals("My Sample", read.getName());
        assertEquals("Ann", read.getAuthor());
        assertEquals("A sample file", read.getDescription());
        // The default schema version from the constructor is written and read back.
        assertEquals(G2SSchemaVersion.getDefault(), read.getSchemaVersion());
        assertEquals(file.getPath(), read.getAbsoluteFileName());
        assertEquals("sample-config", read.getDocumentRoot().getLocalName());
    }

    @Test
    void aFileOfAnotherTypeIsRefused() throws Exception {
        final Document other = W3CUtils.parse("<other-config/>");
        // A root element other than sample-config is refused.
        assertThrows(MetadataBasedType.MetadataBaseTypeException.class,
                () -> new Sample(null).validate(new File("x.xml"), other.getDocumentElement()));
    }

    /** Metadata of the sample type. */
    static final class SampleMetadata extends GenericMetadataSkeleton {

        SampleMetadata(final String fileName, final String name) {
            super(fileName, name, "", G2SSchemaVersion.getDefault());
        }

        SampleMetadata(final MetadataHandlerSkeleton mh) {
            super(mh);
        }
    }

    /** A file type with metadata and one body element. */
    static final class Sample extends MetadataBasedType<SampleMetadata> {

        private final SampleMetadata metadata;

        Sample(final SampleMetadata metadata) {
            // The root name sample-config must match the one the handler is given, or the handler
            // ends in BASE_ERROR.
            super(Sample.class, "", "SAMPLE", "s", "urn:sample", "sample-config");
            this.metadata = metadata;
        }

        @Override
        public SampleMetadata getMetadata() {
            return this.metadata;
        }

        @Override
        protected void appendBodyContent(final XmlContentBuilder.XElement root) {
            root.addElement("body");
        }
    }

    /** The usual metadata state machine, reduced to the common fields. */
    static final class Handler extends MetadataHandlerSkeleton {

        /**
         * isOk is true only once the handler reaches BASE_DONE.
         */
        private BaseState state = BaseState.BASE_AT_TOP;

        Handler(final String fileName, final Document document, final String name) {
            super(fileName, document, name, "", "sample-config");
        }

        @Override
        public boolean isOk() {
            return this.state == BaseState.BASE_DONE;
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) {
            if (this.state == BaseState.BASE_AT_TOP) {
                // contains, not equals, so a prefixed qName of the root still matches.
                this.state = qName.contains(getRootElementName()) ? BaseState.BASE_LOOKING_FOR_METADATA
                        : BaseState.BASE_ERROR;
            } else if (this.state == BaseState.BASE_LOOKING_FOR_METADATA && qName.contains("metadata")) {
                this.state = BaseState.BASE_INSIDE_METADATA;
            } else if (this.state == BaseState.BASE_INSIDE_METADATA) {
                // Each known field sets a state that update fills from the buffer when the element
                // ends. The other listed fields are skipped. Any unlisted element met in this
                // state sets BASE_DONE, the only state isOk accepts.
                this.state = switch (qName) {
                    case "name" -> BaseState.BASE_IN_NAME;
                    case "author" -> BaseState.BASE_IN_AUTHOR;
                    case "description" -> BaseState.BASE_IN_DESCRIPTION;
                    case "g2s-protocol-version" -> BaseState.BASE_IN_G2S_PROTOCOL_VERSION;
                    case "summary", "create-date", "last-modified-date", "version", "read-only", "config-xsd" ->
                        BaseState.CUSTOM_EXTENSION;
                    default -> BaseState.BASE_DONE;
                };
                // The buffer is cleared at each element start so text from one field does not run
                // into the next.
                resetBuffer();
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) {
            // After a field is stored, or a skipped field ends, the handler goes back to reading
            // the next metadata field.
            if (update(this.state) || this.state == BaseState.CUSTOM_EXTENSION) {
                this.state = BaseState.BASE_INSIDE_METADATA;
            }
        }
    }
}
