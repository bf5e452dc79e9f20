/*
 * Applies download-class G2S commands to an RgsDownloadDevice. It is one layer in a chain of
 * abstract updaters built on RgsDataModelUpdaterDeviceConfig, where each layer adds overloads for
 * another device class. Each update overload pairs the device type with one command type and does
 * one of three things: copies part of the command (profile, status, modules, packages, scripts,
 * locales) into the device, reduces a sorted log to its latest entry through inherited helpers, or
 * does nothing. Only the package-list handler also posts a message-bus event. The overloads are
 * marked as invoked by reflection, so no direct call sites show their use, and their name and
 * parameter types must stay as they are.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadProfile;
import com.caldanix.gsa.g2s.commands.download.DownloadDownloadStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadModuleList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageContents;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogList;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptLogStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadSupportedProtocolList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.DownloadPackageListChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import uber.prime.utils.ClassUtil;

/**
 * Stays abstract; the constructor only passes the EGM and the device source up the chain, and the
 * game-play, GAT, handpay and option-config layers extend it in turn.
 */
public abstract class RgsDataModelUpdaterDownload extends RgsDataModelUpdaterDeviceConfig {

    protected RgsDataModelUpdaterDownload(CoreSmartHostEgm egm, G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
        super(egm, deviceHolder);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadDownloadProfile command) {
        device.update(command.getProfile());
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadDownloadStatus command) {
        device.update(command.getStatus());
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadModuleList command) {
        device.updateModules(command.getModules());
    }

    /**
     * Package contents are accepted and ignored; the device is left unchanged.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadPackageContents command) {
        // No op
    }

    /**
     * The package list is stored before the event is posted asynchronously, so the new list is
     * already in the device by the time any listener can receive the event; posting first would
     * let a listener read the old list.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadPackageList command) {
        device.updatePackages(command.getPackages());
        MessageBusFactoryImpl.getInstance().postAsync(new DownloadPackageListChangedMBEvent(device));
    }

    /**
     * Only one entry reaches the data model: getLatestLogEntry picks it from the sorted log and
     * updateLogEntry records it under the device class. The other entries of the list are not
     * passed on.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadPackageLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadPackageLogStatus command) {
        // No op
    }

    /**
     * One command feeds two device updates in a fixed order: first the whole command through
     * update, then its status through updatePackage.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadPackageStatus command) {
        device.update(command);
        device.updatePackage(command.getStatus());

    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadScriptList command) {
        device.updateScripts(command.getScripts());
    }

    /**
     * Same latest-entry reduction as the package log, applied to the script log.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadScriptLogList command) {
        updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadScriptLogStatus command) {
        // No op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadScriptStatus command) {
        device.update(command);
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, DownloadSupportedProtocolList command) {
        device.update(command.getLocales());
    }

    /**
     * Errors and third-party commands for a download device are accepted without any effect.
     */
    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, G2sErrorCommand command) {
        // No op
    }

    @ClassUtil.InvokedByReflection
    public void update(RgsDownloadDevice device, ThirdPartyCommand command) {
        // No op
    }

}
