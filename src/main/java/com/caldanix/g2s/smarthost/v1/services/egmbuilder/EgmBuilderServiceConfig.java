/*
 * Holds the settings shared by EGM builder services: the sync timer in milliseconds, the maximum
 * EGMs per host, the default time to live, the delete-egms, doCommsDisabledDance and
 * _12233CheckingEnabled flags, and the namespace negotiation behaviour. Values arrive by one of
 * four paths: a subclass Builder, an existing platform config or a service definition whose XML
 * attributes are read, or explicit constructor arguments. The fields are volatile and several have
 * public setters, so they can change after construction, and addXmlAttributes writes four of them
 * back out as attributes.
 */
package com.caldanix.g2s.smarthost.v1.services.egmbuilder;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * The base class for EGM builder service configurations.
 */
public abstract class EgmBuilderServiceConfig extends G2sPlatformServiceConfig {
    /**
     * Fluent builder in which each setter stores its value and returns this so calls can be
     * chained. The package-private getters are what the EgmBuilderServiceConfig(Builder)
     * constructor reads to copy every value across.
     */
    public static abstract class Builder<T extends EgmBuilderServiceConfig> {
        // ========================================================================
        // Private Fields
        private boolean _12233CheckingEnabled;

        private long defaultTimeToLive;
        private boolean deleteEgms;
        private boolean doCommsDisabledDance;
        private final Class<? extends EgmBuilderService> egmBuilderServiceClass;
        private final HostId hostId;

        private final String loggerTitle;

        private int maxEgms;
        private CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior;

        private final G2SSchemaVersion schemaVersion;

        private long syncTimer;

        private final String title;

        /**
         * Fixes the schema version, service class, titles and host, which cannot change later. It
         * seeds the rest with defaults: deleteEgms true, doCommsDisabledDance false, maxEgms 5,
         * syncTimer 30000 ms, the default namespace behaviour and
         * GsaSendParameters.DEFAULT_TIME_TO_LIVE.
         */
        public Builder(final G2SSchemaVersion schemaVersion,
                final Class<? extends EgmBuilderService> egmBuilderServiceClass,
                final String title, final String loggerTitle,
                final HostId hostId) {
            super();
            this.schemaVersion = schemaVersion;
            this.egmBuilderServiceClass = egmBuilderServiceClass;
            this.title = title;
            this.loggerTitle = loggerTitle;
            this.hostId = hostId;
            deleteEgms = true;
            doCommsDisabledDance = false;
            maxEgms = DEFAULT_MAX_EGMS;
            syncTimer = DEFAULT_SYNC_TIMER;
            negotiateNamespaceBehavior = CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior
                    .getDefault();
            defaultTimeToLive = GsaSendParameters.DEFAULT_TIME_TO_LIVE;
        }

        // ========================================================================
        // Public Methods
        public Builder<T> _12233CheckingEnabled(boolean new12233CheckingEnabled) {
            _12233CheckingEnabled = new12233CheckingEnabled;
            return this;
        }

        public abstract T build();

        /**
         * Accepts an int and widens it into the long field, so only int-range values can be set
         * through the builder.
         */
        public Builder<T> defaultTimeToLive(int timeToLive) {
            defaultTimeToLive = timeToLive;
            return this;
        }

        public Builder<T> deleteEgms(boolean newDeleteEgms) {
            deleteEgms = newDeleteEgms;
            return this;
        }

        public Builder<T> doCommsDisabledDance(boolean newDoCommsDisabledDance) {
            doCommsDisabledDance = newDoCommsDisabledDance;
            return this;
        }

        public Builder<T> maxEgms(int newMaxEgms) {
            maxEgms = newMaxEgms;
            return this;
        }

        public Builder<T> negotiateNamespaceBehavior(
                CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior behavior) {
            negotiateNamespaceBehavior = behavior;
            return this;
        }

        /**
         * Expects milliseconds, matching DEFAULT_SYNC_TIMER and the UberDuration overload below.
         */
        public Builder<T> syncTimer(long newSyncTimer) {
            syncTimer = newSyncTimer;
            return this;
        }

        /**
         * Converts through asMilliseconds, so a 30 second duration becomes syncTimer(30000). A
         * null duration throws NullPointerException on the call.
         */
        public Builder<T> syncTimer(UberDuration newSyncTimer) {
            return syncTimer(newSyncTimer.asMilliseconds());
        }

        // Friendly Methods
        long getDefaultTimeToLive() {
            return defaultTimeToLive;
        }

        Class<? extends EgmBuilderService> getEgmBuilderServiceClass() {
            return egmBuilderServiceClass;
        }

        HostId getHostId() {
            return hostId;
        }

        String getLoggerTitle() {
            return loggerTitle;
        }

        int getMaxEgms() {
            return maxEgms;
        }

        CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior getNegotiateNamespaceBehavior() {
            return negotiateNamespaceBehavior;
        }

        G2SSchemaVersion getSchemaVersion() {
            return schemaVersion;
        }

        long getSyncTimer() {
            return syncTimer;
        }

        String getTitle() {
            return title;
        }

        boolean is12233CheckingEnabled() {
            return _12233CheckingEnabled;
        }

        boolean isDeleteEgms() {
            return deleteEgms;
        }

        boolean isDoCommsDisabledDance() {
            return doCommsDisabledDance;
        }
    }

    // ========================================================================
    // Class Constants
    static final long DEFAULT_SYNC_TIMER = TimeUnit.SECONDS.toMillis(30);

    /**
     * Default cap of 5 EGMs, used by the builder, as the fallback for the max-egms attribute, and
     * by the seven-argument constructor.
     */
    private static final int DEFAULT_MAX_EGMS = 5;

    /**
     * Because these fields are volatile, a setter call on one thread is seen by later reads on
     * other threads. Each field still changes on its own, with no lock spanning several of them.
     */
    private volatile boolean _12233CheckingEnabled;
    private volatile long defaultTimeToLive;
    private volatile boolean deleteEgms;

    private volatile boolean doCommsDisabledDance;
    private volatile int maxEgms;
    private volatile CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior negotiateNamespaceBehavior;

    /** How often to sync with the virtual egms */
    private volatile long syncTimer;

    // ========================================================================
    // Constructors
    protected EgmBuilderServiceConfig(
            final Builder<?> builder) {
        // Copies every builder value, including _12233CheckingEnabled and doCommsDisabledDance,
        // which the two XML-reading constructors do not assign.
        super(builder.getSchemaVersion(), builder.getEgmBuilderServiceClass(),
                builder.getTitle(), builder.getLoggerTitle(), builder
                        .getHostId());
        syncTimer = builder.getSyncTimer();
        maxEgms = builder.getMaxEgms();
        doCommsDisabledDance = builder.isDoCommsDisabledDance();
        deleteEgms = builder.isDeleteEgms();
        _12233CheckingEnabled = builder.is12233CheckingEnabled();
        negotiateNamespaceBehavior = builder
                .getNegotiateNamespaceBehavior();
        defaultTimeToLive = builder.getDefaultTimeToLive();
    }

    /**
     * Reads settings from the copied config's platform service element, passing each default as
     * the third argument: 30000 for sync-timer, 5 for max-egms, true for delete-egms and
     * GsaSendParameters.DEFAULT_TIME_TO_LIVE for default-time-to-live. doCommsDisabledDance and
     * _12233CheckingEnabled are not read, so they keep the field default of false.
     */
    protected EgmBuilderServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
        syncTimer = W3CUtils.getAttribute(config
                .getPlatformServiceElement(), "sync-timer", DEFAULT_SYNC_TIMER);
        maxEgms = W3CUtils.getAttribute(config.getPlatformServiceElement(),
                "max-egms", DEFAULT_MAX_EGMS);
        deleteEgms = W3CUtils.getAttribute(config
                .getPlatformServiceElement(), "delete-egms", true);
        // Reads the attribute as a facet string with ECHO's facet as the fallback and turns it
        // back into an enum with getInstance. The other constructors use getDefault() instead.
        negotiateNamespaceBehavior = CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior
                .getInstance(W3CUtils.getAttribute(config
                        .getPlatformServiceElement(),
                        "negotiate-namespace-behavior", CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior.ECHO
                                .getFacet()));
        defaultTimeToLive = W3CUtils.getAttribute(config
                .getPlatformServiceElement(), "default-time-to-live",
                GsaSendParameters.DEFAULT_TIME_TO_LIVE);
    }

    /**
     * Fills in maxEgms 5 and deleteEgms true alongside the disabled-dance flag, then delegates to
     * the full constructor.
     */
    protected EgmBuilderServiceConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends EgmBuilderService> egmBuilderServiceClass,
            final String title, final String loggerTitle,
            final HostId hostId,
            final long syncTimer,
            final long defaultTimeToLive) {
        this(schemaVersion, egmBuilderServiceClass, title, loggerTitle,
                hostId, syncTimer, defaultTimeToLive, DEFAULT_MAX_EGMS,
                false, true); // Do not do the disabled dance by default
    }

    /**
     * The only constructor that sets _12233CheckingEnabled to true regardless of input. Every
     * other value comes straight from the arguments, with no range checks.
     */
    protected EgmBuilderServiceConfig(final G2SSchemaVersion schemaVersion,
            final Class<? extends EgmBuilderService> egmBuilderServiceClass,
            final String title, final String loggerTitle,
            final HostId hostId,
            final long syncTimer,
            final long defaultTimeToLive,
            final int maxEgms,
            final boolean doCommsDisabledDance,
            final boolean deleteEgms) {
        super(schemaVersion, egmBuilderServiceClass, title, loggerTitle,
                hostId);
        this.syncTimer = syncTimer;
        this.maxEgms = maxEgms;
        this.doCommsDisabledDance = doCommsDisabledDance;
        this.deleteEgms = deleteEgms;
        _12233CheckingEnabled = true; // Enable the 12233 by default.
        negotiateNamespaceBehavior = CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior
                .getDefault();
        this.defaultTimeToLive = defaultTimeToLive;
    }

    /**
     * Reads the same four attributes as the config-copying constructor but does not read
     * negotiate-namespace-behavior from the element, so it always uses getDefault().
     * doCommsDisabledDance and _12233CheckingEnabled again stay false.
     */
    protected EgmBuilderServiceConfig(final HostId hostId,
            final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
        syncTimer = W3CUtils.getAttribute(platformServiceDefinition
                .getPlatformServiceElement(), "sync-timer", DEFAULT_SYNC_TIMER);
        maxEgms = W3CUtils.getAttribute(platformServiceDefinition
                .getPlatformServiceElement(), "max-egms", DEFAULT_MAX_EGMS);
        deleteEgms = W3CUtils.getAttribute(platformServiceDefinition
                .getPlatformServiceElement(), "delete-egms", true);
        negotiateNamespaceBehavior = CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior
                .getDefault();
        defaultTimeToLive = W3CUtils.getAttribute(platformServiceDefinition
                .getPlatformServiceElement(), "default-time-to-live",
                GsaSendParameters.DEFAULT_TIME_TO_LIVE);
    }

    // ========================================================================
    // Public Methods

    public void addXmlAttributes(final XmlContentBuilder.XElement element) {
        // Writes sync-timer, max-egms, delete-egms and default-time-to-live under the same names
        // the XML constructors read, so these four survive a write and read back.
        // negotiate-namespace-behavior, doCommsDisabledDance and _12233CheckingEnabled are not
        // written, so after a read-back they hold whatever the reading constructor assigns.
        element.addAttribute("sync-timer", syncTimer);
        element.addAttribute("max-egms", maxEgms);
        element.addAttribute("delete-egms", deleteEgms);
        element.addAttribute("default-time-to-live", defaultTimeToLive);
    }

    @ClassUtil.InvokedByReflection
    public long getDefaultTimeToLive() {
        return defaultTimeToLive;
    }

    @ClassUtil.InvokedByReflection
    public int getMaxEgms() {
        return maxEgms;
    }

    @ClassUtil.InvokedByReflection
    public CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior getNegotiateNamespaceBehavior() {
        return negotiateNamespaceBehavior;
    }

    @ClassUtil.InvokedByReflection
    public long getSyncTimer() {
        return syncTimer;
    }

    @ClassUtil.InvokedByReflection
    public boolean is12233CheckingEnabled() {
        return _12233CheckingEnabled;
    }

    @ClassUtil.InvokedByReflection
    public boolean isDeleteEgms() {
        return deleteEgms;
    }

    @ClassUtil.InvokedByReflection
    public boolean isDoCommsDisabledDance() {
        return doCommsDisabledDance;
    }

    /**
     * These setters change the live config through the volatile fields. There is no public setter
     * for defaultTimeToLive, and the negotiation behaviour setter is package-private.
     */
    public void set12233CheckingEnabled(boolean _12233CheckingEnabled) {
        this._12233CheckingEnabled = _12233CheckingEnabled;
    }

    public void setDeleteEgms(boolean deleteEgms) {
        this.deleteEgms = deleteEgms;
    }

    public void setDoCommsDisabledDance(boolean doCommsDisabledDance) {
        this.doCommsDisabledDance = doCommsDisabledDance;
    }

    public void setMaxEgms(final int maxEgms) {
        this.maxEgms = maxEgms;
    }

    public void setSyncTimer(final long syncTimer) {
        this.syncTimer = syncTimer;
    }

    // Friendly Methods

    void setNegotiateNamespaceBehavior(CommunicationsCommsOnLineAck.NegotiateNamespaceBehavior behavior) {
        // Package-private, so only classes in this package can change the negotiation behaviour
        // after construction.
        negotiateNamespaceBehavior = behavior;

    }
}
