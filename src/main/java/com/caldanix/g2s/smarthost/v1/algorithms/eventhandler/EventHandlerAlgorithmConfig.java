package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * EventHandlerAlgorithmConfig class.
 * <p/>
 */
public class EventHandlerAlgorithmConfig extends HostAlgorithmConfig {
	/**
	 * PusherBehavior enum.
     * <ul>
     * <li>BUNDLED will cause the Pusher to send one grouped Ack for several queued events</li>
     * <li>IMMEDIATE will send an Ack to the EGM for each event as it is taken from the queue, then post its meters.</li>
     * </ul>
	 */
	public enum PusherBehavior {
        /* Pusher acks queued events in groups */
        BUNDLED,
        /* Pusher acks each event on its own, then updates the meters */
        IMMEDIATE
    };

    /**
     * Acking mode for the pusher thread; every constructor sets it, and IMMEDIATE is the default.
     */
    private PusherBehavior pusherBehavior;
    /**
     * Off unless the four-argument constructor or the "update-meters" attribute turns it on.
     */
    private boolean updateMeters;


    /**
     * Constructor Method
     *
     * @param    schemaVersion
     * @param    hostId
     */
	public EventHandlerAlgorithmConfig( final G2SSchemaVersion schemaVersion, final HostId hostId ) {
        // Defaults: no meter updates, and each event is acked as soon as it is taken from the
        // queue.
        this( schemaVersion, hostId, false, PusherBehavior.IMMEDIATE );
    }

    /**
     * Constructor Method
     *
     * @param    schemaVersion
     * @param    hostId
     * @param    updateMeters
     * @param    pusherBehavior
     */
    public EventHandlerAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                        final HostId hostId,
                                        final boolean updateMeters,
                                        final PusherBehavior pusherBehavior ) {
        // The delegate sets pusherBehavior to IMMEDIATE, so the two assignments below must come
        // after it to win.
        this( schemaVersion, EventHandlerAlgorithm.class, hostId );
        this.updateMeters = updateMeters;
        this.pusherBehavior = pusherBehavior;
    }

    /**
     * Creates an EventHandlerAlgorithmConfig from an HostAlgorithmConfig
     *
     * @param    config
     * @throws    com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig.HostAlgorithmConfigException
     */
    @ClassUtil.NewInstanceConstructor
    public EventHandlerAlgorithmConfig( final HostAlgorithmConfig config )
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super( config );
        // Reads the algorithm element's attributes; if "update-meters" is missing it is false.
        updateMeters = W3CUtils.getAttribute( config.getAlgorithmElement(), "update-meters", false );
        // valueOf needs the exact, case-matching enum name, such as "BUNDLED"; any other text
        // throws IllegalArgumentException instead of falling back to the default.
        pusherBehavior =
                PusherBehavior.valueOf( W3CUtils.getAttribute( config.getAlgorithmElement(), "pusher-behavior",
                        PusherBehavior.IMMEDIATE.toString() ) );
    }

    /**
     * Constructor Method
     *
     * @param    schemaVersion
     * @param    algorithmClass
     * @param    hostId
     */
	protected EventHandlerAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                           final Class<? extends EventHandlerAlgorithm> algorithmClass,
                                           final HostId hostId ) {
        this( schemaVersion, algorithmClass, "Event Handler", "event-handler", hostId );
    }

    /**
     * Constructor Method
     *
     * @param    schemaVersion
     * @param    algorithmClass
     * @param    title
     * @param    loggerTitle
     * @param    hostId
     */
	protected EventHandlerAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                           final Class<? extends EventHandlerAlgorithm> algorithmClass,
                                           final String title,
                                           final String loggerTitle,
                                           final HostId hostId ) {
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
        // Set here so subclasses that use this constructor never see a null behaviour, which would
        // make the pusher's switch fail.
        this.pusherBehavior = PusherBehavior.IMMEDIATE; // Default to IMMEDIATE
    }

    /**
     * @return the pusherBehavior
     */
    @ClassUtil.InvokedByReflection
    public PusherBehavior getPusherBehavior() {
        return pusherBehavior;
    }

    /**
     * @return the updateMeters
     */
    @ClassUtil.InvokedByReflection
    public boolean isUpdateMeters() {
        return updateMeters;
    }
}
