/*
 * Holds the settings of the Mystery Awards database platform service: a database name and a
 * virtual flag, exposed through DatabaseServiceConfig. Two constructors parse the name from the
 * 'database-name' attribute of a required 'mystery-awards-database' child of the service's XML
 * element. The others take the values directly, chaining down to the four-argument form.
 * addXmlChildren writes the name back in the same element shape the parsing constructors read.
 */
package com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase;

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
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class MysteryAwardsDatabaseServiceConfig
        extends
        G2sPlatformServiceConfig
        implements DatabaseServiceConfig
{
    /**
     * Every constructor sets this, either from the XML attribute or from the caller.
     */
    private final String databaseName;

    /**
     * Only the four-argument constructor assigns this; every other path leaves the default false.
     */
    private boolean virtual;

    @ClassUtil.NewInstanceConstructor
    public MysteryAwardsDatabaseServiceConfig(
            final G2sPlatformServiceConfig aConfig ) throws MysteryAwardsDatabaseServiceConfigException
    {
        super( aConfig );

        // The child is looked up among element nodes only. A missing child yields null, which is
        // turned into the exception below rather than failing later.
        Element databaseElement = (Element)W3CUtils.getChild( aConfig.getPlatformServiceElement(),
                                                              Node.ELEMENT_NODE,
                                                              "mystery-awards-database" );

        if ( databaseElement == null )
        {
            throw new MysteryAwardsDatabaseServiceConfigException(
                    "Mystery Awards Database Platform Service configuration must contain a 'mystery-awards-database' child element" );
        }

        // The required attribute's value is passed through TextUtil.substitute before it is
        // stored, so the stored name may differ from the raw attribute text.
        this.databaseName = TextUtil.substitute( W3CUtils.getRequiredAttribute( databaseElement, "database-name" ) );
    }

    public MysteryAwardsDatabaseServiceConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId )
    {
        // With no name given, the absolute path of a temporary file from
        // FileUtil.createTemporaryFile becomes the database name, and virtual ends up false.
        this( schemaVersion,
              hostId,
              FileUtil.createTemporaryFile( "test-mystery-awards-database.xml" ).getAbsolutePath() );
    }

    public MysteryAwardsDatabaseServiceConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId,
            final String databaseName )
    {
        this( schemaVersion, hostId, databaseName, false );
    }

    public MysteryAwardsDatabaseServiceConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId,
            final String databaseName,
            final boolean virtual )
    {
        // Fixes the service class, display name and short name, so only the schema version and
        // host vary between instances.
        super( schemaVersion,
               MysteryAwardsDatabaseService.class,
               "Mystery Awards DB",
               "mystery-awards-db",
               hostId );

        this.databaseName = databaseName;

        this.virtual = virtual;
    }

    public MysteryAwardsDatabaseServiceConfig(
            final HostId hostId,
            final G2sPlatformServiceDefinition platformServiceDefinition ) throws MysteryAwardsDatabaseServiceConfigException
    {
        super( hostId, platformServiceDefinition );

        // Same parsing as the copy constructor, but the element comes from the platform service
        // definition instead of an existing config.
        Element databaseElement = (Element)W3CUtils.getChild( platformServiceDefinition.getPlatformServiceElement(),
                                                              Node.ELEMENT_NODE,
                                                              "mystery-awards-database" );

        if ( databaseElement == null )
        {
            throw new MysteryAwardsDatabaseServiceConfigException(
                    "Mystery Awards Database Platform Service configuration must contain a 'mystery-awards-database' child element" );
        }

        this.databaseName = TextUtil.substitute( W3CUtils.getRequiredAttribute( databaseElement, "database-name" ) );
    }

    /**
     * Only the name is written. A config rebuilt from this XML therefore has virtual set to false,
     * even if the original was virtual.
     */
    public void addXmlChildren( final XmlContentBuilder.XElement root )
    {
        XmlContentBuilder.XElement voucherDatabaseElement = root.addElement( "mystery-awards-database" );

        voucherDatabaseElement.addAttribute( "database-name", this.databaseName );
    }

    @Override
    public String getDatabaseName()
    {
        return this.databaseName;
    }

    @Override
    public boolean isVirtual()
    {
        return this.virtual;
    }

    @Override
    public String toString()
    {
        return "MysteryAwardsDatabaseServiceConfig( databaseName=" + this.databaseName + ", virtual=" + this.virtual
                + " )";
    }

    public static final class MysteryAwardsDatabaseServiceConfigException extends UberException
    {
        private static final long serialVersionUID = 1L;

        /**
         * Package-private, so only code in this package can raise it; the parsing constructors
         * throw it when the child element is absent.
         */
        MysteryAwardsDatabaseServiceConfigException(
                final String msg )
        {
            super( msg );
        }
    }
}
