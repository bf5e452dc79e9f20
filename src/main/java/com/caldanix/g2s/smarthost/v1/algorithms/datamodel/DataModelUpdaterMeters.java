/*
 * Turns a meter-info command into data-model updates for the EGM. It first hands the command to
 * the progressive service if that service is registered. It then walks the command's device,
 * currency, game-denomination and wager meter lists. An entry whose device identifier is zero goes
 * into a class-level event, an entry naming a known device goes into a per-device event (device
 * meters are instead written straight onto the device), and an entry naming an unknown device is
 * logged and dropped. Events that received entries are posted to the message bus, and the other
 * update overloads ignore their commands.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterSubList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterCurrencyMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterGameDenomMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterWagerMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.ClassCurrencyMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassDeviceMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassGameDenomMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.ClassWagerMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.CurrencyMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.GameDenomMeterSetChangedMBEvent;
import com.caldanix.gsa.g2s.events.WagerMeterSetChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * Abstract Data Model updater for commands relating to Meters.
 */
public abstract class DataModelUpdaterMeters extends DataModelUpdaterSkeleton {

    /**
     * The constructor.
     *
     * @param egm the EGM associated with this updater
     * @param deviceHolder the place to obtain device references from
     */
    protected DataModelUpdaterMeters(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Process a g2s error command: do nothing
     *
     * @param device the device associated with the command
     * @param command the command to process
     */
    @ClassUtil.InvokedByReflection
    public void update(MetersDevice device, G2sErrorCommand command) {
    }

    /**
     * Process a Meters Meter Info command, updating all meters as specified in the command.
     *
     * @param device the device associated with the command
     * @param command the command to process
     */
    @ClassUtil.InvokedByReflection
    public void update(MetersDevice device, MetersMeterInfo command) {

        // pass info to the Progressive Service
        UberOptional<ProgressiveServiceApi> optional = PlatformServicesManagerFactoryImpl.getServiceApi(ProgressiveServiceApi.class, true);
        // An empty optional means the service is not registered, so this call is skipped. The data
        // model is still updated below, so meter handling does not depend on the progressive
        // service.
        optional.ifPresent(api -> api.update(getEgm(), command));

        // and finally, update the EGM
        updateDevices(device, command);
    }

    /**
     * Process a Meter Sub List command: do nothing
     *
     * @param device the device associated with the command
     * @param command the command to process
     */
    @ClassUtil.InvokedByReflection
    public void update(MetersDevice device, MetersMeterSubList command) {
    }

    /**
     * Process a third party command: do nothing
     *
     * @param device the device associated with the command
     * @param command the command to process
     */
    public void update(MetersDevice device, ThirdPartyCommand command) {
    }

    /**
     * Update all meters
     */
    protected final void updateMeters(final AbstractDevice ownerDevice, final MeterInfo meterInfo, final String g2sEventCode) {

        // A new MeterUpdater is built on each call, so no meter state carries over between
        // commands. Subclasses can call this with their own owner device and event code.
        new MeterUpdater().execute(ownerDevice, meterInfo, g2sEventCode);
    }

    private void updateDevices(final AbstractDevice ownerDevice, final MetersMeterInfo command) {

        MeterInfo meterInfo = command.getMeterInfo();

        // This event code is set on the class-level device and game-denom events when they are
        // built, on each class-level currency entry, and on each per-device wager entry. The
        // per-device currency and game-denom events and the class-level wager event carry no code.
        updateMeters(ownerDevice, meterInfo, "RBG_METER_INFO");
    }

    /**
     * A non-static inner class, so the four passes can use the enclosing updater's EGM id, device
     * lookup and logging.
     */
    private class MeterUpdater {

        void execute(final AbstractDevice ownerDevice, final MeterInfo meterInfo, final String g2sEventCode) {

            // The four meter kinds are handled one after another in this order, and each pass
            // builds and posts its own events. An exception in an earlier pass propagates and
            // stops the later ones.
            updateDeviceMeters(meterInfo, g2sEventCode);
            updateCurrencyMeters(ownerDevice, meterInfo, g2sEventCode);
            updateGameDenomMeters(ownerDevice, meterInfo, g2sEventCode);
            updateWagerMeters(ownerDevice, meterInfo, g2sEventCode);
        }

        private void updateCurrencyMeters(final AbstractDevice ownerDevice, final MeterInfo meterInfo, final String g2sEventCode) {

            // classEvent gathers class-wide meters under the EGM id. event gathers per-device
            // meters under the owner device that sent the command.
            ClassCurrencyMeterSetChangedMBEvent classEvent = new ClassCurrencyMeterSetChangedMBEvent(getEgmId());
            CurrencyMeterSetChangedMBEvent event = new CurrencyMeterSetChangedMBEvent(ownerDevice);

            // For example, three currency meters naming device zero, a known device and an unknown
            // device produce one class entry, one per-device entry and one warning, and both
            // events are then posted.
            for (MeterCurrencyMeter meter : meterInfo.getCurrencyMeters()) {

                // A zero device identifier marks a meter that belongs to the whole class rather
                // than to one device.
                if (meter.getDevice().isZero()) {

                    // all meters are unique to a class
                    classEvent.add(g2sEventCode, meter);
                } else {

                    AbstractDevice dev = getDevice(meter.getDevice(), true);
                    // A null lookup result means the referenced device is not in the descriptor
                    // list.
                    if (dev == null) {

                        // The entry is skipped and the loop moves on, so one bad reference does
                        // not drop the rest of the command.
                        warnf("Currency Meter references a device not in the descriptor list: %s", G2sDeviceIdentifier.Utils.toDisplayable(meter.getDevice()));
                    } else {

                        event.add(dev, meter);
                    }
                }
            }

            // An event is posted only if something was added to it. A command with no currency
            // meters, or whose entries all named unknown devices, posts nothing.
            if (!classEvent.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(classEvent);
            }

            if (!event.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(event);
            }
        }

        /**
         * Unlike the other passes, meters for a specific device are not gathered into an event but
         * pushed directly onto that device. Only class-wide device meters are posted.
         */
        private void updateDeviceMeters(final MeterInfo meterInfo, final String g2sEventCode) {

            ClassDeviceMeterSetChangedMBEvent event = new ClassDeviceMeterSetChangedMBEvent(getEgmId(), g2sEventCode);

            for (MeterDeviceMeter meter : meterInfo.getDeviceMeters()) {

                if (meter.getDevice().isZero()) {

                    event.add(meter);
                } else {

                    AbstractDevice dev = getDevice(meter.getDevice(), true);

                    if (dev == null) {

                        warnf("Device Meter references a device not in the descriptor list: %s", G2sDeviceIdentifier.Utils.toDisplayable(meter.getDevice()));
                    } else {

                        // Each simple meter of the entry is applied to the resolved device in the
                        // order the list returns them.
                        for (SimpleMeter m : meter.getSimpleMeters(null)) {

                            // For all Device Meters, add the list to the device.
                            dev.updatedMeter(m);
                        }
                    }
                }
            }

            if (!event.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(event);
            }
        }

        private void updateGameDenomMeters(final AbstractDevice ownerDevice, final MeterInfo meterInfo, final String g2sEventCode) {

            // This pass has the same shape as the currency pass, except that the class-level event
            // takes the event code once at construction instead of with each entry.
            ClassGameDenomMeterSetChangedMBEvent classEvent = new ClassGameDenomMeterSetChangedMBEvent(getEgmId(), g2sEventCode);
            GameDenomMeterSetChangedMBEvent event = new GameDenomMeterSetChangedMBEvent(ownerDevice);

            for (MeterGameDenomMeter meter : meterInfo.getGameDenomMeters()) {

                if (meter.getDevice().isZero()) {

                    // all meters are unique to a class
                    classEvent.add(meter);
                } else {

                    AbstractDevice dev = getDevice(meter.getDevice(), true);
                    if (dev == null) {

                        warnf("Game Denom Meter references a device not in the descriptor list: %s", G2sDeviceIdentifier.Utils.toDisplayable(meter.getDevice()));
                    } else {

                        event.add(dev, meter);
                    }
                }
            }

            if (!classEvent.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(classEvent);
            }

            if (!event.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(event);
            }
        }

        private void updateWagerMeters(final AbstractDevice ownerDevice, final MeterInfo meterInfo, final String g2sEventCode) {

            // The wager class-level event carries no event code. Instead, the code is attached to
            // each per-device entry below.
            ClassWagerMeterSetChangedMBEvent classEvent = new ClassWagerMeterSetChangedMBEvent(getEgmId());
            WagerMeterSetChangedMBEvent event = new WagerMeterSetChangedMBEvent(ownerDevice);

            for (MeterWagerMeter meter : meterInfo.getWagerMeters()) {

                if (meter.getDevice().isZero()) {

                    // all meters are unique to a class
                    classEvent.add(meter);
                } else {

                    AbstractDevice dev = getDevice(meter.getDevice(), true);
                    if (dev == null) {

                        warnf("Wager Meter references a device not in the descriptor list: %s", G2sDeviceIdentifier.Utils.toDisplayable(meter.getDevice()));
                    } else {

                        event.add(dev, g2sEventCode, meter);
                    }
                }
            }

            if (!classEvent.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(classEvent);
            }

            if (!event.isEmpty()) {

                MessageBusFactoryImpl.getInstance().postAsync(event);
            }
        }
    }
}
