package com.caldanix.gsa.g2s.transport.commsmanager;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerProvider;

/**
 * A {@link CommsManagerEGM} that holds no devices of its own: subclasses receive the commands ({@link #dispatch})
 * and may advise on them; by default every command is forwarded and authorized. The listeners hear of the comms
 * state changes of the channel.
 */
public abstract class CommsManagerEgmSkeleton extends LoggerProvider implements CommsManagerEGM {

    private final String title;

    private final HostId hostId;

    private final EgmId egmId;

    /**
     * Copy-on-write, so notifyCommsStateChange can walk the list while listeners are added or
     * cleared on other threads, without locking. Each add copies the list.
     */
    private final List<CommsManagerEgmListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile, so readers on other threads see the latest value without locking.
     */
    private volatile Calendar commsStateChangeDateTime;

    private volatile G2sCommsManager commsManager;

    /**
     * Creates the EGM.
     *
     * @param clazz the class to log under
     * @param title the title, also the log name
     * @param hostId the host of the channel
     * @param egmId the EGM id
     */
    protected CommsManagerEgmSkeleton(final Class<?> clazz, final String title, final HostId hostId, final EgmId egmId) {
        super(clazz, title);
        this.title = title;
        this.hostId = hostId;
        this.egmId = egmId;
    }

    @Override
    public void addListener(final CommsManagerEgmListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public AdviseResult advise(final G2sCommsManager manager, final AbstractG2SCommand command) {
        // By default every command is processed normally; subclasses override this to handle,
        // suppress or hold commands.
        return new AdviseResult(ProcessAction.FORWARD);
    }

    /**
     * Holds no devices: every lookup below finds nothing, returning empty, null or false.
     */
    @Override
    public Collection<AbstractDevice> getAllDevices() {
        return Collections.emptyList();
    }

    @Override
    public <T extends AbstractDevice> Collection<T> getAllDevices(final Class<T> clazz) {
        return Collections.emptyList();
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
        return Collections.emptyList();
    }

    @Override
    public Calendar getCommsStateChangeDateTime() {
        return this.commsStateChangeDateTime;
    }

    /**
     * Gets the comms manager the EGM was started on.
     *
     * @return the manager, null before the start
     */
    public G2sCommsManager getCommsManager() {
        return this.commsManager;
    }

    @Override
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final DeviceId deviceId) {
        return null;
    }

    @Override
    public <T extends AbstractDevice> T getDevice(final Class<T> clazz, final HostId ownerHostId) {
        return null;
    }

    @Override
    public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
        return null;
    }

    @Override
    public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean nullIsOk) {
        return null;
    }

    @Override
    public ExecutorUtil.UberExecutorService getDispatchExecutor() {
        return null;
    }

    @Override
    public EgmId getEgmId() {
        return this.egmId;
    }

    @Override
    public <T extends AbstractDevice> T getFirstDevice(final Class<T> clazz) {
        return null;
    }

    @Override
    public HostId getHostId() {
        return this.hostId;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
        return false;
    }

    @Override
    public boolean isDeviceRegistered(final G2sDeviceIdentifier deviceIdentifier) {
        return false;
    }

    @Override
    public void notifyCommsStateChange(final G2sCommsManager manager, final CommunicationsDevice commsDevice,
            final CommunicationsState oldState, final CommunicationsState newState) {
        // Stamped before the listeners are told, so a listener reading the time sees this change.
        // It is stamped for every change, even one no listener hears of.
        this.commsStateChangeDateTime = Calendar.getInstance();
        for (final CommsManagerEgmListener listener : this.listeners) {
            // CLOSED and LOST both report a disconnect, each time, whatever the old state was.
            if ((newState == CommunicationsState.CLOSED) || (newState == CommunicationsState.LOST)) {
                listener.reportEgmDisconnected(this);
            } else if ((newState == CommunicationsState.SYNC) && (oldState != CommunicationsState.ONLINE)) {
                listener.reportEgmConnected(this);
            }
        }
    }

    @Override
    public void shutdown() {
        // Only the listeners are dropped; the comms manager and the last change time stay set.
        this.listeners.clear();
    }

    @Override
    public void start(final G2sCommsManager manager) {
        // Only records the manager; a later start replaces it.
        this.commsManager = manager;
    }

    @Override
    public String toDisplayable() {
        return "EGM " + this.egmId.toDisplayable();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.title + ", hostId=" + this.hostId + ", egmId=" + this.egmId + " )";
    }

    @Override
    public AuthorizationAction waitForAuthorization(final AbstractG2SCommand command, final long timeout,
            final TimeUnit unit) {
        // Authorizes at once without waiting, whatever the timeout.
        return AuthorizationAction.FORWARD;
    }
}
