package com.caldanix.gsa.common.services.jdbc;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;

/**
 * Config of the {@link JdbcService}: whether Derby is used at all, the port of its network server
 * (0 for none, the database is then only open inside the process), and whether registered tables
 * are emptied at startup. In a config file these are the {@code use-derby}, {@code port} and
 * {@code clear-database-on-startup} attributes of the service element.
 */
public class JdbcServiceConfig extends PlatformServiceConfig {

    /**
     * 0 means no network server, and the database is then open only inside the process.
     */
    private final int port;

    /**
     * When true, JdbcService drops each registered table and creates it again, so every existing
     * row is lost at startup.
     */
    private final boolean clearDatabaseOnStartup;

    /**
     * When false, no database is started and every database call of the service does nothing.
     */
    private final boolean useDerby;

    /**
     * Creates a config for a database open only inside the process.
     *
     * @param clearDatabaseOnStartup true to empty registered tables at startup
     * @param useDerby false to run without a database
     */
    public JdbcServiceConfig(final boolean clearDatabaseOnStartup, final boolean useDerby) {
        // No network server: the port is 0.
        this(0, clearDatabaseOnStartup, useDerby);
    }

    /**
     * Creates a config for a database with a network server.
     *
     * @param port the network server port, 0 for none
     * @param clearDatabaseOnStartup true to empty registered tables at startup
     */
    public JdbcServiceConfig(final int port, final boolean clearDatabaseOnStartup) {
        // Derby is always used with this constructor.
        this(port, clearDatabaseOnStartup, true);
    }

    /**
     * Creates a config.
     *
     * @param port the network server port, 0 for none
     * @param clearDatabaseOnStartup true to empty registered tables at startup
     * @param useDerby false to run without a database
     */
    public JdbcServiceConfig(final int port, final boolean clearDatabaseOnStartup, final boolean useDerby) {
        // Ties this config to JdbcService under the names "JDBC" and "jdbc".
        super(JdbcService.class, "JDBC", "jdbc");
        this.port = port;
        this.clearDatabaseOnStartup = clearDatabaseOnStartup;
        this.useDerby = useDerby;
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public JdbcServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
        final Element element = definition.getPlatformServiceElement();
        // An absent attribute gives port 0, that is, no network server.
        this.port = getAttribute(element, "port", 0);
        // Tables are kept unless the attribute says otherwise.
        this.clearDatabaseOnStartup = getAttribute(element, "clear-database-on-startup", false);
        // Derby is used unless the attribute turns it off.
        this.useDerby = getAttribute(element, "use-derby", true);
    }

    /**
     * Gets the network server port.
     *
     * @return the port, 0 for none
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Tells whether registered tables are emptied at startup.
     *
     * @return the setting
     */
    public boolean isClearDatabaseOnStartup() {
        return this.clearDatabaseOnStartup;
    }

    /**
     * Tells whether Derby is used.
     *
     * @return the setting
     */
    public boolean isUseDerby() {
        return this.useDerby;
    }

    /**
     * Writes the same attribute names the definition constructor reads, so a written config reads
     * back with the same port and flags.
     */
    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
        element.addAttribute("port", this.port);
        element.addAttribute("clear-database-on-startup", this.clearDatabaseOnStartup);
        element.addAttribute("use-derby", this.useDerby);
    }
}
