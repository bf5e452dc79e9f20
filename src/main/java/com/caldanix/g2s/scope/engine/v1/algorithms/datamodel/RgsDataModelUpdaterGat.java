/*
 * Applies GAT G2S commands to an RgsGatDevice and, unlike the lower layers, reports most outcomes
 * on the message bus. Component lists and special functions are stored in the device and then
 * announced. Verification status is stored and announced with its status, while verification
 * results and G2S errors are only announced. GAT log lists are reduced to their latest entry, and
 * the profile is copied into the device. Each event is posted asynchronously after any device
 * change, so listeners find the device already updated.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.devices.RgsGatDevice;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogList;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogStatus;
import com.caldanix.gsa.g2s.commands.gat.GatGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctionResult;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.GatComponentListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerficationResultMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerificationStatusMBEvent;
import com.caldanix.gsa.g2s.events.GatErrorMBEvent;
import com.caldanix.gsa.g2s.events.GatSpecialFunctionsChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.utils.ClassUtil;

public abstract class RgsDataModelUpdaterGat extends RgsDataModelUpdaterGamePlay {

    protected RgsDataModelUpdaterGat(CoreSmartHostEgm egm, G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    /**
     * Errors are not ignored here as in the other layers: the error code and text are forwarded in
     * a GatErrorMBEvent so that listeners can react.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, G2sErrorCommand command) {
        MessageBusFactoryImpl.getInstance().postAsync(new GatErrorMBEvent(device, command.getErrorCode(), command.getErrorText()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatComponentList command) {
        device.updateComponentList(command.getComponents());
        // The event takes the plain id from getEgmId().getEgmId(), while the game-play layer
        // passes the getEgmId() result itself.
        MessageBusFactoryImpl.getInstance().postAsync(new GatComponentListChangedMBEvent(device, getEgmId().getEgmId()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatGatLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    /**
     * Log status reports are accepted without effect; the log itself is recorded only from the log
     * list handler above.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatGatLogStatus command) {
        // No op

    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatGatProfile command) {
        device.update(command.getProfile());
    }

    /**
     * Special-function results change nothing here and post no event.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatSpecialFunctionResult command) {
        // No-op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatSpecialFunctions command) {
        device.updateSpecialFunctions(command.getSpecialFunctions());
        MessageBusFactoryImpl.getInstance().postAsync(new GatSpecialFunctionsChangedMBEvent(device));
    }

    /**
     * A verification result changes nothing in the device; its log entry travels only inside the
     * event.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatVerificationResult command) {
        MessageBusFactoryImpl.getInstance().postAsync(new GatComponentVerficationResultMBEvent(device, command.getLogEntry()));
    }

    /**
     * The whole command is stored in the device before the status event is posted, so listeners
     * see the new verification state.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, GatVerificationStatus command) {
        device.update(command);
        MessageBusFactoryImpl.getInstance().postAsync(new GatComponentVerificationStatusMBEvent(device, command.getStatus()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsGatDevice device, ThirdPartyCommand command) {
        // No op
    }

}
