package com.caldanix.gsa.g2s.devices.host;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostImpl;

/**
 * One host entry of an EGM's comm host list as the host-side editor keeps it: the slot (host index), the host
 * registered in it and its comms settings. Host ids are plain numbers here, as the editors show them.
 */
public class RgsHost {

    private int hostIndex;

    private int hostId;

    /**
     * Never null: the setter turns null into "".
     */
    private String hostLocation = "";

    private boolean hostRegistered;

    private boolean useDefaultConfig;

    private boolean requiredForPlay;

    /**
     * Default until set; sent as is by toCommConfigHost.
     */
    private long timeToLive = 30000L;

    private long noResponseTimer = 300000L;

    private boolean allowMulticast;

    private boolean displayCommFault = true;

    private boolean canModLocal = true;

    private boolean canModRemote = true;

    /**
     * Creates an empty, unregistered slot.
     *
     * @param hostIndex the host index
     */
    public RgsHost(final int hostIndex) {
        this.hostIndex = hostIndex;
    }

    public int getHostIndex() {
        return this.hostIndex;
    }

    public void setHostIndex(final int hostIndex) {
        this.hostIndex = hostIndex;
    }

    public int getHostId() {
        return this.hostId;
    }

    public void setHostId(final int hostId) {
        this.hostId = hostId;
    }

    public String getHostLocation() {
        return this.hostLocation;
    }

    public void setHostLocation(final String hostLocation) {
        this.hostLocation = hostLocation == null ? "" : hostLocation;
    }

    public boolean isHostRegistered() {
        return this.hostRegistered;
    }

    public void setHostRegistered(final boolean hostRegistered) {
        this.hostRegistered = hostRegistered;
    }

    public boolean isUseDefaultConfig() {
        return this.useDefaultConfig;
    }

    public void setUseDefaultConfig(final boolean useDefaultConfig) {
        this.useDefaultConfig = useDefaultConfig;
    }

    public boolean isRequiredForPlay() {
        return this.requiredForPlay;
    }

    public void setRequiredForPlay(final boolean requiredForPlay) {
        this.requiredForPlay = requiredForPlay;
    }

    public long getTimeToLive() {
        return this.timeToLive;
    }

    public void setTimeToLive(final long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public long getNoResponseTimer() {
        return this.noResponseTimer;
    }

    public void setNoResponseTimer(final long noResponseTimer) {
        this.noResponseTimer = noResponseTimer;
    }

    public boolean isAllowMulticast() {
        return this.allowMulticast;
    }

    public void setAllowMulticast(final boolean allowMulticast) {
        this.allowMulticast = allowMulticast;
    }

    public boolean isDisplayCommFault() {
        return this.displayCommFault;
    }

    public void setDisplayCommFault(final boolean displayCommFault) {
        this.displayCommFault = displayCommFault;
    }

    public boolean isCanModLocal() {
        return this.canModLocal;
    }

    public void setCanModLocal(final boolean canModLocal) {
        this.canModLocal = canModLocal;
    }

    public boolean isCanModRemote() {
        return this.canModRemote;
    }

    public void setCanModRemote(final boolean canModRemote) {
        this.canModRemote = canModRemote;
    }

    /**
     * Makes the host entry of a {@code setCommChange}: the host's settings and the devices of the data model it
     * owns, configures and is a guest of.
     *
     * @param dataModel the devices of the comm host list
     * @return the entry
     */
    public CommConfigDeviceCommConfigHost toCommConfigHost(final RgsCommHostDataModel dataModel) {
        final CommConfigDeviceCommConfigHostImpl host = new CommConfigDeviceCommConfigHostImpl(this.hostIndex,
                HostId.getInstance(this.hostId), this.hostLocation, this.hostRegistered);
        host.setUseDefaultConfig(this.useDefaultConfig);
        host.setRequiredForPlay(this.requiredForPlay);
        host.setTimeToLive(this.timeToLive);
        host.setNoResponseTimer(this.noResponseTimer);
        host.setAllowMulticast(this.allowMulticast);
        host.setDisplayCommFault(this.displayCommFault);
        // An unregistered host, or a null model, gives an entry with its settings only and no
        // devices.
        if (this.hostRegistered && (dataModel != null)) {
            for (final RgsCommHostDataModel.RgsCommConfigDevice device : dataModel.getDevices()) {
                final G2sDeviceIdentifier id = device.toDeviceIdentifier();
                // The three checks are independent, not else-if. A host holding several roles on
                // one device gets that device up to three times, once per role. There is no 0
                // exclusion here, so an entry with host id 0 lists every EGM-owned device as
                // owned.
                if (device.getOwner() == this.hostId) {
                    host.addDevice(new CommConfigDeviceCommConfigHostImpl.OwnedDeviceImpl(id, device.isDeviceActive()));
                }
                // Host 0 is excluded because config host 0 means none. Otherwise the EGM entry
                // would list every unconfigured device as a config device.
                if ((device.getConfigHost() == this.hostId) && (this.hostId != 0)) {
                    host.addDevice(new CommConfigDeviceCommConfigHostImpl.ConfigDeviceImpl(id, device.isDeviceActive()));
                }
                if (device.isGuestOfDevice(this.hostId)) {
                    // Every device entry carries the device's own active flag, whatever the role.
                    host.addDevice(new CommConfigDeviceCommConfigHostImpl.GuestDeviceImpl(id, device.isDeviceActive()));
                }
            }
        }
        return host;
    }

    @Override
    public String toString() {
        return "RgsHost( hostIndex=" + this.hostIndex + ", hostId=" + this.hostId + ", hostLocation="
                + this.hostLocation + ", registered=" + this.hostRegistered + " )";
    }
}
