/*
 * Keeps a set of registered EGMs for the bonus service and can enroll each EGM's owned bonus
 * device in a fixed multicast group through the MTP service. It also supplies the data and send
 * operations that BonusServiceBusinessLogic uses on each periodic cycle. Callers reach it through
 * the inner BonusServiceApiImpl: register adds an EGM, update checks for an owned bonus device and
 * starts multicast, and commsLost or unregister drop the EGM. Settings come from
 * BonusServiceConfig and can change after init through BonusServiceConfigUpdatedMBEvent messages.
 * The egms and enrolledEgms maps, the sendActivity flag and updateInterval are shared by API
 * calls, the bus listener and the business logic.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.bonus.mbevents.BonusServiceConfigUpdatedMBEvent;
import com.caldanix.g2s.smarthost.v1.services.mtp.BonusDefaultMulticastGroup;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceConfig;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivity;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

@PlatformServiceDependency(dependentServices = MtpServiceConfig.class)
public final class BonusService extends G2sPlatformService<BonusServiceConfig, BonusServiceApi>
        implements MessageBus.MessageBusListener, BonusServiceBusinessLogic.BonusServiceBusinessLogicSource {

    /**
     * Thin adapter that forwards the public API to the enclosing service; commsClosing and
     * commsOnline do nothing.
     */
    private class BonusServiceApiImpl extends PlatformServiceApiSkeleton implements BonusServiceApi {

        BonusServiceApiImpl() {
        }

        @Override
        public void commsClosing() {
        }

        @Override
        public void commsLost(final CoreSmartHostEgm egm) {
            // Losing comms only removes the EGM from the registered set; any multicast enrollment
            // in enrolledEgms is left as is.
            unregister(egm);
        }

        @Override
        public void commsOnline() {
        }

        @Override
        public boolean isSendActivity() {
            return BonusService.this.isSendActivity();
        }

        @Override
        public void register(final CoreSmartHostEgm egm) {
            BonusService.this.register(egm);
        }

        @Override
        public void setSendActivity(final boolean sendActivity) {
            BonusService.this.setSendActivity(sendActivity);
        }

        @Override
        public void unregister(final CoreSmartHostEgm egm) {
            BonusService.this.unregister(egm);
        }

        @Override
        public void update(final CoreSmartHostEgm egm) {
            // An EGM with no bonus device owned by this host is dropped from the registered set,
            // so periodic sends skip it. Otherwise it is offered for multicast enrollment, which
            // returns early when multicast is turned off.
            BonusDevice device = BonusService.this.getFirstBonusDevice(egm);
            if (device == null) {
                BonusService.this.warnf("EGM %s does not have a Bonus device owned by this host", egm.getEgmId());
                BonusService.this.remove(egm);
                return;
            }
            BonusService.this.startMulticast(egm);
        }

    }

    @ClassUtil.NewInstanceConstructor
    public BonusService(final BonusServiceConfig config) {
        // No MTP API is injected here; init looks one up later.
        this(config, null);
    }

    public BonusService(final BonusServiceConfig config, final MtpServiceApi mtpServiceApi) {
        // Setup the Config.
        super(config);

        // Setup the API.
        this.mtpServiceApi = mtpServiceApi;
        this.egms = CollectionUtil.newMap("egms", EgmId.class);
        this.api = new BonusServiceApiImpl();
        // Held in an AtomicLong so the business logic reads the value that post sets, without
        // locking.
        this.updateInterval = new AtomicLong(config.getUpdateInterval());

        this.enrolledEgms = CollectionUtil.newMap("enrolledEgms", CoreSmartHostEgm.class);

        // Hard code the Multicast Id.
        multicastId = new MulticastId("RBG_bonus_group");
        // Copied from config only once; later changes go through setSendActivity and are not
        // written back to config.
        sendActivity = config.isSendActivity();
        infof("Update Interval   : %s", DateUtil.deltaInHHMMSSmmm(updateInterval.get()));
        infof("Use Multicast     ? %s", config.isUseMulticast());
        infof("Multicast Location: %s", config.getMulticastLocation());
        infof("Bonus Active      ? %s", config.isBonusActive());
    }

    // ///////////////////////////////////////////////////////////////////////////
    // BonusServiceBusinessLogicSource Interface.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public BonusServiceApi getApi() {
        return api;
    }

    @Override
    public Collection<CoreSmartHostEgm> getEgms() {
        return egms.values();
    }

    @Override
    public HostId getHostId() {
        return getConfig().getHostId();
    }

    @Override
    public MulticastId getMulticastId() {
        return multicastId;
    }

    @Override
    public long getUpdateInterval() {
        return updateInterval.get();
    }

    @Override
    public void init() {
        super.init();

        // This only happens when the one-argument constructor left the field null. The send, join
        // and leave methods all use mtpServiceApi, so in that case they depend on init having run
        // first.
        if (mtpServiceApi == null) {
            mtpServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                    .waitForServiceApi(MtpServiceApi.class).get();
        }

        // From this point config changes arrive on the meta message bus; shutdown removes this
        // listener.
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
                .addListener(this, BonusServiceConfigUpdatedMBEvent.class);
    }

    @Override
    public boolean isSendActivity() {
        return sendActivity;
    }

    @Override
    public boolean isUseMulticast() {
        return getConfig().isUseMulticast();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Message Bus Events.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void post(final AbstractMBEvent event) {
        // The configuration has been updated. Update the internal
        // status.
        if (event instanceof BonusServiceConfigUpdatedMBEvent) {
            BonusServiceConfigUpdatedMBEvent ev = (BonusServiceConfigUpdatedMBEvent) event;
            int newUpdateInterval = ev.getBonusUpdateInterval();
            // Example: the interval is the default 30000 ms and an event carries 60000. Config is
            // updated and the AtomicLong is set to 60000, so the next execute cycle sleeps 60
            // seconds. An equal value changes nothing.
            if (updateInterval.get() != newUpdateInterval) {
                getConfig().setUpdateInterval(newUpdateInterval);
                infof("The Bonus Update Interval has been set to %d milliseconds", getConfig().getUpdateInterval());
                updateInterval.set(getConfig().getUpdateInterval());
            }
            // A new multicast flag changes which sender the next cycle picks and whether later
            // update calls enroll EGMs; EGMs that already joined stay joined.
            if (ev.isUseMulticast() != getConfig().isUseMulticast()) {
                getConfig().setUseMulticast(ev.isUseMulticast());
                infof("The Use Multicast Flag has been set to %s", getConfig().isUseMulticast());
            }
            // Each activity command built after this point reads the new flag.
            if (ev.isBonusActive() != getConfig().isBonusActive()) {
                getConfig().setBonusActive(ev.isBonusActive());
                infof("The Bonus Active Flag has been set to %s", getConfig().isBonusActive());
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Send Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void sendBonusActivity(final CoreSmartHostEgm egm, final BonusDevice bonusDevice) {
        // Point-to-point send that expects a BonusBonusStatus reply; an error result is only
        // logged and the send is not retried.
        BonusBonusActivity request = new BonusBonusActivity(bonusDevice, getConfig().isBonusActive());
        ResponseAPICallResult2<BonusBonusStatus> result = egm.getCommsManager()
                .sendRequestMessage(getEffectiveSendParameters(egm), request, BonusBonusStatus.class);
        if (result.isError()) {
            warnf("bonus.bonusActivity send command result = %s", result);
        }
    }

    @Override
    public void sendBonusActivityMulticast() {
        // Nothing is sent when MTP does not automate multicast. The command targets the id of the
        // MTP default bonus group, not this service's multicastId field. Error results and
        // exceptions are logged and not rethrown.
        if (mtpServiceApi.isAutomateMulticast()) {
            BonusBonusActivityMulticast request = new BonusBonusActivityMulticast(
                    mtpServiceApi.getDefaultBonusMulticastGroup().getMulticastId(), getConfig().isBonusActive());
            try {
                APICallResult result = mtpServiceApi.post(request);
                if (result.isError()) {
                    warnf("bonus.bonusActivity send command result = %s", result);
                }
            } catch (Exception e) {
                errorf(e, "Unable to deliver bonus activity via MTP - %s", e.getMessage());
            }
        }
    }

    @Override
    public void setSendActivity(final boolean sendActivity) {
        this.sendActivity = sendActivity;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Lifecycle Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void shutdown() {
        super.shutdown();
        // Each enrolled EGM leaves the group using the bonus device recorded when it joined. A
        // failed leave is logged and the loop goes on; the map is cleared afterwards in either
        // case.
        for (Map.Entry<CoreSmartHostEgm, BonusDevice> entry : enrolledEgms.entrySet()) {
            APICallResult result = mtpServiceApi.leave(entry.getKey().getCommsManager(), multicastId,
                    entry.getValue().getDeviceClass(), entry.getValue().getDeviceId(), "Bonus Shutdown");
            if (result.isError()) {
                errorf("Failed to make the EGM leave MCast group %s [%s]", multicastId.toDisplayable(),
                        result.toString());
            } else {
                infof("EGM has left the MCast group %s", multicastId);
            }
        }
        enrolledEgms.clear();
        MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(this);
    }

    @Override
    public String toString() {
        return "BonusService()";
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
        return new BonusServiceBusinessLogic(this);
    }

    /**
     * Returns the owned bonus device with the smallest device id. Returns null when the EGM has no
     * bonus device or this host owns none of them. Example: owned ids 3 and 1 plus an unowned id 2
     * give the device with id 1.
     */
    protected BonusDevice getFirstBonusDevice(final CoreSmartHostEgm egm) {
        Collection<BonusDevice> bonusDevices = egm.getAllDevices(BonusDevice.class);
        if (bonusDevices.isEmpty()) {
            return null;
        }
        BonusDevice bonusDevice = null;
        for (BonusDevice device : bonusDevices) {
            if (!device.isOwner(getHostId())) {
                continue;
            }
            if (bonusDevice == null) {
                bonusDevice = device;
            } else if (device.getDeviceId().compareTo(bonusDevice.getDeviceId()) < 0) {
                bonusDevice = device;
            }
        }
        return bonusDevice;
    }

    protected void register(final CoreSmartHostEgm egm) {
        infof("Register EGM %s", egm.getEgmId());
        egms.put(egm.getEgmId(), egm);
    }

    /**
     * Same effect on the map as unregister, but without logging; update uses it when it finds no
     * owned bonus device.
     */
    protected void remove(final CoreSmartHostEgm egm) {
        egms.remove(egm.getEgmId());
    }

    protected void startMulticast(final CoreSmartHostEgm egm) {
        if (!getConfig().isUseMulticast()) {
            return;
        }
        // If the EGM has already been enrolled, then we exit. This shouldn't
        // happen but we should make sure nonetheless.
        if (enrolledEgms.containsKey(egm)) {
            warnf("EGM %s is already enrolled.", egm.getEgmId());
            return;
        }
        // Get the owned Bonus Device in order to make sure the EGM has one! We
        // will need to leave the Bonus MCast group upon exiting.
        BonusDevice device = getFirstBonusDevice(egm);
        if (device == null) {
            return;
        }
        // We now add the EGM to the internal list of EGM's part of the bonus
        // MCast group!
        enrolledEgms.put(egm, device);
        // The location always comes from config, which falls back to a default on port 2525 when
        // the XML gives none.
        MulticastLocation multicastLocation = computeMulticastLocation();

        // On an error result or an exception the entry added above is removed again. This keeps
        // enrolledEgms limited to EGMs whose join succeeded, so a later update can retry and
        // shutdown only sends leave for joined EGMs.
        try {
            infof("Assigning Bonus Device %s to Multicast group %s at %s", device.getDeviceId(), multicastId,
                    multicastLocation);
            BonusDefaultMulticastGroup bonusDefaultMulticastGroup = new BonusDefaultMulticastGroup();
            bonusDefaultMulticastGroup.setMulticastId(multicastId);
            bonusDefaultMulticastGroup.setMulticastLocation(multicastLocation);
            APICallResult result = mtpServiceApi.join(egm.getCommsManager(), device, bonusDefaultMulticastGroup,
                    "Bonus Service");
            if (!result.isError()) {
                infof("EGM has joined the MCast group %s", multicastId);
            } else {
                errorf("Failed to make the EGM join MCast group %s [%s]", multicastId.toDisplayable(),
                        result.toString());
                enrolledEgms.remove(egm);
            }
        } catch (Exception e) {
            errorf(e, "Unable to send Join MCast command to EGM %s", egm.getEgmId());
            enrolledEgms.remove(egm);
        }
    }

    /**
     * Only the registered map changes; multicast enrollment stays until shutdown.
     */
    protected void unregister(final CoreSmartHostEgm egm) {
        infof("Unregister EGM %s", egm.getEgmId());
        egms.remove(egm.getEgmId());
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Methods.
    // ///////////////////////////////////////////////////////////////////////////

    private MulticastLocation computeMulticastLocation() {
        return getConfig().getMulticastLocation();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Members.
    // ///////////////////////////////////////////////////////////////////////////

    private final BonusServiceApiImpl api;
    /**
     * Registered EGMs keyed by id, so registering the same id again replaces the entry; these are
     * the EGMs each cycle sends to.
     */
    private final Map<EgmId, CoreSmartHostEgm> egms;
    /**
     * EGMs whose join succeeded, keyed by the EGM object, each mapped to the bonus device that
     * joined; shutdown needs that device to send leave.
     */
    private final Map<CoreSmartHostEgm, BonusDevice> enrolledEgms;
    /**
     * Volatile because init may set it after construction while other threads read it.
     */
    private volatile MtpServiceApi mtpServiceApi;
    private final MulticastId multicastId;
    /**
     * Runtime switch that the business logic reads on each cycle; false stops all periodic sends.
     */
    private volatile boolean sendActivity;
    private final AtomicLong updateInterval;

}
