package com.caldanix.gsa.common.smartcard.services;

import com.caldanix.gsa.common.services.PlatformServiceConfig;

import uber.prime.types.XmlContentBuilder;

/**
 * The configuration of the smart card service: how it keeps its cards.
 */
public class SmartCardServiceConfig extends PlatformServiceConfig {

    private final SmartCardPersistenceStrategy persistenceStrategy;

    public SmartCardServiceConfig(final SmartCardPersistenceStrategy persistenceStrategy) {
        super(SmartCardService.class, "Smart Card", "smart-card");
        // Checked here so the service can use the strategy without null checks.
        if (persistenceStrategy == null) {
            throw new IllegalArgumentException("The smart card service needs a persistence strategy");
        }
        this.persistenceStrategy = persistenceStrategy;
    }

    public SmartCardPersistenceStrategy getPersistenceStrategy() {
        return this.persistenceStrategy;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
        // Records only the strategy's class name, not its state.
        element.addAttribute("persistence-strategy", this.persistenceStrategy.getClass().getCanonicalName());
    }

    @Override
    public String toString() {
        return "SmartCardServiceConfig( strategy=" + this.persistenceStrategy + " )";
    }
}
