package com.caldanix.gsa.g2s.datamodel.bindings.download;

/**
 * A request to delete a package of a download device ({@code download.deletePackage}): the package and the reason.
 */
public interface DownloadDeviceDeletePackageCommand {

    String getPackageId();

    /**
     * Both values are plain strings. This type enforces no format on either.
     */
    String getReasonCode();
}
