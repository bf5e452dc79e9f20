/*
 * Brings each informed player device owned by the algorithm into a known state at start-up. For
 * each device, in order, it fetches the status, fetches the profile, then sends a set-state
 * command whose session limit comes from the service's config. Each response is copied into the
 * device and logged. The first failed request stops the whole run with false, so any later devices
 * are left untouched. With no owned devices, execute() sends nothing and returns true.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerSetIpState;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import uber.prime.utils.ValidateUtils;

public class InformedPlayerAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    // Member fields
    private final InformedPlayerServiceApi informedPlayerServiceApi;

    // Constructors
    public InformedPlayerAlgorithmInitializer(final AlgorithmInitializerSource source,
            final InformedPlayerServiceApi informedPlayerServiceApi) {
        super(source);

        // Rejects a null service at construction rather than failing later inside execute().
        ValidateUtils.notNull(informedPlayerServiceApi);

        this.informedPlayerServiceApi = informedPlayerServiceApi;
    }

    // Public methods
    @Override
    public boolean execute() {
        // Devices are processed one after another. A failure on the second of three devices leaves
        // the third without any request.
        for (InformedPlayerDevice device : getAllOwnedDevices(InformedPlayerDevice.class)) {
            // Order per device is status, profile, then set-state, and each step runs only if the
            // one before it succeeded.
            if (!sendGetInformedPlayerStatus(device)) {
                return false;
            }
            if (!sendGetInformedPlayerProfile(device)) {
                return false;
            }
            if (!sendSetInformedPlayerState(device)) {
                return false;
            }
            // Registers the EGM, not the device, and does so inside the loop. With two devices the
            // same EGM is registered twice, each time after that device's three requests succeed.
            informedPlayerServiceApi.register(getEgm());
        }

        // Reached only when every owned device succeeded, or when there were none.
        return true;
    }

    // Private methods
    private void logProfile(final InformedPlayerDevice device) {
        infof("Informed Player Profile: %s", device);
        infof("* No Message Timer    : %d", device.getProfile().getNoMessageTimer());
        infof("* No Host Text        : %s", device.getProfile().getNoHostText());
    }

    private void logStatus(final InformedPlayerDevice device) {
        infof("Informed Player Status: %s", device);
        infof("* EGM Enabled        : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled       : %s", device.getStatus().isHostEnabled());
    }

    private boolean sendGetInformedPlayerProfile(final InformedPlayerDevice device) {
        InformedPlayerGetIpProfile request = new InformedPlayerGetIpProfile(device);
        ResponseAPICallResult2<InformedPlayerIpProfile> result = sendRequest(request, InformedPlayerIpProfile.class,
                "IP Initializer");

        logIt(result, "Get Informed Player Profile");

        // On error the device keeps its previous profile, and execute() aborts the run.
        if (result.isError()) {
            return false;
        }

        // The device is updated before logging, so logProfile prints the values just received.
        device.update(result.getResponse().getProfile());

        logProfile(device);

        return true;
    }

    private boolean sendGetInformedPlayerStatus(final InformedPlayerDevice device) {
        InformedPlayerGetIpStatus request = new InformedPlayerGetIpStatus(device);
        ResponseAPICallResult2<InformedPlayerIpStatus> result = sendRequest(request, InformedPlayerIpStatus.class,
                "IP Initializer");

        logIt(result, "Get Informed Player Status");

        if (result.isError()) {
            return false;
        }

        device.update(result.getResponse().getStatus());

        logStatus(device);

        return true;
    }

    private boolean sendSetInformedPlayerState(final InformedPlayerDevice device) {
        // The session limit is read from the service's config, not from this algorithm's config.
        InformedPlayerSetIpState request = new InformedPlayerSetIpState(device,
                informedPlayerServiceApi.getConfig().getSetStateSessionLimit());
        // A set-state command is answered with an IP status, so the device's status, not its state
        // field, is refreshed from the reply.
        ResponseAPICallResult2<InformedPlayerIpStatus> result = sendRequest(request, InformedPlayerIpStatus.class,
                "IP Initializer");

        logIt(result, "Get Informed Player Status");

        if (result.isError()) {
            return false;
        }

        // Overwrites the status fetched earlier in sendGetInformedPlayerStatus with the one
        // returned after setting state.
        device.update(result.getResponse().getStatus());

        logStatus(device);

        return true;
    }
}
