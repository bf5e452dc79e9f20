package com.caldanix.gsa.common.services.exi;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

import java.io.File;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Config of the {@link ExiService}: the EXI database file. In a config file the file is the
 * {@code filename} attribute of the {@code <service>} element.
 */
public class ExiServiceConfig extends PlatformServiceConfig {

    private final File databaseFile;

    /**
     * Creates the config.
     *
     * @param databaseFile the EXI database file
     */
    public ExiServiceConfig(final File databaseFile) {
        super(ExiService.class, "EXI", "exi");
        this.databaseFile = ValidateUtils.notNull(databaseFile, "databaseFile");
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public ExiServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
        // When the definition has no service element, or the filename attribute is absent or
        // empty, the default file name is used.
        final String filename = (definition.getPlatformServiceElement() == null) ? ""
                : W3CUtils.getAttributeXXX(definition.getPlatformServiceElement(), "filename", "");
        // A relative name such as the default is resolved against the process's working directory.
        this.databaseFile = new File(filename.isEmpty() ? "exi-database.xml" : filename);
    }

    /**
     * Gets the EXI database file.
     *
     * @return the file
     */
    public File getDatabaseFile() {
        return this.databaseFile;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
        // The path is always written, including the default, so saving and re-reading a config
        // gives the same file.
        element.addAttribute("filename", this.databaseFile.getPath());
    }
}
