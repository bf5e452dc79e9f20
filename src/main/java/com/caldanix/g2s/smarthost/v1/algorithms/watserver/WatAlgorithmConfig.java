package com.caldanix.g2s.smarthost.v1.algorithms.watserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.mbevents.EmptyIDForAnonymousTransfersUpdatedMBEvent;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * WAT algorithm settings, including a flag that can change at runtime through message-bus events.
 */
public class WatAlgorithmConfig extends HostAlgorithmConfig implements MessageBus.MessageBusListener {

    /**
     * Volatile because the message-bus listener may update it on another thread from the one
     * reading it.
     */
    private volatile boolean emptyIDForAnonymousTransfers;

    /**
     * Creates a new {@link WatAlgorithmConfig} with <code>algorithmClass</code> set to {@link WatAlgorithm}.
     *
     * @param schemaVersion {@link G2SSchemaVersion}.
     * @param hostId {@link HostId}.
     */
    public WatAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                              final HostId hostId) {
        this(schemaVersion, WatAlgorithm.class, hostId);
    }

    /**
     * Create a new {@link WatAlgorithmConfig} from a {@link HostAlgorithmConfig}.
     *
     * @param config {@link HostAlgorithmConfig}.
     * @throws HostAlgorithmConfigException if the configuration for the algorithm cannot be read from the
     * <code>config</code> provided to the constructor.
     */
    @ClassUtil.NewInstanceConstructor
    public WatAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);

        // Read from the algorithm's XML element; the flag is false when the attribute is absent.
        // Later update events on the message bus may change it.
        this.emptyIDForAnonymousTransfers = W3CUtils.getAttribute(config.getAlgorithmElement(),
            "empty-id-for-anonymous-transfers", false);

        //add this as a listener to the EmptyIDForAnonymousTransfersUpdatedMBEvent
        MessageBusFactoryImpl.getInstance()
            .getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).
                addListener(this, EmptyIDForAnonymousTransfersUpdatedMBEvent.class);
    }

    /**
     * Construct <code>this</code>.
     *
     * @param schemaVersion {@link G2SSchemaVersion}.
     * @param algorithmClass {@link Class} of the managed {@link HostAlgorithm}.
     * @param hostId {@link HostId}.
     */
    protected WatAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                 final Class<? extends WatAlgorithm> algorithmClass,
                                 final HostId hostId) {
        this(schemaVersion, algorithmClass, "WAT", "wat", hostId);
    }

    /**
     * Construct <code>this</code>.
     *
     * @param schemaVersion {@link G2SSchemaVersion}.
     * @param algorithmClass {@link Class} of the managed {@link HostAlgorithm}.
     * @param title {@link String} title for <code>this</code>.
     * @param loggerTitle {@link String} title for <code>this</code>. This title determines the name of the logger
     * and its associated log directory.
     * @param hostId {@link HostId}.
     */
    protected WatAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                 final Class<? extends WatAlgorithm> algorithmClass,
                                 final String title,
                                 final String loggerTitle,
                                 final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);

        // Starts false until a setter call or an update event changes it.
        this.emptyIDForAnonymousTransfers = false;

        //add this as a listener to the EmptyIDForAnonymousTransfersUpdatedMBEvent
        MessageBusFactoryImpl.getInstance()
            .getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).
                addListener(this, EmptyIDForAnonymousTransfersUpdatedMBEvent.class);
    }

    public boolean isEmptyIDForAnonymousTransfers() {
        return this.emptyIDForAnonymousTransfers;
    }

    /**
     * Other event types are ignored; the last update event or setter call to run decides the
     * value.
     */
    public void post(final AbstractMBEvent event) {
        if(event instanceof EmptyIDForAnonymousTransfersUpdatedMBEvent) {
            this.emptyIDForAnonymousTransfers = ((EmptyIDForAnonymousTransfersUpdatedMBEvent) event).getValue();
        }
    }

    public void setEmptyIDForAnonymousTransfers(final boolean emptyIDForAnonymousTransfers) {
        this.emptyIDForAnonymousTransfers = emptyIDForAnonymousTransfers;
    }
}
