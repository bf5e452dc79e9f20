/*
 * Adds to the command handler source contract one operation that deletes a package from a download
 * device for a delete command.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.download;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadDeviceDeletePackageCommand;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

public interface SmartEgmDownloadCommandHandlerSource extends SmartEgmCommandHandlerSource {
	
	void deletePackage(DownloadDevice device, DownloadDeviceDeletePackageCommand command);
}
