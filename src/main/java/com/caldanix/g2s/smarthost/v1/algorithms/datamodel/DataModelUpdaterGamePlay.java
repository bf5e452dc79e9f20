package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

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
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayOutcomeLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterGamePlay extends DataModelUpdaterEmployee {

    protected DataModelUpdaterGamePlay(final CoreSmartHostEgm egm,
            final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }
    
    /**
     * An Error command is sent when an EGM cannot process a received command for some reason other than a received
     * Simultaneous Transactions error. For more information see Non-Receipt Processing in the General Requirements.
     */
    public void update(GamePlayDevice device, G2sErrorCommand command) {
        /* no handler */
    }
    
    /**
     * This command is sent to an EGM to obtain information about the denominations supported by a device.
     */
    public void update(GamePlayDevice device, GamePlayGameDenomList command) {
        /* no handler */
    }
    
    /**
     * This command is sent to an EGM to obtain information about the device’s configuration settings related to game
     * play.
     */
    public void update(GamePlayDevice device, GamePlayGamePlayProfile command) {
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
        device.update(command.getProfile());
    }
    
    /**
     * This command is sent to an EGM to obtain information on the status of a particular device
     */
    public void update(GamePlayDevice device, GamePlayGamePlayStatus command) {
        checkConfigurationId(device, command);
        device.updateDirect(command.getStatus());
    }
    
    /**
     * This command is sent to an EGM to obtain part or all of the primary or secondary outcome log associated with the
     * game play device.
     */
    public void update(GamePlayDevice device, GamePlayOutcomeLogList command) {
        // The whole sorted log goes to the log manager, but only its latest entry is recorded as
        // the device's last log entry.
        updateLogManagerOutcomeLog(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }
    
    /**
     * Get Outcome Log Status (g2s:gamePlay.outcomeLogStatus) This command is sent to an EGM request information on the
     * status of the outcome log associated with the game play device.
     */
    public void update(GamePlayDevice device, GamePlayOutcomeLogStatus command) {
        /* no handler */
    }
    
    /**
     * This command is sent to an EGM to obtain part or all of the primary or secondary recall log associated with the
     * game play device.
     */
    public void update(GamePlayDevice device, GamePlayRecallLogList command) {
        // Same two-step update as the outcome log: the full log goes to the log manager, then the
        // newest entry is recorded.
        updateLogManagerRecallLog(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }
    
    /**
     * This command is sent to an EGM to request information on the status of the recall log associated with the
     * game play device.
     */
    public void update(GamePlayDevice device, GamePlayRecallLogStatus command) {
        /* no handler */
    }
    
    /**
     * This command is used to transparently carry 3rd party commands whose details are not included in the normal
     * G2S protocol. Since the details of 3rd party commands are not known, they are not processed by the engine - they
     * are merely reported to the operator and they are acknowledged (with ThirdPartyAck) if required.
     */
    public void update(GamePlayDevice device, ThirdPartyCommand command) {
        /* no handler */
    }
    
    /**
     * The caller passes the whole sorted outcome log list. It is forwarded unchanged to the EGM's
     * log manager.
     */
    private void updateLogManagerOutcomeLog(Collection<? extends GamePlayOutcomeLogEntry> logEntries) {
        getEgm().getLogManager().updateGamePlayOutcomeLog(logEntries);
    }

    private void updateLogManagerRecallLog(Collection<? extends GamePlayRecallLogEntry> logEntries) {
        getEgm().getLogManager().updateGamePlayRecallLog(logEntries);
    }
}
