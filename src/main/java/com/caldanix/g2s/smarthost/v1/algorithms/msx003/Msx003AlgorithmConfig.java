package com.caldanix.g2s.smarthost.v1.algorithms.msx003;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Configuration for the Msx003 Algorithm
 *
 */
public class Msx003AlgorithmConfig
    extends HostAlgorithmConfig
{
    /**
     * Used when the config has no "event-count" attribute.
     */
    private static final int  DEFAULT_EVENT_COUNT = 5;

    private final int eventCount;

    /**
     * Constructor
     *
     * @param schemaVersion the G2S schema version
     * @param hostId        The host id
     */
    public Msx003AlgorithmConfig(
        final G2SSchemaVersion  schemaVersion,
        final HostId            hostId )
    {
        super( schemaVersion, Msx003Algorithm.class, "MSX003", "msx003", hostId );

        this.eventCount = DEFAULT_EVENT_COUNT;
    }

    /**
     * @param config The host algorithm configuration to translate from
     * @throws HostAlgorithmConfigException When config is wrong class type
     */
    @ClassUtil.NewInstanceConstructor
    public Msx003AlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        super( config );

        // A missing "event-count" attribute falls back to 5.
        this.eventCount = W3CUtils.getAttribute( config.getAlgorithmElement(), "event-count", DEFAULT_EVENT_COUNT );
    }

    /**
     * Called by reflection, so the getter name must stay as it is.
     */
    @ClassUtil.InvokedByReflection
    public int getEventCount()
    {
        return this.eventCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void addXmlAttributes( final XmlContentBuilder.XElement root )
    {
        // Writes the count under the same attribute name it is read from, so a saved config loads
        // with the same value.
        root.addAttribute( "event-count",this.eventCount );
    }
}
