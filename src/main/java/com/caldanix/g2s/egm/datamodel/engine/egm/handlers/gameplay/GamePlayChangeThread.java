/*
 * Applies queued gamePlay.setGamePlayState host commands to game play devices on a background
 * thread. Producers put GamePlayQueueEntry items on the shared deque, and execute takes them one
 * at a time. When the cabinet's idle timer is enabled, execute holds each entry at the head of the
 * deque until the game is idle or the entry's time-to-live has passed. Applying an entry checks
 * for a device collision on enable, updates the device, sends a gamePlayStatus response, raises an
 * event and updates host-enabled state. Every outbound action goes through the
 * SmartEgmCommandHandlerSource.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.concurrent.LinkedBlockingDeque;

import uber.prime.threads.LongRunningThreadSkeleton;

public class GamePlayChangeThread extends LongRunningThreadSkeleton {
    /**
     * Shared with whatever enqueues commands; entries are taken in order, and a deferred entry is
     * pushed back to the front so that later ones wait behind it.
     */
    private final LinkedBlockingDeque<GamePlayQueueEntry> queue;
    private final SmartEgmCommandHandlerSource source;

    public GamePlayChangeThread(final SmartEgmCommandHandlerSource source, final LinkedBlockingDeque<GamePlayQueueEntry> queue) {
        super("Game Play Change Processor");
        this.source = source;
        this.queue = queue;
    }

    @Override
    public void execute() {
        // The cabinet is looked up once; if there is none, the method returns and this thread
        // processes no queued command at all.
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            warnf("The Game Play Change Thread cannot start without a Cabinet device.");
            return;
        }
        try {
            while (isRunning()) {
                GamePlayQueueEntry entry = null;

                entry = queue.take();
                if (entry == null) {
                    errorf("take returned null, that is a really bad thing.");
                    continue;
                }

                // With the idle timer disabled, the change is applied at once, without checking
                // idleness or time-to-live.
                if (!cabinetDevice.getStatus().isEnableIdleTimer()) {
                    executeGameChange(entry);
                } else if (entry.isTimeOut()) {
                    reportTimeout(entry);
                } else if (isGameIdle()) {
                    executeGameChange(entry);
                } else {
                    // The game is not idle yet, so the entry goes back to the head and is retried
                    // about once a second; one command can therefore hold up the queue until it
                    // applies or expires.
                    queue.addFirst(entry);
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during take or sleep ends the loop by clearing the running flag.
            setRunning(false);
        }
    }

    /**
     * This method executes a game change.  The game change could be due to
     * a direct host command or because we could not execute it earlier.
     */
    private void executeGameChange(final GamePlayQueueEntry entry) {
        GamePlaySetGamePlayState request = entry.getRequest();
        GamePlayDevice device = entry.getDevice();
        entry.getMessage();

        infof("Process Game Play Set State command: %s", request);

        if (request.isEnable()) {
            infof("The host is enabling our Game Play Device [device=%s]", device);
        } else {
            infof("The host is disabling our Game Play Device [device=%s]", device);
        }
        final G2sCommandDestinationImpl destination = getDestinationAcceptable(device);
        if (request.isEnable()) {
            // Collision checking applies only to enable requests; a collision sends error
            // G2S_GPX002 and leaves the device unchanged.
            if (getDeviceManager().isGamePlayDeviceCollision(device)) {
                errorf("We have detected a game play device collision with device %s", entry.getDevice());
                transmitError(entry.getRequest(), device, "G2S_GPX002", "EGM does not permit operations that would cause a game play device collision");
                return;
            }
        }

        // Captured before update so that the event below can carry both the before and after
        // host-enabled values.
        boolean oldHostEnabled = device.isHostEnabled();
        device.update(request);

        // Built after update so that the reported status reflects the new state.
        GamePlayGamePlayStatus response = new GamePlayGamePlayStatus(getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus());

        transmitResponse(destination, request, response);

        // G2S_GPE004 is raised for an enable request and G2S_GPE003 for a disable request.
        generateEvent(device, (request.isEnable() ? "G2S_GPE004" : "G2S_GPE003"), oldHostEnabled, device.isHostEnabled());

        /* Set game play state changes information */
        source.getEgmStateManager().updateHostEnabled(device, request.getDisableText());

        /* Look at the change in state */
        notifyStateChange(device);
    }

    private void generateEvent(final AbstractDevice device, final String event, final boolean conditionA, final boolean conditionB) {
        source.generateEvent(device, event, conditionA, conditionB);
    }

    private G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        return source.getDestinationAcceptable(device);
    }

    private DeviceManager getDeviceManager() {
        return source.getDeviceManager();
    }

    private G2SSchemaVersion getSchemaVersion() {
        return source.getSchemaVersion();
    }

    /**
     * Checks to see if the cabinet reports the game as idle
     *
     * @return <code>true</code> if the game is idle, <code>false</code> if it is not
     *         or there is no cabinet device
     */
    private boolean isGameIdle() {
        // Looked up fresh on every poll instead of reusing the cabinet found when the thread
        // started.
        CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            return false;
        }
        return cabinetDevice.isGameIdle();
    }

    private void notifyStateChange(final AbstractDevice device) {
        source.notifyStateChange(device);
    }

    private void reportTimeout(final GamePlayQueueEntry entry) {
        warnf("We timed out on a gamePlay.setGamePlayState command.  The command could not be applied.");
        // The error is sent against the cabinet device held by the entry, not against the game
        // play device.
        transmitError(entry.getRequest(), entry.getCabinetDevice(), "G2S_APX011", "Time-to-live Expired [could not apply the gamePlay.setGamePlayState command]");
    }

    private void transmitError(final AbstractG2SCommand originalMessage, final AbstractDevice device, final String errorCode, final String errorText) {
        source.transmitError(originalMessage, device, errorCode, errorText);
    }

    private void transmitResponse(final G2sCommandDestinationImpl destination, final AbstractG2SCommand request, final AbstractG2SCommand response) {
        // The response goes to the host of the destination resolved for the device.
        source.transmitResponse(destination.getHost(), request, response);
    }
}
