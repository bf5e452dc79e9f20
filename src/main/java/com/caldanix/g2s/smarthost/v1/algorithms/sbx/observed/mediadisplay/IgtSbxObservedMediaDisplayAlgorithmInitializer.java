/*
 * Runs the start-up exchange with an EGM's media display devices. execute only walks every device
 * of the media display class through the base processDeviceStatus with the set-state command and
 * stops at the first failure. execute2 is a separate sequence over owned MediaDisplayDevice
 * instances that sends, per device and in order, a status query, a profile query and a set-state
 * request. Each send logs the result, gives up on error, and on success stores the response on the
 * device and logs the stored values. Every method returns true only when all its steps succeeded,
 * and true when there are no devices.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.IgtSbxObservedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetMediaDisplayState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class IgtSbxObservedMediaDisplayAlgorithmInitializer extends IgtSbxObservedAlgorithmInitializerSkeleton
{
	public IgtSbxObservedMediaDisplayAlgorithmInitializer(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm)
	{
		super(algorithm);
	}

	@Override
	public boolean execute()
	{
		if (this.mediaDisplaySetMediaDisplayState() == false)
		{
			return(false);
		}

		return(true);
	}

	public boolean execute2()
	{
		// Stops at the first failing request, so later devices, and later steps for this device,
		// are not sent; an empty device list yields true.
		for (MediaDisplayDevice device : getAllOwnedDevices(MediaDisplayDevice.class))
		{
			if (this.sendGetMediaDisplayStatus(device) == false)
			{
				return false;
			}

			if (this.sendGetMediaDisplayProfile(device) == false)
			{
				return false;
			}

			if (this.sendSetOptionConfigState(device) == false)
			{
				return false;
			}
		}

		return(true);
	}

	/**
	 * Reads every value from device.getProfile(), so it must run after the profile response has
	 * been stored on the device.
	 */
	private void logProfile(final MediaDisplayDevice device)
	{
		infof("Media Display Device Profile: %s", device);
		infof("* Media Display Description : %s", device.getProfile().getMediaDisplayDescription());
		infof("* Content Height            : %d", device.getProfile().getContentHeight());
		infof("* Content Width             : %d", device.getProfile().getContentWidth());
		infof("* Media Display Height      : %d", device.getProfile().getMediaDisplayHeight());
		infof("* Media Display Width       : %d", device.getProfile().getMediaDisplayWidth());
		infof("* Media Display Priority    : %d", device.getProfile().getMediaDisplayPriority());
		infof("* Media Display Position    : %s", device.getProfile().getMediaDisplayPosition());
		infof("* Media Display Type        : %s", device.getProfile().getMediaDisplayType());
		infof("* Local Connection Port     : %d", device.getProfile().getLocalConnectionPort());
		infof("* Min Log Entries           : %d", device.getProfile().getMinLogEntries());
	}

	/**
	 * Prints the EGM and host enabled flags held on the device, so it reflects the last status
	 * stored by update.
	 */
	private void logStatus(final MediaDisplayDevice device)
	{
		infof("Media Display Device Status: %s", device);
		infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
		infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
	}

	private boolean mediaDisplaySetMediaDisplayState()
	{
		// Devices come from getTheDevices by class and are typed as AbstractDevice;
		// processDeviceStatus takes the command class, not a built request.
		for (AbstractDevice device : getTheDevices(DeviceClass.MEDIA_DISPLAY))
		{
			if (processDeviceStatus(MediaDisplaySetMediaDisplayState.class, device) == false)
			{
				return(false);
			}
		}

		return(true);
	}

	private boolean sendGetMediaDisplayProfile(final MediaDisplayDevice device)
	{
		MediaDisplayGetMediaDisplayProfile                       request;
		ResponseAPICallResult2<MediaDisplayMediaDisplayProfile>  result;

		request = new MediaDisplayGetMediaDisplayProfile(device);
		result  = sendRequest(request, MediaDisplayMediaDisplayProfile.class);

		// The result is logged before the error check so failures are recorded, and the response
		// is only read once isError is false.
		logIt(result, "Failed to deliver the mediaDisplay.getMediaDisplayProfile command");
		if (result.isError())			return(false);

		// Stores the returned profile on the device so logProfile can read it back from there.
		device.update(result.getResponse().getProfile());
		logProfile(device);
		return(true);
	}

	private boolean sendGetMediaDisplayStatus(final MediaDisplayDevice device)
	{
		MediaDisplayGetMediaDisplayStatus                       request;
		ResponseAPICallResult2<MediaDisplayMediaDisplayStatus>  result;

		request = new MediaDisplayGetMediaDisplayStatus(device);
		result  = sendRequest(request, MediaDisplayMediaDisplayStatus.class);

		logIt(result, "Failed to deliver the mediaDisplay.getMediaDisplayStatus");
		if (result.isError())			return(false);

		// Stores the returned status on the device so logStatus prints the fresh flags.
		device.update(result.getResponse().getStatus());
		logStatus(device);
		return(true);
	}

	private boolean sendSetOptionConfigState(final MediaDisplayDevice device)
	{
		MediaDisplaySetMediaDisplayState                        request;
		ResponseAPICallResult2<MediaDisplayMediaDisplayStatus>  result;

		// The device, the boolean true and an empty string are passed as given to the set-state
		// command.
		request = new MediaDisplaySetMediaDisplayState(
			device,
			true,
			"");

		// The reply is read as a status message, so the device's status is refreshed from the
		// set-state response just as for a status query.
		result = sendRequest(request, MediaDisplayMediaDisplayStatus.class);

		logIt(result, "Failed to deliver the mediaDisplay.setMediaDisplayState");
		if (result.isError())			return(false);

		device.update(result.getResponse().getStatus());
		logStatus(device);
		return(true);
	}
}
