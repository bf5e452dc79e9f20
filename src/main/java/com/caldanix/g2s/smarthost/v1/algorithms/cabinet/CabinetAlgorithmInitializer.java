/*
 * Brings each cabinet device the algorithm owns into a set state at startup by sending it a fixed
 * series of cabinet commands and logging the replies. execute goes through the owned devices and
 * stops at the first device whose series fails. processDevice sends set time, get time, get
 * status, get profile, set state and get operating hours in that order, and stops at the first
 * failure. Each send passes the same label to sendRequest, and its delivery message goes to logIt
 * before the error check. Status and profile replies are written back onto the device object,
 * which the later log lines read.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetGetOperatingHours;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetOperatingHoursList;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetCabinetState;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetSetDateTime;
import com.caldanix.gsa.g2s.datamodel.bindings.cabinet.CabinetOperatingHours;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import uber.prime.utils.DateUtil;

public class CabinetAlgorithmInitializer extends AlgorithmInitializerSkeleton {

    /**
     * Label passed to every sendRequest call in this class.
     */
    private static final String CB_INITIALIZER = "CB Initializer";

    protected CabinetAlgorithmInitializer(final CabinetAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // Devices are handled one after another. A failure leaves the later devices untouched and
        // makes execute return false; with no owned devices it returns true.
        for (final CabinetDevice ownedDevice : getAllOwnedDevices(CabinetDevice.class)) {
            if (!processDevice(ownedDevice)) {
                return false;
            }
        }

        return true;
    }

    /**
     * sendSetDateTime always returns true, so its outcome is logged but can never end the series.
     * Any of the other five commands failing ends processing of this device.
     */
    protected boolean processDevice(final CabinetDevice ownedDevice) {
        if (!sendSetDateTime(ownedDevice)) {
            return false;
        }
        if (!sendGetDateTime(ownedDevice)) {
            return false;
        }
        if (!sendGetCabinetStatus(ownedDevice)) {
            return false;
        }
        if (!sendGetCabinetProfile(ownedDevice)) {
            return false;
        }
        if (!sendSetCabinetState(ownedDevice)) {
            return false;
        }
        if (!sendGetOperatingHours(ownedDevice)) {
            return false;
        }

        return true;
    }

    protected boolean sendGetCabinetProfile(final CabinetDevice ownedDevice) {
        final CabinetGetCabinetProfile request = new CabinetGetCabinetProfile(ownedDevice);
        final ResponseAPICallResult2<CabinetCabinetProfile> result = sendRequest(request, CabinetCabinetProfile.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.getCabinetProfile command");
        // On an error the response is not read, so the device keeps whatever profile it held
        // before.
        if (result.isError()) {
            return false;
        }
        final CabinetCabinetProfile response = result.getResponse();
        // Storing the profile on the device is what lets logIt(CabinetDevice) print the machine
        // number and location next.
        ownedDevice.update(response.getProfile());
        logIt(ownedDevice);
        return true;
    }

    /**
     * Reads the profile from the device, so it must run after the profile has been stored on it.
     */
    private void logIt(final CabinetDevice ownedDevice) {
        infof("Cabinet Profile: %s [serial number=%s]", ownedDevice.toDisplayable(), ownedDevice.getSerialNumber());
        infof("* Machine Number       : %s", ownedDevice.getProfile().getMachineNum());
        infof("* Machine Location     : %s", ownedDevice.getProfile().getMachineLocation());
    }

    private void logIt(final CabinetOperatingHoursList response) {
        infof("Operating Hours");
        // An empty list prints only the heading line.
        for (final CabinetOperatingHours cabinetOperatingHours : response.getOperatingHours()) {
            infof("* %s", cabinetOperatingHours);
        }
    }

    private void logStatus(final CabinetDevice device) {
        infof("Cabinet Device Status: %s", device);
        infof("* EGM Enabled      : %s", device.getStatus().isEgmEnabled());
        infof("* Host Enabled     : %s", device.getStatus().isHostEnabled());
        infof("* Enable Game Play : %s", device.getStatus().isEnableGamePlay());
    }

    /**
     * Stores the reported status on the device, then logs its enable flags through logStatus.
     */
    private boolean sendGetCabinetStatus(final CabinetDevice ownedDevice) {
        final CabinetGetCabinetStatus request = new CabinetGetCabinetStatus(ownedDevice);
        final ResponseAPICallResult2<CabinetCabinetStatus> result = sendRequest(request, CabinetCabinetStatus.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.getCabinetStatus command");
        if (result.isError()) {
            return false;
        }
        final CabinetCabinetStatus response = result.getResponse();
        ownedDevice.update(response.getStatus());
        logStatus(ownedDevice);
        return true;
    }

    /**
     * Only checks that the command got through; the returned cabinet date and time are not read
     * here.
     */
    private boolean sendGetDateTime(final CabinetDevice ownedDevice) {
        final CabinetGetDateTime request = new CabinetGetDateTime(ownedDevice);
        final ResponseAPICallResult2<CabinetCabinetDateTime> result = sendRequest(request, CabinetCabinetDateTime.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.getDateTime command");
        if (result.isError()) {
            return false;
        }
        return true;
    }

    /**
     * The operating hours are only logged, one line per entry; nothing is stored on the device.
     */
    private boolean sendGetOperatingHours(final CabinetDevice ownedDevice) {
        final CabinetGetOperatingHours request = new CabinetGetOperatingHours(ownedDevice);
        final ResponseAPICallResult2<CabinetOperatingHoursList> result = sendRequest(request, CabinetOperatingHoursList.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.getOperatingHours command");
        if (result.isError()) {
            return false;
        }
        final CabinetOperatingHoursList response = result.getResponse();
        logIt(response);
        return true;
    }

    private boolean sendSetCabinetState(final CabinetDevice ownedDevice) {
        // Asks for every enable flag to be set: cabinet, game play, money in and money out.
        final CabinetSetCabinetState request = new CabinetSetCabinetState.Builder(ownedDevice)
                .enable(true)
                .enableGamePlay(true)
                .enableMoneyIn(true)
                .enableMoneyOut(true)
                .build();

        final ResponseAPICallResult2<CabinetCabinetStatus> result = sendRequest(request, CabinetCabinetStatus.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.setCabinetState command");
        if (result.isError()) {
            return false;
        }
        // Prints the status held on the device. The reply to this command does not update it, so
        // the values shown are those stored by sendGetCabinetStatus.
        logStatus(ownedDevice);
        return true;
    }

    private boolean sendSetDateTime(final CabinetDevice ownedDevice) {
        // The value from DateUtil.newInstance() is sent as the new cabinet time.
        final CabinetSetDateTime request = new CabinetSetDateTime(ownedDevice, DateUtil.newInstance());
        final ResponseAPICallResult2<CabinetCabinetDateTime> result = sendRequest(request, CabinetCabinetDateTime.class, CB_INITIALIZER);
        logIt(result, "Failed to deliver the cabinet.setDateTime command");
        // A failed time synchronization does not stop initialization.
        return true;
    }
}
