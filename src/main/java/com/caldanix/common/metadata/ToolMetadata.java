package com.caldanix.common.metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.FileUtil;
import uber.prime.utils.UberEnvironment;

/**
 * Describes the running tool for people and other tools: product and version, whether it is
 * licensed, the protocol schema versions it supports and the properties it runs with. Each new
 * instance is written to "tool-metadata.xml" in the user data directory.
 */
public final class ToolMetadata {

    /** The name of the file written in the user data directory. */
    private static final String FILE_NAME = "tool-metadata.xml";

    /**
     * A protocol schema version the tool supports.
     */
    public interface ToolMetadataSchema {

        /** The version as text, e.g. "1.0.3". */
        String getSchemaVersionAsString();
    }

    private final InterfaceProductVersion version;

    private final ApplicationLicenseManager.ApplicationLicense license;

    private final List<ToolMetadataSchema> schemas;

    private final Properties properties;

    private final ToolMetadataSchema currentSchema;

    private ToolMetadata(final InterfaceProductVersion version, final ApplicationLicenseManager.ApplicationLicense license,
            final Collection<? extends ToolMetadataSchema> schemas, final Properties properties, final ToolMetadataSchema currentSchema) {
        this.version = version;
        this.license = license;
        this.schemas = new ArrayList<>(schemas);
        this.properties = properties;
        this.currentSchema = currentSchema;
    }

    /**
     * Builds the metadata and writes it to the user data directory.
     *
     * @param license the tool's licence, or null when the tool has none
     * @throws FileUtil.FileUtilException when the file cannot be written
     */
    public static ToolMetadata newInstance(final InterfaceProductVersion version, final ApplicationLicenseManager.ApplicationLicense license,
            final Collection<? extends ToolMetadataSchema> schemas, final Properties properties, final ToolMetadataSchema currentSchema)
            throws FileUtil.FileUtilException {
        final ToolMetadata metadata = new ToolMetadata(version, license, schemas, properties == null ? new Properties() : properties,
                currentSchema);
        final File directory = FileUtil.mkdir(UberEnvironment.getUserDataDirectory());
        FileUtil.writeToDisk(new File(directory, FILE_NAME), metadata.toXML());
        return metadata;
    }

    /** The metadata as XML. */
    private XmlContent toXML() {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("tool-metadata");
        root.addAttribute("product", this.version.getProductName());
        root.addAttribute("version", this.version.getVersionFull());
        root.addAttribute("build", this.version.getBuild());
        root.addAttribute("licensed", this.license != null && this.license.isValid());
        for (final ToolMetadataSchema schema : this.schemas) {
            root.addElement("schema")
                    .addAttribute("version", schema.getSchemaVersionAsString())
                    .addAttribute("current", this.currentSchema != null
                            && schema.getSchemaVersionAsString().equals(this.currentSchema.getSchemaVersionAsString()));
        }
        for (final String name : new TreeSet<>(this.properties.stringPropertyNames())) {
            root.addElement("property").addAttribute("name", name).addAttribute("value", this.properties.getProperty(name));
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "ToolMetadata( product=" + this.version.getProductName() + ", schemas=" + this.schemas.size() + " )";
    }
}
