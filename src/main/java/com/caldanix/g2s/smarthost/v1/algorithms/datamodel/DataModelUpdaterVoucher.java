/*
 * Applies voucher commands to the voucher device in the data model, as the layer between the
 * option config and smart card updaters. Only log lists, profiles and statuses change state; the
 * voucher transaction commands have empty handlers, so they are accepted and counted as processed.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.commands.voucher.VoucherCommitVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherGetValidationData;
import com.caldanix.gsa.g2s.commands.voucher.VoucherIssueVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherRedeemVoucher;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherLogList;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherLogStatus;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherProfile;
import com.caldanix.gsa.g2s.commands.voucher.VoucherVoucherStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherLogEntry;
import com.caldanix.gsa.g2s.devices.VoucherDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterVoucher extends DataModelUpdaterOptionConfig {

    protected DataModelUpdaterVoucher(final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final G2sErrorCommand command) { //TODO is it used?
    }

    /**
     * Without the matching method, a third-party command on a voucher device would be logged as
     * unhandled and counted as a miss.
     */
    public void update(final VoucherDevice device, final ThirdPartyCommand command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherCommitVoucher command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherGetValidationData command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherIssueVoucher command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherRedeemVoucher command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherVoucherLogList command) {
        // The log manager is updated first, then the newest entry by sequence number is posted as
        // a log-entry-changed event; for sequence numbers 3 and 7, the entry with 7 is posted.
        updateLogManager(command.getLogSorted());
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherVoucherLogStatus command) {
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherVoucherProfile command) {
        // The configuration ID in the profile is compared against the device's and only warned
        // about on mismatch.
        checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(final VoucherDevice device, final VoucherVoucherStatus command) {
        // Same check for the status, read through its device status; the status is applied
        // regardless.
        checkConfigurationId(device, command); //TODO how should we handle errors?
        device.update(command.getStatus());
    }

    /**
     * Private per layer, so voucher log lists reach only the voucher log store.
     */
    private void updateLogManager(final Collection<? extends VoucherLogEntry> logEntries) {
        getEgm().getLogManager().updateVoucherLog(logEntries);
    }

}
