package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S GAT device.
 */
public class GATDevice extends AbstractDevice {

    /**
     * The status of a GAT device.
     */
    public static class GATDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a GAT device.
     */
    public static class GATDeviceProfileImpl extends DeviceProfile {

        /**
         * The default is the class-level id until a profile sets a specific reader.
         */
        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        private volatile G2sBoolean supportSpecialFunctions = G2sBoolean.FALSE;

        private volatile boolean useEmployeeIdReader;

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public G2sBoolean getSupportSpecialFunctions() {
            return this.supportSpecialFunctions;
        }

        public void setSupportSpecialFunctions(final G2sBoolean supportSpecialFunctions) {
            this.supportSpecialFunctions = supportSpecialFunctions;
        }

        public boolean isUseEmployeeIdReader() {
            return this.useEmployeeIdReader;
        }

        public void setUseEmployeeIdReader(final boolean useEmployeeIdReader) {
            this.useEmployeeIdReader = useEmployeeIdReader;
        }
    }

    /**
     * Each of these fields is volatile and set on its own, so reads of a long are atomic. Nothing
     * keeps min at or below max, and a reader can see a new min paired with an old max.
     */
    private volatile long verificationDelayMin;

    private volatile long verificationDelayMax;

    private volatile int verificationQueueSize;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // For a host-owned class, the id is derived from the host rather than passed in.
        super(schemaVersion, logger, DeviceClass.GAT, defaultDeviceId(DeviceClass.GAT, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.GAT, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public GATDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.GAT, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new GATDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public GATDeviceStatusImpl getStatus() {
        // The cast holds only as long as newStatus creates a GATDeviceStatusImpl.
        return (GATDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new GATDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public GATDeviceProfileImpl getProfile() {
        // The cast holds only as long as newProfile creates a GATDeviceProfileImpl.
        return (GATDeviceProfileImpl) getDeviceProfile();
    }

    public long getVerificationDelayMin() {
        return this.verificationDelayMin;
    }

    public void setVerificationDelayMin(final long verificationDelayMin) {
        this.verificationDelayMin = verificationDelayMin;
    }

    public long getVerificationDelayMax() {
        return this.verificationDelayMax;
    }

    public void setVerificationDelayMax(final long verificationDelayMax) {
        this.verificationDelayMax = verificationDelayMax;
    }

    public int getVerificationQueueSize() {
        return this.verificationQueueSize;
    }

    public void setVerificationQueueSize(final int verificationQueueSize) {
        this.verificationQueueSize = verificationQueueSize;
    }

    // ---------------------------------------------------------------- components and special functions

    /** The components the device can verify, by component id, in list order. */
    private final Map<String, G2sGatComponentOutbound> components = new LinkedHashMap<>();

    /** The special functions the device can run, by feature, in list order. */
    private final Map<String, G2sGatSpecialFunction> specialFunctions = new LinkedHashMap<>();

    /** The verification log the host side keeps of the device. */
    private final GenericEgmLog<GatLogEntry> log = new GenericEgmLog<>(100);

    private volatile String gatExec = "";

    /**
     * Gets the components.
     *
     * @return a copy, in list order
     */
    public List<G2sGatComponentOutbound> getComponents() {
        // The copy is taken under the lock, so callers can iterate it without holding the lock or
        // seeing later changes.
        synchronized (this.components) {
            return new ArrayList<>(this.components.values());
        }
    }

    /**
     * Gets a component.
     *
     * @param componentId the component id
     * @return the component, or null
     */
    public G2sGatComponentOutbound getComponent(final String componentId) {
        synchronized (this.components) {
            return this.components.get(componentId);
        }
    }

    /**
     * Tells whether the device has a component.
     *
     * @param componentId the component id
     * @return true when it has
     */
    public boolean isValidComponent(final String componentId) {
        return getComponent(componentId) != null;
    }

    /**
     * Adds (or replaces) a component.
     *
     * @param component the component
     */
    public void add(final G2sGatComponentOutbound component) {
        synchronized (this.components) {
            // Put on an existing id replaces the value but keeps its place in the LinkedHashMap
            // order.
            this.components.put(component.getComponentId(), component);
        }
    }

    /**
     * Replaces the component list.
     *
     * @param newComponents the components
     */
    public void updateComponentList(final Collection<? extends G2sGatComponentOutbound> newComponents) {
        // Clearing and refilling under one lock means readers of components never see a half-built
        // list. When two components share an id, the later one wins and sits at the position where
        // that id first appeared.
        synchronized (this.components) {
            this.components.clear();
            for (final G2sGatComponentOutbound component : newComponents) {
                this.components.put(component.getComponentId(), component);
            }
        }
    }

    /**
     * Gets the special functions.
     *
     * @return a copy, in list order
     */
    public List<G2sGatSpecialFunction> getSpecialFunctions() {
        synchronized (this.specialFunctions) {
            return new ArrayList<>(this.specialFunctions.values());
        }
    }

    /**
     * Gets a special function.
     *
     * @param feature the feature
     * @return the function, or null
     */
    public G2sGatSpecialFunction getSpecialFunction(final String feature) {
        synchronized (this.specialFunctions) {
            return this.specialFunctions.get(feature);
        }
    }

    /**
     * Replaces the special functions.
     *
     * @param functions the functions
     */
    public void updateSpecialFunctions(final Collection<? extends G2sGatSpecialFunction> functions) {
        // Same rules as updateComponentList: one lock for clear and refill, and the last function
        // wins for a repeated feature.
        synchronized (this.specialFunctions) {
            this.specialFunctions.clear();
            for (final G2sGatSpecialFunction function : functions) {
                this.specialFunctions.put(function.getFeature(), function);
            }
        }
    }

    /**
     * Gets the text the EGM puts in the {@code gatExec} of its verification log entries.
     *
     * @return the text
     */
    public String getGatExec() {
        return this.gatExec;
    }

    public void setGatExec(final String gatExec) {
        // Null is stored as the empty string, so getGatExec never returns null.
        this.gatExec = gatExec == null ? "" : gatExec;
    }

    // ---------------------------------------------------------------- log (host side)

    /**
     * Takes a verification log entry the EGM reported as the newest; other kinds of entry are ignored.
     *
     * @param entry the entry
     */
    public void updateLog(final G2sLogEntry entry) {
        // A null entry fails the instanceof test too, so it is dropped without an exception.
        if (entry instanceof GatLogEntry) {
            this.log.add((GatLogEntry) entry);
        }
    }

    /**
     * Gets the newest log entry of a verification.
     *
     * @param verificationId the verification id
     * @return the entry, or null
     */
    public GatLogEntry getLogEntry(final long verificationId) {
        // Scans a copy of the log, so entries added while the loop runs cannot shift the indexes
        // it uses. Only entries the log still holds can be found.
        final List<GatLogEntry> entries = new ArrayList<>(this.log.getLog());
        // Walks from last to first. When several entries share a verification id, the one nearest
        // the end of the list is returned.
        for (int index = entries.size() - 1; index >= 0; index--) {
            // Ids are compared as primitive longs, so no entry matches by accident through boxing.
            if (entries.get(index).getVerificationId() == verificationId) {
                return entries.get(index);
            }
        }
        return null;
    }

    public GatLogEntry getLatestLogEntry() {
        return this.log.getLatest();
    }
}
