package com.caldanix.gsa.g2s.datamodel.bindings.download;


/**
 * Base for DownloadDeviceDeletePackageCommand data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class DownloadDeviceDeletePackageCommand {
    private String packageId;
    private String reasonCode;

    protected DownloadDeviceDeletePackageCommand() {
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getReasonCode() {
        return this.reasonCode;
    }
}
