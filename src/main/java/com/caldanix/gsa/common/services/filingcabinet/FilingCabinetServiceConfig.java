package com.caldanix.gsa.common.services.filingcabinet;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * Config of the {@link FilingCabinetService}: the file the cabinet is kept in (the
 * {@code file-name} attribute of the service element in a config file).
 */
public class FilingCabinetServiceConfig extends PlatformServiceConfig {

    /**
     * The file the cabinet is kept in, set once at construction.
     */
    private final String fileName;

    /**
     * Creates the config.
     *
     * @param fileName the file
     */
    public FilingCabinetServiceConfig(final String fileName) {
        // Ties this config to FilingCabinetService under the names "Filing Cabinet" and
        // "filing-cabinet".
        super(FilingCabinetService.class, "Filing Cabinet", "filing-cabinet");
        this.fileName = fileName;
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public FilingCabinetServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
        // Unlike the other service configs, which read attributes with getAttribute and a default,
        // file-name is read as required.
        this.fileName = W3CUtils.getRequiredAttribute(definition.getPlatformServiceElement(), "file-name");
    }

    /**
     * Gets the file.
     *
     * @return the file name
     */
    public String getFileName() {
        return this.fileName;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
        // Written under the same attribute name that is read above, so a written config reads back
        // with the same file.
        element.addAttribute("file-name", this.fileName);
    }

    @Override
    public String toString() {
        return "FilingCabinetServiceConfig( " + this.fileName + " )";
    }
}
