/*
 * Holds the GAT host algorithm's settings; the only one kept here is the fail-validation flag.
 * When built from another config, the flag comes from the fail-validation attribute of the
 * algorithm element. Otherwise it starts false, and addXmlAttributes writes it back as that same
 * attribute. Each constructor chain subscribes the instance to GatVerificationUpdatedMBEvent on
 * the meta message bus, so post can change the flag at run time, and stop removes that
 * subscription.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.mbevents.GatVerificationUpdatedMBEvent;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class GatAlgorithmConfig extends HostAlgorithmConfig implements MessageBus.MessageBusListener {
    /**
     * Volatile because post and setFailValidation may write it while isFailValidation, toString or
     * addXmlAttributes read it from another thread.
     */
    private volatile boolean failValidation;


    public GatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, GatAlgorithmImpl.class, hostId);
    }

    /**
     * Creator constructor used by the factory
     */
    @ClassUtil.NewInstanceConstructor
    public GatAlgorithmConfig(final HostAlgorithmConfig other) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(other);
        // A missing attribute yields false, the default passed to W3CUtils.getAttribute.
        this.failValidation = W3CUtils.getAttribute(other.getAlgorithmElement(), "fail-validation", false);

        MessageBusFactoryImpl.getInstance()
                .getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .addListener(this, GatVerificationUpdatedMBEvent.class);
    }

    protected GatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends GatAlgorithmImpl> algorithmClass, final HostId hostId) {
        // Delegates with the default titles "GAT" and "gat", so listener registration happens
        // once, in the five-argument constructor, and not twice along the chain.
        this(schemaVersion, algorithmClass, "GAT", "gat", hostId);
    }

    protected GatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends GatAlgorithmImpl> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
        this.failValidation = false;

        MessageBusFactoryImpl.getInstance()
                .getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .addListener(this, GatVerificationUpdatedMBEvent.class);

    }

    @ClassUtil.InvokedByReflection
    public boolean isFailValidation() {
        return this.failValidation;
    }

    @Override
    public void post(final AbstractMBEvent event) {
        if (event instanceof GatVerificationUpdatedMBEvent) {
            GatVerificationUpdatedMBEvent updateEvent = (GatVerificationUpdatedMBEvent) event;

            // An event carrying the value the flag already has is ignored, and any other value
            // replaces it; events of other types fall through without effect.
            if (updateEvent.getValue() == this.failValidation) {
                //-- No changes
                return;
            }

            this.failValidation = updateEvent.getValue();
        }
    }

    public void setFailValidation(final boolean failValidate) {
        this.failValidation = failValidate;
    }

    /**
     * Pairs with the addListener call in the constructors; GatAlgorithmImpl.stopAlgorithm calls it
     * before stopping the base algorithm.
     */
    public void stop() {
        MessageBusFactoryImpl
                .getInstance()
                .getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .removeListener(this);
    }

    @Override
    public String toString() {
        return "GatAlgorithmConfig( " +
                "failValidation=" + this.failValidation + " " +
                ")";
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        root.addAttribute("fail-validation", this.failValidation);
    }
}
