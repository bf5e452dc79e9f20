/*
 * Applies handpay G2S commands to an RgsHandpayDevice as the next layer above GAT in the updater
 * chain. Profile and status are copied into the device, a handpay request is passed to it whole,
 * and the handpay log list is reduced to its latest entry. Log status, key-off, remote key-off
 * acknowledgement, error and third-party commands are accepted and have no effect. This layer
 * posts no message-bus events.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogList;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOff;
import com.caldanix.gsa.g2s.commands.handpay.HandpayRemoteKeyOffAck;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsHandpayDevice;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class RgsDataModelUpdaterHandpay extends RgsDataModelUpdaterGat {

    protected RgsDataModelUpdaterHandpay(CoreSmartHostEgm egm, G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, G2sErrorCommand command) {
        // No op
    }

    /**
     * Only the latest entry of the sorted handpay log is recorded, under the device class.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayHandpayLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayHandpayLogStatus command) {
        // No op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayHandpayProfile command) {
        device.update(command.getProfile());
    }

    /**
     * The request goes to the device as a whole command, unlike the profile and status handlers,
     * which pass on one field.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayHandpayRequest command) {
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayHandpayStatus command) {
        device.update(command.getStatus());
    }

    /**
     * Key-off and its acknowledgement leave the device as it is.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayKeyedOff command) {
        // no op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, HandpayRemoteKeyOffAck command) {
        // no op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsHandpayDevice device, ThirdPartyCommand command) {
        // No op
    }

}
