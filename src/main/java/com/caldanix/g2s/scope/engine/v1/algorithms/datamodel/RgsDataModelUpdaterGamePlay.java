/*
 * Applies game-play G2S commands to an RgsGamePlayDevice, extending the download layer with the
 * same pattern of one update overload per command type. Profile, status, outcome-log status and
 * recall-log status are written into the device. Outcome and recall log lists are reduced to their
 * latest entry through the inherited log helpers. A changed denomination list also posts a
 * message-bus event tagged with this updater's EGM id.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.devices.RgsGamePlayDevice;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayProfile;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGamePlayStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.GameDenomListChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.utils.ClassUtil;

public abstract class RgsDataModelUpdaterGamePlay extends RgsDataModelUpdaterDownload {

    protected RgsDataModelUpdaterGamePlay(CoreSmartHostEgm egm, G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, G2sErrorCommand command) {
        // No action
    }

    /**
     * The device is updated before the event is built and posted asynchronously, so the event
     * refers to a device that already holds the new denominations.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayGameDenomList command) {
        device.update(command);
        GameDenomListChangedMBEvent event = new GameDenomListChangedMBEvent(getEgmId(), device);
        MessageBusFactoryImpl.getInstance().postAsync(event);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayGamePlayProfile command) {
        device.update(command.getProfile());
    }

    /**
     * Status goes through updateDirect, not through the update overload that the profile handler
     * uses.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayGamePlayStatus command) {
        device.updateDirect(command.getStatus());
    }

    /**
     * Outcome log: only the latest entry of the sorted list is recorded, under the device class.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayOutcomeLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayOutcomeLogStatus command) {
        device.update(command);
    }

    /**
     * Recall log: same reduction to a single latest entry as the outcome log.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayRecallLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGamePlayDevice device, GamePlayRecallLogStatus command) {
        device.update(command);
    }

    /**
     * Ignores third-party commands; unlike its neighbours, it carries no InvokedByReflection
     * marker.
     */
    public void update(RgsGamePlayDevice device, ThirdPartyCommand command) {
        // No op
    }

}
