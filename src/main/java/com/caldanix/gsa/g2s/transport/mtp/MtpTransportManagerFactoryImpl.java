package com.caldanix.gsa.g2s.transport.mtp;

/**
 * Gives the program's one {@link MtpTransportManager}.
 */
public final class MtpTransportManagerFactoryImpl {

    private static final MtpTransportManagerFactoryImpl FACTORY = new MtpTransportManagerFactoryImpl();

    /**
     * Made once with the factory, so every caller of getInstance shares the same manager for the
     * program's life.
     */
    private final MtpTransportManager instance = new MtpTransportManager();

    private MtpTransportManagerFactoryImpl() {
    }

    /**
     * Gets the factory.
     *
     * @return the factory
     */
    public static MtpTransportManagerFactoryImpl newInstance() {
        return FACTORY;
    }

    /**
     * Gets the manager.
     *
     * @return the manager
     */
    public MtpTransportManager getInstance() {
        return this.instance;
    }
}
