/*
 * Holds the state of one progressive win while the game-play steps work through it. The win level
 * index and progressive device id are fixed at construction. The log entry, device, level, level
 * configuration, hit command and set-win event are filled in along the way. Public accessors are
 * open to any caller, while the package-private ones are reachable only from this package. reset
 * clears the resolved device, level, configuration, hit command and event so the win can be
 * resolved again. It keeps the index, device id, current win level and log entry.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveHit;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveWin;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceGameLevelProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveGameLevelConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;
import com.caldanix.gsa.g2s.events.ProgressiveSetWinOrErrorMBEvent;

/**
 * Data container to support handle the operations of a progressive win.
 */
public class ProgressiveHitResult {

    /**
     * Sequence number of the HitResult - 0-based as found in the SetProgressiveWin
     * and SetProgressiveLevelHitObject.
     */
    private final int progressiveWinLevelIndex;

    /**
     * Device id of the progressive device for whom the win has occurred.
     */
    private final DeviceId progressiveDeviceId;

    /**
     * The MBEvent created by the mbEventWorker to convey the set.progressiveWin.
     */
    private ProgressiveSetWinOrErrorMBEvent progressiveSetWinMBEvent;

    /**
     * The progressive device active for the win.
     */
    private volatile ProgressiveDevice activeProgressiveDevice;

    /**
     * The device, level and configuration fields are volatile, so a value written on one thread is
     * visible to another thread that reads it later. The other mutable fields do not have that
     * guarantee.
     */
    private volatile ProgressiveDeviceGameLevelProfile activeProgressiveLevel;

    private volatile ProgressiveGameLevelConfig activeGameLevelConfig;

    /**
     * Unlike the active device, level and configuration, this field is not cleared by reset.
     */
    private GamePlayWinLevel currentWinLevel;

    private ProgressiveProgressiveHit setProgressiveHit;

    //
    // Commit operation
    //
    private ProgressiveLogEntry logEntry;

    /**
     * Takes the log entry from the hit data, so a result built this way starts with a log entry
     * already set.
     */
    public ProgressiveHitResult(final GameApi.ProgressiveHitData progressiveHitData) {
        this.progressiveWinLevelIndex = progressiveHitData.getWinLevelIndex();
        this.progressiveDeviceId = progressiveHitData.getProgressiveDeviceId();
        this.logEntry = progressiveHitData.getProgressiveLogEntry();
    }

    /**
     * The log entry stays null until setLogEntry is called.
     */
    public ProgressiveHitResult(int progressiveWinLevelIndex, DeviceId progressiveDeviceId) {
        this.progressiveWinLevelIndex = progressiveWinLevelIndex;
        this.progressiveDeviceId = progressiveDeviceId;
    }

    //--------------------------------------------------------
    //    Grouping:  Getters
    //========================================================

    public ProgressiveDevice getActiveProgressiveDevice() { return activeProgressiveDevice; }

    public GamePlayWinLevel getCurrentWinLevel() { return currentWinLevel;  }

    public ProgressiveSetWinOrErrorMBEvent getProgressiveSetWinMBEvent() {
        return progressiveSetWinMBEvent;
    }

    //--------------------------------------------------------
    //    Grouping:  Setters
    //========================================================

    public void setActiveProgressiveDevice(final ProgressiveDevice device) {
        this.activeProgressiveDevice = device;
    }

    public void setActiveProgressiveLevel(final ProgressiveDeviceGameLevelProfile activeProgressiveLevel) {
        this.activeProgressiveLevel = activeProgressiveLevel;
    }

    public void setCurrentWinLevel(final GamePlayWinLevel currentWinLevel) {
        this.currentWinLevel = currentWinLevel;
    }

    public void setEvent(ProgressiveSetWinOrErrorMBEvent progressiveSetWinMBEvent) {
        this.progressiveSetWinMBEvent = progressiveSetWinMBEvent;
    }

    public void setSetProgressiveHit(final ProgressiveProgressiveHit setProgressiveHit) {
        this.setProgressiveHit = setProgressiveHit;
    }

    //--------------------------------------------------------
    //    Grouping:  Object (Accessors)
    //========================================================

    @Override
    public String toString() {
        // Shows only the two identifying fields, and it calls toDisplayable on the device id, so
        // the id must be set.
        return "ProgressiveHitResult( winLevelIndex=" + progressiveWinLevelIndex
                + ", progressiveDeviceId=" + progressiveDeviceId.toDisplayable()
                + " )";
    }

    //--------------------------------------------------------
    //    Grouping:  Methods
    //========================================================

    ProgressiveGameLevelConfig getActiveGameLevelConfig() {
        return activeGameLevelConfig;
    }

    ProgressiveDeviceGameLevelProfile getActiveProgressiveLevel() {
        return activeProgressiveLevel;
    }

    ProgressiveLogEntry getLogEntry() {
        return logEntry;
    }

    DeviceId getProgressiveDeviceId() {
        return progressiveDeviceId;
    }

    ProgressiveProgressiveHit getSetProgressiveHit() {
        return setProgressiveHit;
    }

    ProgressiveSetProgressiveWin getSetProgressiveWin() {
        // Reads the win from the set-win event, so setEvent must have supplied a non-null event
        // since construction or the last reset.
        return progressiveSetWinMBEvent.getWin();
    }

    int getWinLevelIndex() {
        return progressiveWinLevelIndex;
    }

    /**
     * The log entry, current win level and the two final fields survive a reset, so a repeated
     * resolution keeps the same identity and log entry.
     */
    void reset() {
        this.activeProgressiveLevel = null;
        this.activeProgressiveDevice = null;
        this.activeGameLevelConfig = null;
        this.setProgressiveHit = null;
        this.progressiveSetWinMBEvent = null;
    }

    void setActiveGameLevelConfig(final ProgressiveGameLevelConfig activePilc) {
        this.activeGameLevelConfig = activePilc;
    }

    void setLogEntry(ProgressiveLogEntry logEntry) {
        this.logEntry = logEntry;
    }

}
