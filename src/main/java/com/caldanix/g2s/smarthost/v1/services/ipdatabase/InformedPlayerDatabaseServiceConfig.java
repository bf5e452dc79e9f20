/*
 * Holds the settings for the informed-player database service: the database name and whether the
 * database is virtual. It is built either directly from a schema version, host ID and name, or
 * from platform service XML, where an 'ip-database' child element must carry a 'database-name'
 * attribute. addXmlChildren writes that element back, and the service reads the name and flag
 * through the DatabaseServiceConfig getters.
 */
package com.caldanix.g2s.smarthost.v1.services.ipdatabase;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * Informed Player Platform Service configuration.
 *
 */
public final class InformedPlayerDatabaseServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig
{
    // @formatter:off
    /**
     * Thrown when the platform service configuration lacks the required child element:
     *
     * <pre>
     *      &lt;ip-database database-name="${dataRoot}/TestIai.db"/&gt;
     * </pre>
     */
    // @formatter:on
    public static final class InformedPlayerDatabaseServiceConfigException extends UberException
    {
        private static final long serialVersionUID = 1L;

        InformedPlayerDatabaseServiceConfigException(final String msg)
        {
            super(msg);
        }
    }
    /**
     * Final and set by every constructor. In the XML constructors it holds the result of
     * TextUtil.substitute, not the raw attribute text.
     */
    private final String  databaseName;
    /**
     * Only the four-argument constructor sets this. Both XML constructors leave it at its default
     * of false, and addXmlChildren does not write it, so a configuration written to XML and read
     * back comes back non-virtual.
     */
    private boolean       virtual;

    /**
     * Creates a non-virtual configuration.
     *
     * @param schemaVersion
     * @param hostId
     * @param databaseName
     */
    public InformedPlayerDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName)
    {
        this(schemaVersion, hostId, databaseName, false);
    }

    public InformedPlayerDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final boolean virtual)
    {
        // Ties this configuration to InformedPlayerDatabaseService as its service class, along
        // with the two fixed name strings and the given host ID.
        super(schemaVersion, InformedPlayerDatabaseService.class, "Informed Player Database", "ip-db", hostId);
        this.databaseName = databaseName;
        this.virtual = virtual;
    }

    /**
     * Dynamically instantiate from platform service definition.
     */
    @ClassUtil.NewInstanceConstructor
    public InformedPlayerDatabaseServiceConfig(final G2sPlatformServiceConfig config) throws InformedPlayerDatabaseServiceConfigException
    {
        super(config);
        // Looks up the 'ip-database' element among the children of the platform service element
        // belonging to the configuration being copied.
        final Element watDatabaseElement = (Element) W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, "ip-database");
        // A missing element fails construction with the checked exception rather than leaving the
        // database name null.
        if (watDatabaseElement == null)
        {
            throw new InformedPlayerDatabaseServiceConfigException("IP Platform Service configuration must contain an 'ip-database' child element");
        }
        // The attribute value is passed through TextUtil.substitute before it is stored.
        this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(watDatabaseElement, "database-name"));
    }

    /**
     * Creates configuration from a platform service definition.
     *
     * @param hostId
     * @param platformServiceDefinition
     */
    public InformedPlayerDatabaseServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition)
            throws InformedPlayerDatabaseServiceConfigException
    {
        // Parses the same way as the copying constructor, but starts from a host ID and a service
        // definition instead of an existing configuration.
        super(hostId, platformServiceDefinition);
        final Element watDatabaseElement = (Element) W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(), Node.ELEMENT_NODE,
                "ip-database");
        if (watDatabaseElement == null)
        {
            throw new InformedPlayerDatabaseServiceConfigException("IP Platform Service configuration must contain an 'ip-database' child element");
        }
        this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(watDatabaseElement, "database-name"));
    }

    public void addXmlChildren(final XmlContentBuilder.XElement root)
    {
        // Writes the stored name, which for XML-built configurations is the substituted value
        // rather than the original attribute text.
        final XmlContentBuilder.XElement watDatabaseElement = root.addElement("ip-database");
        watDatabaseElement.addAttribute("database-name", this.databaseName);
    }

    @Override
    public String getDatabaseName()
    {
        return databaseName;
    }

    @Override
    public boolean isVirtual()
    {
        return virtual;
    }

    @Override
    public String toString()
    {
        // Reports only the database name and the virtual flag, leaving out the inherited settings.
        final StringBuilder sb = new StringBuilder();
        sb.append("InformedPlayerDatabaseServiceConfig( ");
        sb.append("databaseName=").append(this.databaseName);
        sb.append(", virtual=").append(this.virtual);
        sb.append(" )");
        return sb.toString();
    }
}
