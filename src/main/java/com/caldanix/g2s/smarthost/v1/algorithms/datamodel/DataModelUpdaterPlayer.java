/*
 * Applies player-class G2S commands for a PlayerDevice to the host's data model, with one update
 * overload per command type. Locale lists, profiles and status are written into the device. The
 * player log list goes both to the EGM's log manager and, like the meter log list, through the
 * inherited updateLogEntry with the result of getLatestLogEntry. Profile and status handlers call
 * the inherited checkConfigurationId before changing the device, and every other overload accepts
 * its command and changes nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerCarryOverAck;
import com.caldanix.gsa.g2s.commands.player.PlayerGetCountdownOverride;
import com.caldanix.gsa.g2s.commands.player.PlayerHostPointsAck;
import com.caldanix.gsa.g2s.commands.player.PlayerMeterDeltaSubList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLocaleList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerLogStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMessageAck;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerMeterLogList;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerProfile;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEnd;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionEndExt;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerSessionStart;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerStatus;
import com.caldanix.gsa.g2s.commands.player.PlayerQuestionResponse;
import com.caldanix.gsa.g2s.commands.player.PlayerSendIM;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSubAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

/**
 * Abstract, so it is only used through a subclass; the empty overloads are public and non-final,
 * so a subclass can override any of them.
 */
public abstract class DataModelUpdaterPlayer extends DataModelUpdaterNoteDispenser {

    protected DataModelUpdaterPlayer(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Empty: an error command for a player device leaves the device and the logs untouched.
     */
    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final G2sErrorCommand command) {

    }

    public void update(final PlayerDevice device, final PlayerCarryOverAck command) {

    }

    public void update(final PlayerDevice device, final PlayerGetCountdownOverride command) {

    }

    public void update(final PlayerDevice device, final PlayerHostPointsAck command) {

    }

    public void update(final PlayerDevice device, final PlayerMeterDeltaSubList command) {

    }

    public void update(final PlayerDevice device, final PlayerPlayerAck command) {

    }

    /**
     * Hands the whole locale collection from the command straight to the device; nothing is
     * filtered or checked here.
     */
    public void update(final PlayerDevice device, final PlayerPlayerLocaleList command) {
        device.update(command.getLocales());
    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerLogList command) {
        // Feeds the sorted log to the EGM's log manager first, then hands the entry
        // getLatestLogEntry picks from the same sorted list to updateLogEntry under the device's
        // class, so both steps see the same order.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerLogStatus command) {

    }

    public void update(final PlayerDevice device, final PlayerPlayerMessageAck command) {

    }

    public void update(final PlayerDevice device, final PlayerPlayerMeterLogList command) {
        // Unlike the player log list, the meter log list is not passed to the log manager; only
        // the entry chosen by getLatestLogEntry reaches updateLogEntry.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerProfile command) {
        // Profiles carry their own configuration ID, so it is read from the profile and passed
        // explicitly; the check runs before device.update, so the device still holds its earlier
        // profile while it is checked.
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);

        device.update(command.getProfile());
    }

    public void update(final PlayerDevice device, final PlayerPlayerSessionEnd command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerSessionEndExt command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerSessionStart command) {

    }

    @ClassUtil.InvokedByReflection
    public void update(final PlayerDevice device, final PlayerPlayerStatus command) {
        // Status commands use the two-argument overload, which receives only the command, unlike
        // the profile path.
        checkConfigurationId(device, command);
        device.update(command.getStatus());
    }

    public void update(final PlayerDevice device, final PlayerQuestionResponse command) {

    }

    public void update(final PlayerDevice device, final PlayerSendIM command) {

    }

    public void update(final PlayerDevice device, final PlayerSetMeterDeltaSubAck command) {

    }

    public void update(final PlayerDevice device, final ThirdPartyCommand command) {

    }

    /**
     * Private, so it does not override the same-named helpers in subclasses; the call in this
     * class always reaches this player-log version.
     */
    private void updateLogManager(final Collection<? extends PlayerDeviceLogEntry> logEntries) {
        getEgm().getLogManager().updatePlayerLog(logEntries);
    }
}
