/*
 * Brings each optionConfig device owned by this host into option config mode at startup. Each
 * device goes through four steps in a fixed order: it reads the mode status, reads the profile,
 * asks for the option lists of all devices this host owns or guests, and sends
 * enterOptionConfigMode. Status and profile replies are written into the device model, while
 * option lists are only logged. Any failed request stops the run at once and makes the whole
 * initialization return false.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigEnterOptionConfigMode;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigGetOptionList;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigModeStatus;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionConfigProfile;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;
import com.caldanix.gsa.g2s.devices.OptionGroup;
import com.caldanix.gsa.g2s.devices.CaldaNixOptionItem3;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

/**
 * For each owned optionConfig device the initializer reads the mode status
 * and profile, requests the option lists of all devices this host owns or
 * guests, and then sends an enterOptionConfigMode command.
 */
public class OptionConfigAlgorithmInitializer extends AlgorithmInitializerSkeleton
{
    /**
     * Label passed with every request this initializer sends, so all of its traffic shares one
     * tag.
     */
    private static final String OC_INITIALIZER = "OC Initializer";

    protected OptionConfigAlgorithmInitializer(final OptionConfigAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public boolean execute()
    {
        // A failure on one device returns immediately, so later devices are never queried, while
        // earlier devices keep the mode they were already put into.
        for (OptionConfigDevice device : getAllOwnedDevices(OptionConfigDevice.class))
        {
            if (!sendGetOptionConfigModeStatus(device))
            {
                return false;
            }

            if (!sendGetOptionConfigProfile(device))
            {
                return false;
            }

            if (!getDeviceOptions(device))
            {
                return false;
            }

            if (!sendSetOptionConfigState(device))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The optionConfig device is asked about every known device this host owns or is a guest of,
     * not only about itself. Devices with neither role are skipped; the first failed list request
     * aborts with false. With no matching devices it returns true without sending anything.
     */
    protected boolean getDeviceOptions(OptionConfigDevice device)
    {
        for (AbstractDevice otherDevice : getAllDevices())
        {
            if (!otherDevice.isOwner(getHostId()) && !otherDevice.isGuestHost(getHostId()))
            {
                continue;
            }
            if (!sendGetOptionList(device, otherDevice))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Logs each option group's device identifier followed by its option ids. This overload only
     * reads the reply and is separate from the inherited logIt that takes a call result and a
     * failure message.
     */
    private void logIt(final OptionConfigOptionList response)
    {
        for (OptionGroup optionGroup : response.getOptionGroups())
        {
            infof("Options For Device: %s", optionGroup.getDeviceIdentifier());
            for (CaldaNixOptionItem3 optionItem : optionGroup.getOptionItems3())
            {
                infof("* Option Item - Option ID : %s", optionItem.getOptionId());
            }
        }
    }

    private void logProfile(final OptionConfigDevice device)
    {
        infof("Option Config Profile: %s", device);
        infof("* Min Log Entries   : %d", device.getProfile().getMinLogEntries());
        infof("* No Response Timer : %d", device.getProfile().getNoResponseTimer());
    }

    private void logStatus(final OptionConfigDevice device)
    {
        infof("Option Config Device Status: %s", device);
        infof("* EGM Enabled  : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetOptionConfigModeStatus(OptionConfigDevice device)
    {
        OptionConfigGetOptionConfigModeStatus request = new OptionConfigGetOptionConfigModeStatus(device);
        // The delivery result is logged before the error check, so failures are reported even
        // though the method then returns false.
        final ResponseAPICallResult2<OptionConfigOptionConfigModeStatus> result =
                sendRequest(request, OptionConfigOptionConfigModeStatus.class, OC_INITIALIZER);
        logIt(result, "Failed to deliver the optionConfig.getOptionConfigModeStatus");
        if (result.isError())
        {
            return false;
        }

        // The response is read only after the error check has passed. The reported status replaces
        // the device's stored status before it is logged.
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }

    private boolean sendGetOptionConfigProfile(OptionConfigDevice device)
    {
        OptionConfigGetOptionConfigProfile request = new OptionConfigGetOptionConfigProfile(device);
        final ResponseAPICallResult2<OptionConfigOptionConfigProfile> result =
                sendRequest(request, OptionConfigOptionConfigProfile.class, OC_INITIALIZER);
        logIt(result, "Failed to deliver the optionConfig.getOptionConfigProfile command");
        if (result.isError())
        {
            return false;
        }

        // The profile is stored on the device first, so logProfile prints the values just
        // received.
        device.update(result.getResponse().getProfile());
        logProfile(device);
        return true;
    }

    private boolean sendGetOptionList(OptionConfigDevice optionConfigDevice, AbstractDevice otherDevice)
    {
        // Apart from the target device, the request always uses the same two "G2S_all" values and
        // the true flag.
        OptionConfigGetOptionList request =
                new OptionConfigGetOptionList(
                        optionConfigDevice,
                        otherDevice,
                        "G2S_all", "G2S_all",
                        true
                );
        final ResponseAPICallResult2<OptionConfigOptionList> result =
                sendRequest(request, OptionConfigOptionList.class, OC_INITIALIZER);
        logIt(result, "Failed to deliver the optionConfig.getOptionList");
        if (result.isError())
        {
            return false;
        }
        // The option list is only logged and is not kept on any device model.
        logIt(result.getResponse());
        return true;
    }

    /**
     * Sends enterOptionConfigMode with fixed arguments: false, an empty string, an IMMEDIATE
     * disable condition and false again.
     */
    private boolean sendSetOptionConfigState(OptionConfigDevice device)
    {
        OptionConfigEnterOptionConfigMode request = new OptionConfigEnterOptionConfigMode(
                device, false, "", DisableCondition.IMMEDIATE, false);
        final ResponseAPICallResult2<OptionConfigOptionConfigModeStatus> result =
                sendRequest(request, OptionConfigOptionConfigModeStatus.class, OC_INITIALIZER);
        logIt(result, "Failed to deliver the optionConfig.enterOptionConfigMode command");
        if (result.isError())
        {
            return false;
        }

        // The reply carries a mode status like the first query, so the stored status is replaced
        // by the one in effect after the command.
        device.update(result.getResponse().getStatus());
        logStatus(device);
        return true;
    }
}
