package com.caldanix.g2s.smarthost.v1.scriptrunner;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.Collection;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;

/**
 * MacroBase constitutes the base non-Marlie class that defines the behaviour of all macros.
 */
public abstract class MacroBase extends LoggerProvider {
    /**
     * No-op monitor used when none is supplied, so execute and shouldIStop never need a null
     * check; it never asks the macro to stop.
     */
    private class DummyMonitor extends LoggerProvider implements MacroRunnerMonitor {
        DummyMonitor() {
            super(MacroBase.this);
        }

        @Override
        public void aboutToStartMacro(final MacroBase macro) {
            // unused
        }

        @Override
        public void macroDone(final MacroBase macro, final MacroResult result) {
            // unused
        }

        @Override
        public boolean shouldMacroStop(final MacroBase macro) {
            return false;
        }
    }

    protected static final MacroResult MACRO_WAS_STOPPED = new MacroResult("The macro was stopped prematurely.");

    /**
     * Creates the configured macro class, preferring a vendor-named variant when one exists and
     * can be built.
     */
    public static MacroBase newInstance(final CoreSmartHostEgm egm, final MacroRunnerMonitor monitor,
            final ScriptConfig config, final DeviceId deviceId) throws ClassUtil.ClassUtilException {
        @SuppressWarnings("unchecked")
        final Class<? extends MacroBase> configClass = (Class<? extends MacroBase>) config.getScriptClass();

        // The following code takes the MacroBase subclass that was configured and
        // checks to see if there is a vendor specific equivalent class and if so,
        // use that instead.
        final String configClassName = configClass.getCanonicalName();
        // Replaces the second package segment with the EGM's lower-case vendor, e.g.
        // "com.caldanix.x.Y" with vendor "ACME" becomes "com.acme.x.Y".
        final int firstDot = configClassName.indexOf('.');
        // A name with only one dot makes secondDot -1, so substring throws
        // StringIndexOutOfBoundsException, which the catch does not handle.
        final int secondDot = configClassName.indexOf('.', firstDot + 1);
        final String prefix = configClassName.substring(0, firstDot + 1);
        final String suffix = configClassName.substring(secondDot);
        final String newConfigClassName = prefix + egm.getSchemaVersion().getVendor().toLowerCase() + suffix;

        try {
            final Class<? extends MacroBase> vendorConfigClass = ClassUtil.forName(newConfigClassName);
            // Constructor lookup uses the runtime classes of config and deviceId, so the subclass
            // must declare a constructor with exactly those parameter types.
            final Class<?>[] paramTypes = { CoreSmartHostEgm.class, MacroRunnerMonitor.class, config.getClass(),
                    deviceId.getClass() };
            final ClassUtil.UberConstructor<? extends MacroBase> constructor = ClassUtil.getConstructor(
                    vendorConfigClass, paramTypes);
            return constructor.newInstance(new Object[] { egm, monitor, config, deviceId });
        } catch (final ClassUtil.ClassUtilException ee) {
            // No vendor-specific class was usable, so use the configured class
            final Class<?>[] paramTypes = { CoreSmartHostEgm.class, MacroRunnerMonitor.class, config.getClass(),
                    deviceId.getClass() };
            final ClassUtil.UberConstructor<? extends MacroBase> constructor = ClassUtil.getConstructor(configClass,
                    paramTypes);
            return constructor.newInstance(new Object[] { egm, monitor, config, deviceId });
        }
    }

    private final CoreSmartHostEgm egm;
    private final MacroRunnerMonitor monitor;
    private final DeviceId deviceId;

    protected MacroBase(final CoreSmartHostEgm egm, final MacroRunnerMonitor monitor, final DeviceId deviceId) {
        super(egm);

        this.egm = egm;
        // A null monitor is replaced by the no-op one.
        this.monitor = monitor == null ? new DummyMonitor() : monitor;
        this.deviceId = deviceId;
    }

    /**
     * Execute the macro by calling the abstract method executeMacro().
     * 
     * @return A MacroResult
     */
    public MacroResult execute() {
        this.monitor.aboutToStartMacro(this);

        MacroResult result;
        try {
            result = executeMacro();
        } catch (final Throwable t) {
            this.egm.errorf(t, "The macro failed to execute due to an exception");
            result = new MacroResult("The macro failed to execute due to an Exception", t);
        }

        this.monitor.macroDone(this, result);

        return result;
    }

    /**
     * Get all devices matching the specified device identifier.
     * 
     * @param device
     *            the device identifier
     * @return A Collection of devices
     */
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier device) {
        return this.egm.getAllDevices(device);
    }

    /**
     * Supply a device of the specified class.
     * 
     * @param <T>
     *            The device class
     * @param deviceClass
     *            The class of the device
     * @param hostId
     *            The host ID
     * @return The device of class <T>
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractDevice> T getDevice(final Class<T> deviceClass, final HostId hostId) {
        return this.egm.getDevice(deviceClass, hostId);
    }

    /**
     * @return the deviceId
     */
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /**
     * Get all devices in the specified class with the specified device ID.
     * 
     * @param deviceClass
     *            the class of devices to get
     * @param deviceIdentifier
     *            the device ID
     * @param <T>
     *            the specific device class derived by the specified class parameter
     * @return A Collection of devices
     */
    public <T extends AbstractDevice> Collection<T> getDevices(final Class<T> deviceClass,
            final DeviceId deviceIdentifier) {
        return this.egm.getAllDevices(deviceClass, deviceIdentifier);
    }

    /**
     * Get all devices matching the specified device identifier that are from a specific host (owner).
     * 
     * @param device
     *            the device identifier
     * @param hostId
     *            The host ID
     * @param ownerOnly
     *            set to true to get only devices owned by the host
     * @return A Collection of devices
     */
    public Collection<AbstractDevice> getDevices(final G2sDeviceIdentifier device, final HostId hostId,
            final boolean ownerOnly) {
        return this.egm.getAllDevices(device, hostId, ownerOnly);
    }

    /**
     * @return the egmId
     */
    public EgmId getEgmId() {
        return this.egm.getEgmId();
    }

    /**
     * @return the hostId
     */
    public HostId getHostId() {
        return this.egm.getHostId();
    }

    /**
     * @return the schema version
     */
    public G2SSchemaVersion getSchemaVersion() {
        return this.egm.getSchemaVersion();
    }

    /**
     * Initialise the macro, if necessary. Do not override if no initialisation required.
     */
    public void init() {
        // nothing to do here
    }

    /**
     * Shutdown the macro. Do not override if no final processing required.
     */
    public void shutdown() {
        // nothing to do here
    }

    /**
     * Execute the macro itself.
     * 
     * @return A MacroResult
     */
    protected abstract MacroResult executeMacro();

    /**
     * @param <T>
     *            the specific algorithm class derived from the specified class parameter
     * @param algorithmClass
     *            The algorithm class
     * @return Supply an algorithm that is the subject of the macro
     */
    protected <T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(final Class<T> algorithmClass) {
        return this.egm.getAlgorithm(algorithmClass);
    }

    /**
     * @param deviceClass
     *            the class of the device to get
     * @param <T>
     *            the specific device class derived by the specified class parameter
     * @return Supply the first device of the specified class
     */
    @SuppressWarnings("unchecked")
    protected <T extends AbstractDevice> T getDevice(final Class<T> deviceClass) {
        return this.egm.getDevice(deviceClass, DeviceId.FIRST);
    }

    protected <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(final AbstractG2SCommand command,
            final Class<T> responseClass) {
        return this.egm.getCommsManager().sendRequestMessage(getEffectiveSendParameters(), command, responseClass);
    }

    /**
     * Uses the given timeout with the default second timeout, ignoring the comms device settings
     * that the other sendRequest uses.
     */
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(final long messageTimeoutMs,
            final AbstractG2SCommand command, final Class<T> responseClass) {
        final GsaSendParameters sendParams = new GsaSendParameters(messageTimeoutMs,
                GsaSendParameters.DEFAULT_TIMEOUT);
        return this.egm.getCommsManager().sendRequestMessage(sendParams, command, responseClass);
    }

    /**
     * @return true if the macro should stop immediately
     */
    protected boolean shouldIStop() {
        // A throwing monitor is logged and treated as "keep running", so a faulty monitor cannot
        // abort a macro.
        try {
            return this.monitor.shouldMacroStop(this);
        } catch (final Throwable t) {
            this.egm.errorf(t, "Something went horribly wrong in shouldMacroStop()");
            return false;
        }
    }

    /**
     * @return the effective send parameters, which is obtained (if possible) from the communications device
     */
    GsaSendParameters getEffectiveSendParameters() {
        final CommunicationsDevice commsDevice = this.egm.getCommsDevice();

        // Falls back to default send parameters when the EGM has no communications device.
        return commsDevice != null ? commsDevice.getEffectiveSendParameters() : new GsaSendParameters();
    }

    /**
     * Passes the same timeout as both timeout arguments.
     */
    public <T extends AbstractG2SCommand> ResponseAPICallResult2<T> submitCommand(final long messageTimeoutMs,
            final AbstractG2SCommand command, final Class<T> responseClass) {
        return this.egm.sendRequest(messageTimeoutMs, messageTimeoutMs, command, responseClass);
    }

    public TransportAPICallResult submitCommand(final long messageTimeoutMs, final TransportMessageOutbound message) {
        return this.egm.sendRequest(messageTimeoutMs, messageTimeoutMs, message);
    }

    public TransportAPICallResult submitCommand(final long messageTimeoutMs,
            final TransportMessageOutboundContainer messageContainer) {
        return this.egm.sendRequest(messageTimeoutMs, messageTimeoutMs, messageContainer);
    }
}
