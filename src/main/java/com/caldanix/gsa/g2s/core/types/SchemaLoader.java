package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The standard schema loader: reads the data of a schema version from class path resources under
 * {@code g2s/<version>/}. {@code g2s-command-set.xml} holds one {@code command} element per command (see
 * {@link G2sCommandInfo}); {@code g2s-event-set.properties} has one line per event,
 * {@code eventCode = deviceClassFacet,[logEntry],text}; {@code g2s-error-code-set.properties} has one line per error
 * code, {@code code = text}. A missing resource leaves its set empty.
 */
public class SchemaLoader implements SchemaLoaderSource {

    @Override
    public void load(final G2SSchemaVersion schemaVersion) {
        // Each call reads the resources again and adds their entries to the version's sets.
        final Document commands = readXml(schemaVersion, "g2s-command-set.xml");
        if (commands != null) {
            for (final Element element : G2sDom.children(commands.getDocumentElement())) {
                // Only command children are read; any other element is ignored.
                if ("command".equals(element.getLocalName())) {
                    schemaVersion.getCommandSet().add(new G2sCommandInfo(element));
                }
            }
        }
        final Properties errors = readProperties(schemaVersion, "g2s-error-code-set.properties");
        for (final String code : errors.stringPropertyNames()) {
            // Both the code and its text are trimmed.
            schemaVersion.getErrorCodeSet().add(new G2sErrorCode(code.trim(), errors.getProperty(code).trim()));
        }
        final Properties events = readProperties(schemaVersion, "g2s-event-set.properties");
        for (final String code : events.stringPropertyNames()) {
            // The limit of -1 keeps trailing empty fields, so "DEV,," splits into three parts.
            // Example: "DEV,logEntry,Door open" gives facet DEV, logEntry true and text "Door
            // open". Text after a third comma is dropped.
            final String[] parts = events.getProperty(code).split(",", -1);
            // The second field must be exactly "logEntry" after trimming. An empty field or any
            // other word means false.
            final boolean logEntry = (parts.length > 1) && "logEntry".equals(parts[1].trim());
            final String text = (parts.length > 2) ? parts[2].trim() : "";
            schemaVersion.getEventSet().add(new G2sEvent(code.trim(), DeviceClass.getInstance(parts[0].trim()), logEntry, text));
        }
    }

    private static InputStream open(final G2SSchemaVersion schemaVersion, final String fileName) {
        // The class loader resolves the path from the class path root, hence no leading slash,
        // e.g. "g2s/<version>/g2s-event-set.properties".
        return SchemaLoader.class.getClassLoader()
                .getResourceAsStream("g2s/" + schemaVersion.getSchemaVersionAsString() + "/" + fileName);
    }

    /** The properties resource of the version, empty when it does not exist. */
    private static Properties readProperties(final G2SSchemaVersion schemaVersion, final String fileName) {
        final Properties properties = new Properties();
        try (InputStream in = open(schemaVersion, fileName)) {
            if (in != null) {
                // A missing resource returns empty properties, while a read error becomes an
                // IllegalStateException.
                properties.load(in);
            }
            return properties;
        } catch (final IOException e) {
            throw new IllegalStateException("Unable to read " + fileName + " of " + schemaVersion, e);
        }
    }

    /** The XML resource of the version, null when it does not exist. */
    private static Document readXml(final G2SSchemaVersion schemaVersion, final String fileName) {
        try (InputStream in = open(schemaVersion, fileName)) {
            // The bytes are decoded as UTF-8 whatever encoding the XML declaration names.
            return (in == null) ? null : G2sDom.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (final IOException | SAXException e) {
            throw new IllegalStateException("Unable to read " + fileName + " of " + schemaVersion, e);
        }
    }
}
