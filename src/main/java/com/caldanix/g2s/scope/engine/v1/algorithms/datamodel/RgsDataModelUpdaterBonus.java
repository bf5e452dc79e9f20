/*
 * Bonus device layer of the updater chain, stacked on the event handler layer. Profile and status
 * commands replace the matching parts of the bonus device model. A log list records only its
 * latest entry under the device's class. Acks, commit, log status, error and third-party commands
 * are accepted so they have a handler, but they change nothing. The overloads differ only by
 * command type, so adding a bonus command needs a new overload with the same device parameter.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.devices.RgsBonusDevice;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class RgsDataModelUpdaterBonus extends RgsDataModelEventHandler
{
    protected RgsDataModelUpdaterBonus(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
    {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final BonusBonusAwardAck command)
    {
        // Nothing to update.
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsBonusDevice device, final BonusBonusLogList command)
    {
        // getLatestLogEntry picks one entry from the sorted log, and updateLogEntry stores it
        // under the bonus device class, as the other layers do for their own devices.
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final BonusBonusLogStatus command)
    {
        // Bonus device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final BonusBonusMessageAck command)
    {
        // Bonus device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsBonusDevice device, final BonusBonusProfile command)
    {
        // Only the profile payload is passed to the device, not the whole command.
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final RgsBonusDevice device, final BonusBonusStatus command)
    {
        // Only the status payload is passed to the device, not the whole command.
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final BonusCommitBonus command)
    {
        // Nothing to update.
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final G2sErrorCommand command)
    {
        // Bonus device does not store this information.
    }

    @ClassUtil.InvokedByReflection
    @SuppressWarnings("UnusedParameters")
    public void update(final RgsBonusDevice device, final ThirdPartyCommand command)
    {
        // Bonus device does not store this information.
    }
}
