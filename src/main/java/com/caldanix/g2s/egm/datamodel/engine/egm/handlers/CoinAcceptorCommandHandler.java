/*
 * Models a coin acceptor on an electronic gaming machine and keeps its G2S device state in step
 * with game-side signals, host commands and coin insertions. Game events, one at a time or as
 * true/false batches, set or clear the device's fault, door and connection flags. Each change
 * raises its G2S event, compares the EGM-enabled flag before and after to raise the matching
 * enable or disable event, then passes the device to the EGM state manager. Host profile, status
 * and set-state requests are answered with a profile or status command sent back to the requester.
 * Coin insertions pass device, cabinet, money-in and credit-limit checks before the hopper or drop
 * counts and the cabinet's cashable meter are updated.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorProfile;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorGetCoinAcceptorStatus;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorSetCoinAcceptorState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.datamodel.AccessDoorType;
import com.caldanix.gsa.g2s.datamodel.bindings.coinacceptor.CoinAcceptorDeviceCoinData;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CoinAcceptorDevice;
import com.caldanix.gsa.g2s.events.EodTriggerMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;

/**
 * Handles the coin acceptor device class. Each entry point first looks up its CoinAcceptorDevice,
 * and where needed the first CabinetDevice, through the inherited device manager, and refuses to
 * act if either is missing.
 */
public class CoinAcceptorCommandHandler extends SmartEgmCommandHandler {

    /**
     * Passes DeviceClass.COIN_ACCEPTOR to the base handler so it is tied to coin acceptor devices.
     */
    public CoinAcceptorCommandHandler(final SmartEgmCommandHandlerSource source) {
        super(source, DeviceClass.COIN_ACCEPTOR);
    }


    /**
     * Applies one game-side event to the device and returns a failure result with a message if the
     * device or a cabinet is missing, or an empty result otherwise. Unlike the batch method, most
     * fault cases here do not check whether the fault is already set, so repeating a fault event
     * raises its fault event again.
     */
    public SmartEgm.SmartEgmCallResult coinAcceptorEvent(final DeviceId deviceId, final GameApi.CoinAcceptorEvent event) {
        final CoinAcceptorDevice coinAcceptorDevice = getDeviceManager().getDevice(CoinAcceptorDevice.class, deviceId);
        // An unknown device ID stops the call before any flag changes or events are raised.
        if ( coinAcceptorDevice == null ) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no Coin Acceptor Device with ID " + deviceId.toDisplayable());
        }

        // A cabinet device is required even though this method uses it no further; without one the
        // event is rejected and no flag changes.
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if ( cabinetDevice==null ) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The coin acceptor device cannot be changed.");
        }

        infof("Coin Acceptor Event [device=%s] %s", 
                coinAcceptorDevice.toDisplayable(), event);

        // Snapshot taken once, before the switch, so each case compares against the state before
        // this event. For example, if the device was enabled and setJammed leaves isEgmEnabled
        // false, G2S_CAE001 follows G2S_CAE101; if it was already disabled, only G2S_CAE101 is
        // raised.
        final boolean oldEgmEnabled = coinAcceptorDevice.isEgmEnabled();
        switch (event) {
            case CLEAR_ALL_FAULTS:
                infof("Clear all Coin Acceptor faults.");
                // Clearing resets every fault flag at once, and G2S_CAE099 is raised before the
                // enabled check below so it sees the cleared state.
                coinAcceptorDevice.clearAllFaults();
                generateEvent(coinAcceptorDevice, "G2S_CAE099");
                // Unlike the other cases, this does not compare with the snapshot, so G2S_CAE002
                // follows whenever the device ends up enabled, even if it already was.
                if ( coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE002");
                }

                // Runs after the flags and events so the state manager sees the device's updated
                // state.
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Cleared");
                break;

            case COIN_ACCEPTOR_CONNECTED:
                // Acts only on a real transition; a connect event for a device that is already
                // connected does nothing, not even a state manager update.
                if ( coinAcceptorDevice.getStatus().isDisconnected() ) {
                    warnf("The Coin Acceptor has become connected");
                    
                    coinAcceptorDevice.setCoinAcceptorConnected();
                    generateEvent(coinAcceptorDevice, "G2S_CAE902");
                    
                    // Reconnecting can only enable the device, so this branch raises the enable
                    // event G2S_CAE002 rather than the disable event.
                    if ( !oldEgmEnabled && coinAcceptorDevice.isEgmEnabled() ) {
                        generateEvent(coinAcceptorDevice, "G2S_CAE002");
                    }
                    
                    getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Connected");
                }
                break;

            // Fault cases set their flag unconditionally. Because the snapshot is taken before the
            // setter, G2S_CAE001 is raised only by the event that actually takes the device from
            // enabled to disabled.
            case ACCEPTOR_FAULT:
                warnf("The Coin Acceptor has an Acceptor fault");
                
                coinAcceptorDevice.setAcceptorFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE102");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Fault");
                break;

            case ACCEPTOR_JAMMED:
                warnf("The Coin Acceptor is Jammed");
                
                coinAcceptorDevice.setJammed(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE101");

                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Jammed");
                break;

            case DIVERTER_FAULT:
                warnf("The Coin Acceptor has a Diverter Fault");
                
                coinAcceptorDevice.setDiverterFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE103");

                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Diverter Fault");
                break;

            case LOCKOUT_MALFUNCTION:
                warnf("The Coin Acceptor has a Lockout Malfunction");
                
                coinAcceptorDevice.setLockoutMalfunction(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE104");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Lockout Malfunction");
                break;

            case FIRMWARE_FAULT:
                warnf("The Coin Acceptor has a Firmware fault");
                
                coinAcceptorDevice.setFirmwareFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE903");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Firmware Fault");
                break;

            case MECHANICAL_FAULT:
                warnf("The Coin Acceptor has a Mechanical fault");
                
                coinAcceptorDevice.setMechanicalFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE904");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Mechanical Fault");
                break;

            case OPTICAL_FAULT:
                warnf("The Coin Acceptor has an Optical fault");
                
                coinAcceptorDevice.setOpticalFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE905");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Optical Fault");
                break;

            case COMPONENT_FAULT:
                warnf("The Coin Acceptor Component has failed");
                
                coinAcceptorDevice.setComponentFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE906");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Component Fault");
                break;

            case NON_VOLATILE_MEMORY_FAULT:
                warnf("The Coin Acceptor has a Non-Volatile Memory fault");
                
                coinAcceptorDevice.setNvMemoryFault(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE907");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Non-Volatile Memory Fault");
                break;

            case ILLEGAL_ACTIVITY_DETECTED:
                warnf("The Coin Acceptor has an Illegal Activity Fault");
                
                coinAcceptorDevice.setIllegalActivity(true);
                generateEvent(coinAcceptorDevice, "G2S_CAE908");
                
                if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                    generateEvent(coinAcceptorDevice, "G2S_CAE001");
                }
                
                getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Illegal Activity");
                break;

            // Mirrors the connect case. Only a connected device is marked disconnected, so a
            // repeated disconnect event is ignored.
            case COIN_ACCEPTOR_DISCONNECTED:
                if ( !coinAcceptorDevice.getStatus().isDisconnected() ) {
                    warnf("The Coin Acceptor has become disconnected");
                    
                    coinAcceptorDevice.setCoinAcceptorDisconnected();
                    generateEvent(coinAcceptorDevice, "G2S_CAE901");
                    
                    if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                        generateEvent(coinAcceptorDevice, "G2S_CAE001");
                    }
                    
                    getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Disconnected");
                }
                break;

            case COIN_DROP_DOOR_OPEN:
                // Guarded on the door flag so repeated open events do not raise duplicate door
                // events or coin-drop triggers.
                if ( !coinAcceptorDevice.getStatus().isDoorOpen() ) {
                    warnf("The Coin Drop Door is open");

                    // The illegal-access check runs before the door flag is set, so G2S_CAE112 is
                    // raised ahead of the ordinary door-open event G2S_CAE107.
                    if ( checkForIllegalAccess(AccessDoorType.COIN_ACCEPTOR) ) {
                        coinAcceptorDevice.setIllegalDoorOpen(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE112");
                    }
                    
                    coinAcceptorDevice.setDoorOpen(true);
                    generateEvent(coinAcceptorDevice, "G2S_CAE107");
                    // Also posts a coin-drop trigger on the message bus, carrying the same event
                    // code as the door-open event just raised.
                    generateCoinDropTriggerMBEvent("G2S_CAE107");
                    
                    if ( oldEgmEnabled && !coinAcceptorDevice.isEgmEnabled() ) {
                        generateEvent(coinAcceptorDevice, "G2S_CAE001");
                    }
                    
                    getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Drop Door Opened");
                }
                break;

            case COIN_DROP_DOOR_CLOSED:
                if ( coinAcceptorDevice.getStatus().isDoorOpen() ) {
                    warnf("The Coin Drop Door is closed");
                    
                    // Closing clears both the door flag and any illegal-door flag set when it
                    // opened, so the next opening is judged afresh.
                    coinAcceptorDevice.setDoorOpen(false);
                    coinAcceptorDevice.setIllegalDoorOpen(false);
                    generateEvent(coinAcceptorDevice, "G2S_CAE108");

                    // Closing can only enable the device, so only the enable event G2S_CAE002 is
                    // considered here.
                    if ( !oldEgmEnabled && coinAcceptorDevice.isEgmEnabled() ) {
                        generateEvent(coinAcceptorDevice, "G2S_CAE002");
                    }
                    
                    getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Drop Door Closed");
                }
                break;

            case OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG:
                // A configuration change raises its event only. No flag changes and the state
                // manager is not called.
                generateEvent(coinAcceptorDevice, "G2S_CAE006");
                break;
                
            // Events with no case here, such as COIN_ACCEPTOR_ENABLED_BY_EGM, are ignored by this
            // method.
            default:
                break;
        }

            
        return new SmartEgm.SmartEgmCallResult();
    }



    /**
     * Batch form of the event handler: trueEvents lists conditions now present and falseEvents
     * lists conditions now absent. All true events are applied first, in the collection's
     * iteration order, then the false events. Both collections may be modified in place, so
     * callers must pass mutable collections; an unmodifiable one makes Collection.remove throw
     * UnsupportedOperationException.
     */
    public SmartEgm.SmartEgmCallResult coinAcceptorEvents(
            final DeviceId deviceId, 
            final Collection<GameApi.CoinAcceptorEvent> trueEvents, 
            final Collection<GameApi.CoinAcceptorEvent> falseEvents) {
        
        final CoinAcceptorDevice coinAcceptorDevice = getDeviceManager().getDevice(CoinAcceptorDevice.class, deviceId);
        if ( coinAcceptorDevice == null ) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no Coin Acceptor Device with ID " + deviceId.toDisplayable());
        }

        // As in the single-event method, a missing cabinet rejects the whole batch before either
        // collection is touched.
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if ( cabinetDevice==null ) {
            return new SmartEgm.SmartEgmCallResult(true, "There is no Cabinet Device in this EGM.  The coin acceptor device cannot be changed.");
        }

        infof("Coin Acceptor Events");
        // Logs the device and both event lists before any filtering, so the log shows the batch as
        // received.
        infof("* Coin Acceptor Device: %s", coinAcceptorDevice);
        infof("* True Events:");
        for ( GameApi.CoinAcceptorEvent event : trueEvents ) {
            infof("  %s", event);
        }
        
        infof("* False Events:");
        for ( GameApi.CoinAcceptorEvent event : falseEvents ) {
            infof("  %s", event);
        }

        // When a clear is present, the fault events and the EGM-enabled refresh are dropped so the
        // clear wins. For example, trueEvents {CLEAR_ALL_FAULTS, ACCEPTOR_JAMMED} applies only the
        // clear and the jam flag stays unset. Connection and door events are not removed and still
        // apply.
        if ( trueEvents.contains(GameApi.CoinAcceptorEvent.CLEAR_ALL_FAULTS) ) {
            // remove all refresh events. We will just do clear.
            trueEvents.remove(GameApi.CoinAcceptorEvent.COIN_ACCEPTOR_ENABLED_BY_EGM);

            trueEvents.remove(GameApi.CoinAcceptorEvent.ACCEPTOR_JAMMED);
            trueEvents.remove(GameApi.CoinAcceptorEvent.ACCEPTOR_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.DIVERTER_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.LOCKOUT_MALFUNCTION);
            trueEvents.remove(GameApi.CoinAcceptorEvent.FIRMWARE_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.MECHANICAL_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.OPTICAL_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.COMPONENT_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.NON_VOLATILE_MEMORY_FAULT);
            trueEvents.remove(GameApi.CoinAcceptorEvent.ILLEGAL_ACTIVITY_DETECTED);

            falseEvents.remove(GameApi.CoinAcceptorEvent.COIN_ACCEPTOR_ENABLED_BY_EGM);
        }

        // applying these events
        for ( GameApi.CoinAcceptorEvent event : trueEvents ) {
            // Each case below takes its own enabled snapshot just before its change, so in a batch
            // the disable event G2S_CAE001 is raised only by the first event that turns the device
            // off.
            switch (event) {
                case CLEAR_ALL_FAULTS:
                    infof("Clear all Coin Acceptor faults.");
                    coinAcceptorDevice.clearAllFaults();
                    generateEvent(coinAcceptorDevice, "G2S_CAE099");
                    if ( coinAcceptorDevice.isEgmEnabled() ) {
                        generateEvent(coinAcceptorDevice, "G2S_CAE002");
                    }

                    getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Cleared");
                    break;

                case COIN_ACCEPTOR_CONNECTED:
                    // Only a disconnected device is reconnected, so asserting an already true
                    // connection is a no-op.
                    if ( coinAcceptorDevice.getStatus().isDisconnected() ) {
                        warnf("The Coin Acceptor has become connected");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();

                        coinAcceptorDevice.setCoinAcceptorConnected();
                        generateEvent(coinAcceptorDevice, "G2S_CAE902");

                        if ( !oldEgmEnabled1 && coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE002");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Connected");
                    }
                    break;

                case ACCEPTOR_FAULT:
                    // Unlike the single-event method, each fault case here is skipped if its flag
                    // is already set. Resending the same batch therefore raises no new events.
                    if ( !coinAcceptorDevice.getStatus().isAcceptorFault() ) {
                        warnf("The Coin Acceptor has an Acceptor fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setAcceptorFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE102");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Acceptor fault");
                    }
                    break;

                case ACCEPTOR_JAMMED:
                    if ( !coinAcceptorDevice.getStatus().isJammed() ) {
                        warnf("The Coin Acceptor is Jammed");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setJammed(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE101");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Jammed");
                    }
                    break;

                case COMPONENT_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isComponentFault() ) {
                        warnf("The Coin Acceptor Component has failed");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setComponentFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE906");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Component Fault");
                    }
                    break;

                case DIVERTER_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isDiverterFault() ) {
                        warnf("The Coin Acceptor has a Diverter Fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setDiverterFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE103");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Diverter Fault");
                    }
                    break;

                case FIRMWARE_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isFirmwareFault() ) {
                        warnf("The Coin Acceptor has a Firmware fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setFirmwareFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE903");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Firmware Fault");
                    }
                    break;

                case LOCKOUT_MALFUNCTION:
                    if ( !coinAcceptorDevice.getStatus().isLockoutMalfunction() ) {
                        warnf("The Coin Acceptor has a Lockout Malfunction");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setLockoutMalfunction(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE104");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Lockout Malfunction");
                    }
                    break;

                case MECHANICAL_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isMechanicalFault() ) {
                        warnf("The Coin Acceptor has a Mechanical fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setMechanicalFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE904");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Mechanical Fault");
                    }
                    break;

                case OPTICAL_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isOpticalFault() ) {
                        warnf("The Coin Acceptor has an Optical fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setOpticalFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE905");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Optical Fault");
                    }
                    break;

                case NON_VOLATILE_MEMORY_FAULT:
                    if ( !coinAcceptorDevice.getStatus().isNvMemoryFault() ) {
                        warnf("The Coin Acceptor has a Non-Volatile Memory fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setNvMemoryFault(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE907");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Non Volatile Memory Fault");
                    }
                    break;

                case ILLEGAL_ACTIVITY_DETECTED:
                    if ( !coinAcceptorDevice.getStatus().isIllegalActivity() ) {
                        warnf("The Coin Acceptor has an Illegal Activity Fault");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setIllegalActivity(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE908");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Illegal Activity");
                    }
                    break;

                case COIN_DROP_DOOR_OPEN:
                    // Same ordering as the single-event door case: the illegal-access check and
                    // G2S_CAE112 come before the door flag, G2S_CAE107 and the coin-drop trigger.
                    if ( !coinAcceptorDevice.getStatus().isDoorOpen() ) {
                        warnf("The Coin Drop Door is open");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();

                        if ( checkForIllegalAccess(AccessDoorType.COIN_ACCEPTOR) ) {
                            coinAcceptorDevice.setIllegalDoorOpen(true);
                            generateEvent(coinAcceptorDevice, "G2S_CAE112");
                        }

                        coinAcceptorDevice.setDoorOpen(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE107");
                        generateCoinDropTriggerMBEvent("G2S_CAE107");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Drop Door Open");
                    }
                    break;

                // Sets the EGM-enabled flag directly and raises G2S_CAE002 only when it was off,
                // so no before-and-after snapshot is needed.
                case COIN_ACCEPTOR_ENABLED_BY_EGM:
                    if ( !coinAcceptorDevice.isEgmEnabled() ) {
                        coinAcceptorDevice.setEgmEnabled(true);
                        generateEvent(coinAcceptorDevice, "G2S_CAE002");

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Enabled By EGM");
                    }
                    break;

                case OPERATOR_CHANGED_COIN_ACCEPTOR_CONFIG:
                    // this is a log. doesn't affect status so no action needed
                    break;

                default:
                    break;
            }
        }

        // removing these events
        for ( GameApi.CoinAcceptorEvent event : falseEvents ) {
            // Only three events have a cleared form here. Any other event in falseEvents,
            // including every fault, is ignored, so faults go away only through CLEAR_ALL_FAULTS.
            switch (event) {

                // A false connection means the acceptor is disconnected. The guard makes a repeat
                // report harmless.
                case COIN_ACCEPTOR_CONNECTED:
                    if ( !coinAcceptorDevice.getStatus().isDisconnected() ) {
                        warnf("The Coin Acceptor has become disconnected");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();

                        coinAcceptorDevice.setCoinAcceptorDisconnected();
                        generateEvent(coinAcceptorDevice, "G2S_CAE901");

                        if ( oldEgmEnabled1 && !coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE001");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Disconnected");
                    }
                    break;

                case COIN_ACCEPTOR_ENABLED_BY_EGM:
                    // Clearing the EGM-enabled condition turns the flag off and raises the disable
                    // event G2S_CAE001 directly, without a snapshot comparison.
                    if ( coinAcceptorDevice.getStatus().isEgmEnabled() ) {
                        coinAcceptorDevice.setEgmEnabled(false);
                        generateEvent(coinAcceptorDevice, "G2S_CAE001");

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Enabled By EGM");
                    }
                    break;

                // A false door-open is handled like COIN_DROP_DOOR_CLOSED in the single-event
                // method: both door flags are cleared and G2S_CAE108 is raised.
                case COIN_DROP_DOOR_OPEN:
                    if ( coinAcceptorDevice.getStatus().isDoorOpen() ) {
                        warnf("The Coin Drop Door is closed");

                        final boolean oldEgmEnabled1 = coinAcceptorDevice.isEgmEnabled();
                        coinAcceptorDevice.setDoorOpen(false);
                        coinAcceptorDevice.setIllegalDoorOpen(false);
                        generateEvent(coinAcceptorDevice, "G2S_CAE108");

                        if ( !oldEgmEnabled1 && coinAcceptorDevice.isEgmEnabled() ) {
                            generateEvent(coinAcceptorDevice, "G2S_CAE002");
                        }

                        getSource().getEgmStateManager().updateEgmEnabled(coinAcceptorDevice, "Coin Acceptor Drop Door Open");
                    }
                    break;

                default:
                    break;
            }
        }
            
        return new SmartEgm.SmartEgmCallResult();
    }




    /**
     * Answers a host request for the device profile. The request is validated before the device
     * lookup, and if sanityChecks rejects the message, command and device, nothing is sent from
     * here.
     */
    public void coinAcceptorGetCoinAcceptorProfile(final G2sMessage message) {
        final CoinAcceptorGetCoinAcceptorProfile command = new CoinAcceptorGetCoinAcceptorProfile(message);
        command.validateRequest();
        
        final CoinAcceptorDevice device = getDeviceManager().getDevice(CoinAcceptorDevice.class, command.getDeviceId());
        if ( !sanityChecks(message, command, device) ) {
            return;
        }
        
        infof("The host is asking for our coin acceptor profile [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        // ResponseAdapter ties the reply to the incoming command, and the destination comes from
        // the incoming message, so the profile goes back to the host that asked.
        final CoinAcceptorCoinAcceptorProfile newCommand = new CoinAcceptorCoinAcceptorProfile(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getProfile());
        transmitCommand(destination, newCommand);
    }

    /**
     * Same flow as the profile request, but the reply carries the device's current status object.
     */
    public void coinAcceptorGetCoinAcceptorStatus(final G2sMessage message) {
        final CoinAcceptorGetCoinAcceptorStatus command = new CoinAcceptorGetCoinAcceptorStatus(message);
        command.validateRequest();
        
        final CoinAcceptorDevice device = getDeviceManager().getDevice(CoinAcceptorDevice.class, command.getDeviceId());
        if ( !sanityChecks(message, command, device) ) {
            return;
        }
        
        infof("The host is asking for our coin acceptor state [device=%s]", device);
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CoinAcceptorCoinAcceptorStatus newCommand = new CoinAcceptorCoinAcceptorStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        transmitCommand(destination, newCommand);
    }

    /**
     * Applies a host enable or disable command. The order is: snapshot the host-enabled flag,
     * update the device, send the status reply, raise the change event, update the state manager,
     * notify listeners, then show any disable text.
     */
    public void coinAcceptorSetCoinAcceptorState(final G2sMessage message) {
        final CoinAcceptorSetCoinAcceptorState command = new CoinAcceptorSetCoinAcceptorState(message);
        command.validateRequest();
        
        final CoinAcceptorDevice device = getDeviceManager().getDevice(CoinAcceptorDevice.class, command.getDeviceId());
        if ( !sanityChecks(message, command, device) ) {
            return;
        }
        
        infof("The host is setting our coin acceptor state [device=%s]", device);
        // Snapshot needed because device.update may change the host-enabled flag; it is compared
        // after the reply has been sent.
        final boolean oldHostEnabled = device.getStatus().isHostEnabled();

        device.update(command);
        
        final G2sCommandDestinationImpl destination = getDestination(message);
        final CoinAcceptorCoinAcceptorStatus newCommand = new CoinAcceptorCoinAcceptorStatus(getSchemaVersion(), new ResponseAdapter(command), destination, device, device.getStatus());
        // The reply reflects the state after the update and goes out before any event is raised.
        transmitCommand(destination, newCommand);

        // An event is raised only on an actual change. For example, enabling a disabled device
        // raises G2S_CAE004, disabling an enabled one raises G2S_CAE003, and re-sending the same
        // state raises nothing.
        if ( oldHostEnabled != device.isHostEnabled() ) {
            generateEvent(device, (command.isEnable()) ? "G2S_CAE004" : "G2S_CAE003");
        }
        
        
        // Called even when the host-enabled flag did not change, passing the command's disable
        // text along.
        getSource().getEgmStateManager().updateHostEnabled(device, command.getDisableText());
        
        notifyStateChange(device);


        // send a display text if disabled
        if ( !command.isEnable() && !command.getDisableText().isEmpty()) {
            // Shown only for a disable command with non-empty text; an enable command or an empty
            // text displays nothing.
            displayEgmMessage(command.getDisableText());
        }
    }




    /**
     * Public entry point for coin insertion; all checks and metering are done in insertCoinsGSA.
     */
    public GameApi.ApiResult insertCoins(final DeviceId deviceId, final G2sMoney money, final GameApi.CoinAction action, final int coinCount, final boolean acceptInappropriateCoin) {
        return insertCoinsGSA(deviceId, money, action, coinCount, acceptInappropriateCoin);
    }




    /**
     * Returns null when the cabinet can take coins, otherwise a failure result with the reason.
     * The cabinet must be ENABLED or in DEMO_MODE, and money-in must be enabled on the source.
     */
    protected GameApi.ApiResult checkCabinetDeviceReady(final CabinetDevice cabinetDevice) {
        // check cabinet is enabled
        if ( cabinetDevice.getEgmState() != EgmState.ENABLED && cabinetDevice.getEgmState() != EgmState.DEMO_MODE ) {
            return new GameApi.ApiResult(true, "The EGM is not ready to accept coins. [" + cabinetDevice.getEgmState().getLabel() + "]" );
        }

        // check money in is enabled
        if ( !getSource().isMoneyInEnabled() ) {
            return new GameApi.ApiResult(true, "Money In has been disabled.  Therefore you cannot insert a coin.");
        }
        
        return null;
    }

    /**
     * Builds an end-of-day trigger event keyed by this EGM's ID, using the fixed coin-drop trigger
     * name and the given event code, and hands it to sendMBEvent.
     */
    private void generateCoinDropTriggerMBEvent(final String eventCode) {
        final EodTriggerMBEvent event = new EodTriggerMBEvent(getSource().getEgmId(),
                "meters.eodTrigger.onCoinDrop",
                eventCode);
        sendMBEvent(event);
    }

    /**
     * The checks run in this order: device exists, device is enabled by both host and EGM, coin is
     * valid for the device, count is not negative, cabinet exists and is ready, coin is active,
     * credit limit. The first failure returns its message; only the credit-limit failure also
     * raises a device event.
     */
    private GameApi.ApiResult insertCoinsGSA(final DeviceId deviceId, final G2sMoney money, final GameApi.CoinAction action, final int coinCount, final boolean acceptInappropriateCoin) {
        
        final CoinAcceptorDevice device = getDeviceManager().getDevice(CoinAcceptorDevice.class, deviceId);
        if ( device == null ) {
            return new GameApi.ApiResult(true, "There is no Coin Acceptor Device with an ID of " + deviceId);
        }
        if ( !device.isHostEnabled() || !device.isEgmEnabled() ) {
            return new GameApi.ApiResult(true, "The Coin Acceptor Device with an ID of " + deviceId + " is not enabled.");
        }

        if ( !device.isValidCoin(money) ) {
            return new GameApi.ApiResult(true, "The given coin (currencyId=" + money.getCurrencyId().toDisplayable() +
                    ", denomId=" + money.getDenomId().toDisplayable() +
                    ") is not valid for the Coin Acceptor Device with an ID of " + deviceId);
        }
        
        // Zero passes this check, so inserting 0 coins goes on to add nothing to the meter yet
        // still raises the acceptance event for HOPPER or DROP.
        if ( coinCount < 0 ) {
            return new GameApi.ApiResult(true, "You cannot insert less than 0 coins.");
        }
        
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if ( cabinetDevice==null ) {
            return new GameApi.ApiResult(true, "You do not have a Cabinet device configured for this EGM.  Therefore you cannot insert a coin.");
        }

        {
            final GameApi.ApiResult result = checkCabinetDeviceReady(cabinetDevice);
            if ( result != null ) {
                return result;
            }
        }

        // Looked up only after isValidCoin has accepted the money, which is what lets the next
        // line use the coin data directly.
        final CoinAcceptorDeviceCoinData coin = device.getCoin(money);
        if ( !coin.isCoinActive() ) {
            warnf("The coin is disabled.  It cannot be accepted.  It will be returned to the player.");
            return new GameApi.ApiResult(true, "The coin is disabled.  It cannot be accepted.  It will be returned to the player.");
        }

        // The limit test uses the value of all coinCount coins. For example, with a credit meter
        // of 90, a coin worth 5 and a limit of 100, inserting 4 coins fails the test, since the
        // meter would end at 110.
        if ( cabinetDevice.getCreditMeter().addTo(coin.getBaseCashableAmount().multiplyBy(coinCount)).greaterThan(cabinetDevice.getProfile().getMaxCreditMeter()) ) {
            // The comparison is strictly greater than, so reaching the limit exactly is allowed:
            // meter 90, coin 5, limit 100, 2 coins gives 100 and is accepted. On rejection
            // G2S_CAE106 is raised and no counts or meters change.
            warnf("The Coin would cause the credit meter to exceed the maximum credit limit.  It will be returned to player.  [credit-meter=%s, maxCreditMeter=%s, coin=%s]", cabinetDevice.getCreditMeter(), cabinetDevice.getProfile().getMaxCreditMeter().toDisplayable(), coin.getBaseCashableAmount().toDisplayable());
            generateEvent(device, "G2S_CAE106");
            return new GameApi.ApiResult(true, "The Coin would cause the credit meter to exceed the maximum credit limit.  It will be returned to player.");
        }

        // Only HOPPER and DROP change counts and meters. Any other action falls to the default
        // case and still returns a success result with nothing recorded.
        switch ( action ) {
            case HOPPER:
            case DROP:
            {
                if ( action == GameApi.CoinAction.HOPPER ) {
                    infof("Insert %d coin(s) %s, send to Hopper", coinCount, coin);
                } else {
                    infof("Insert %d coin(s) %s, send to Drop", coinCount, coin);
                }

                // The coin counts go to the hopper or drop store of the device according to the
                // action, for the same coin and count.
                if ( action == GameApi.CoinAction.HOPPER ) {
                    device.updateCoinToHopper(money, coinCount);
                } else {
                    device.updateCoinToDrop(money, coinCount);
                }

                // The cashable meter grows by the total value, for example 3 coins worth 25 each
                // add 75. The transfer and meter-done notices follow in that order, after the
                // meter update.
                cabinetDevice.updateMeter("G2S_playerCashableAmt", coin.getBaseCashableAmount().multiplyBy(coinCount));
                cabinetDevice.moneyTransferred();
                cabinetDevice.reportMeterTransactionDone();

                // The flag chooses the event: G2S_CAE105 with the device only, or G2S_CAE109 with
                // the cabinet passed along as well.
                if ( acceptInappropriateCoin ) {
                    generateEvent(device, "G2S_CAE105");
                } else {
                    generateEvent(device, "G2S_CAE109", cabinetDevice);
                }

                } break;

            default:
                break;
            }

        // An empty result signals success to the caller.
        return new GameApi.ApiResult();
    }

    private void sendMBEvent(final EodTriggerMBEvent eodTriggerMBEvent) {
        // Picks the message bus instance for this EGM's ID and hands the event to postAsync.
        MessageBusFactoryImpl.getInstance().getInstance(getSource().getEgmId()).postAsync(eodTriggerMBEvent);
    }
}
