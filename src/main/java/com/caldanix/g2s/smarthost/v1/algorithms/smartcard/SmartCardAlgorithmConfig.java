/*
 * Configuration for the smart card host algorithm, adding a persistence strategy to the base host
 * settings. When built directly, the strategy is passed in and the titles default to "SmartCard"
 * and "smart-card". When built from a generic config, the strategy class is named by the algorithm
 * element's persistence-strategy attribute and instantiated by reflection. addXmlAttributes writes
 * that attribute back as the concrete class name, so a written config read through the copy
 * constructor recreates the same strategy class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.smartcard;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.common.smartcard.services.SmartCardPersistenceStrategy;
import com.caldanix.gsa.common.smartcard.services.strategies.SmartCardCacheStrategy;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class SmartCardAlgorithmConfig extends HostAlgorithmConfig {

    /**
     * Both the reflective read in the copy constructor and the write in addXmlAttributes use this
     * name, so stored configs only round-trip while it stays the same.
     */
    private static final String PERSISTENCE_STRATEGY = "persistence-strategy";

    private SmartCardPersistenceStrategy persistenceStrategy;

    public SmartCardAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final SmartCardPersistenceStrategy persistenceStrategy) {
        this(schemaVersion, SmartCardAlgorithm.class, hostId, persistenceStrategy);
    }

    @ClassUtil.NewInstanceConstructor
    public SmartCardAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);

        try {
            // The cache strategy's canonical name is passed as the third argument to getAttribute.
            // A class that fails to load, construct or cast throws inside this block.
            String className = W3CUtils.getAttribute(config.getAlgorithmElement(), PERSISTENCE_STRATEGY, SmartCardCacheStrategy.class.getCanonicalName());
            Class<?> persistenceClass = ClassUtil.forName(className);
            persistenceStrategy = (SmartCardPersistenceStrategy) ClassUtil.newInstance(persistenceClass);
        } catch (Exception e) {
            // Simply ignore the exception and create a default one
        }

        // Any exception in the try leaves the field null, including a ClassCastException when the
        // named class is not a SmartCardPersistenceStrategy. This check is what guarantees a
        // strategy after construction.
        if (persistenceStrategy == null) {
            persistenceStrategy = new SmartCardCacheStrategy();
        }
    }

    protected SmartCardAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                       final Class<? extends SmartCardAlgorithm> algorithmClass,
                                       final HostId hostId,
                                       final SmartCardPersistenceStrategy persistenceStrategy) {
        this(schemaVersion, algorithmClass, "SmartCard", "smart-card", hostId, persistenceStrategy);
    }

    protected SmartCardAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                       final Class<? extends SmartCardAlgorithm> algorithmClass,
                                       final String title,
                                       final String loggerTitle,
                                       final HostId hostId,
                                       final SmartCardPersistenceStrategy persistenceStrategy) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
        this.persistenceStrategy = persistenceStrategy;
    }

    @ClassUtil.InvokedByReflection
    public SmartCardPersistenceStrategy getPersistenceStrategy() {
        return persistenceStrategy;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root)  {
        // Calls getClass on the strategy, so it must be non-null by the time the XML is written.
        root.addAttribute(PERSISTENCE_STRATEGY, persistenceStrategy.getClass().getCanonicalName());
    }
}
