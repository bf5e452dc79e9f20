package com.caldanix.g2s.smarthost.v1.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * Configuration for Meters Algorithm
 *
 */
public class MetersAlgorithmConfig
    extends HostAlgorithmConfig
{
    /**
     * Constructor
     *
     * @param schemaVersion the G2S schema version
     * @param hostId        The host id
     */
    public MetersAlgorithmConfig(
        final G2SSchemaVersion  schemaVersion,
        final HostId            hostId )
    {
        // Defaults the algorithm class to MetersAlgorithm, which in turn fixes the titles "Meters"
        // and "meters".
        this( schemaVersion, MetersAlgorithm.class, hostId );
    }

    /**
     * @param config The host algorithm configuration to translate from
     * @throws HostAlgorithmConfigException When config is wrong class type
     */
    @ClassUtil.NewInstanceConstructor
    public MetersAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Rebuilds a meters config from a generic one; the superclass throws when the class type
        // is wrong.
        super( config );
    }

    /**
     * Constructor
     *
     * @param hostId        The host id
     * @param algorithmDef  The algorithm definition
     * @throws HostAlgorithmConfigException When the definition cannot be used
     */
    public MetersAlgorithmConfig(
        final HostId                        hostId,
        final AlgorithmDefinition           algorithmDef )
        throws HostAlgorithmConfigException
    {
        // Builds the config from an algorithm definition; the superclass throws when the
        // definition cannot be used.
        super( hostId, algorithmDef );
    }

    /**
     * Protected constructor
     *
     * @param schemaVersion the G2S schema version
     * @param algorithmClass The algorithm class
     * @param hostId        The host id
     */
    protected MetersAlgorithmConfig(
        final G2SSchemaVersion                  schemaVersion,
        final Class<? extends MetersAlgorithm>  algorithmClass,
        final HostId                            hostId )
    {
        // Subclasses can supply their own algorithm class and still keep the default title
        // "Meters" and logger title "meters".
        this( schemaVersion, algorithmClass, "Meters", "meters", hostId );
    }

    /**
     * Protected constructor
     *
     * @param schemaVersion the G2S schema version
     * @param algorithmClass The algorithm class
     * @param title         The algorithm title
     * @param loggerTitle   The logger title
     * @param hostId        The host id
     */
    protected MetersAlgorithmConfig(
        final G2SSchemaVersion                  schemaVersion,
        final Class<? extends MetersAlgorithm>  algorithmClass,
        final String                            title,
        final String                            loggerTitle,
        final HostId                            hostId )
    {
        // This is the full constructor; every other path with a schema version ends here.
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }
}
