/*
 * Queries each GAT device owned by the algorithm for its profile, component list and special
 * functions, in that order, and stores each answer on the device. Each step builds a request,
 * sends it through the skeleton's sendRequest expecting a typed response, and passes the result to
 * logIt; on error the step returns false. execute stops at the first failed step of any device,
 * leaving the remaining steps and devices unqueried, and it returns true when there are no owned
 * devices. After each successful update, the refreshed device data is written to the info log.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGetGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatGetSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctions;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

class GatAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    GatAlgorithmInitializer(final GatAlgorithmImpl algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        // A failed step ends the whole of execute, not just the current device, so later devices
        // are never queried.
        for (GATDevice gat : getAllOwnedDevices(GATDevice.class)) {
            //-- Request GAT Profile
            if (!sendGetGatProfile(gat)) {
                return false;
            }

            if (!sendGetComponentList(gat)) {
                return false;
            }

            if (!sendGetSpecialFunctions(gat)) {
                return false;
            }
        }

        // Reached only when every step for every device succeeded, or when there are no owned GAT
        // devices.
        return true;
    }

    /**
     * Logs the list held by the device after updateComponentList, so it shows what was stored
     * rather than the raw response.
     */
    private void logComponentList(final GATDevice device) {
        infof("GAT Component List: %s", device);
        for (G2sGatComponentOutbound component : device.getComponents()) {
            infof("Component: %s", component.getComponentId());
            infof("* Type       : %s", component.getComponentType());
            infof("* Description: %s", component.getDescription());
            infof("* File name  : %s", component.getFileName());
        }

    }

    private void logProfile(final GATDevice device) {
        infof("GAT Profile: %s", device);
    }

    private void logSpecialFunctions(final GATDevice device) {
        infof("GAT Special Functions: %s", device);

        for (G2sGatSpecialFunction function : device.getSpecialFunctions()) {
            infof("Special Function: %s", function.getFeature());
            infof("* Exec      : %s", function.getExec());
            infof("* Parameters: %s", function.getParameters());
        }
    }

    private boolean sendGetComponentList(final GATDevice gat) {
        final GatGetComponentList request = new GatGetComponentList(gat);
        final ResponseAPICallResult2<GatComponentList> result = sendRequest(request, GatComponentList.class, "GA Initializer");

        // logIt receives the result before the error check so a failed delivery can be reported
        // with this message; the other two send methods follow the same pattern.
        logIt(result, "Failed to deliver the gat.getComponentList command");
        // On error, the device keeps its previous component list and the response is never read.
        if (result.isError()) return false;

        //-- Update the GAT with the new Component List
        gat.updateComponentList(result.getResponse().getComponents());

        logComponentList(gat);

        return true;
    }

    private boolean sendGetGatProfile(final GATDevice gat) {
        final GatGetGatProfile request = new GatGetGatProfile(gat);
        final ResponseAPICallResult2<GatGatProfile> result = sendRequest(request, GatGatProfile.class, "GA Initializer");

        logIt(result, "Failed to deliver the gat.getGatProfile command");
        // A failed profile request returns before getComponentList is sent, so the device is left
        // with its old profile and component list.
        if (result.isError()) return false;

        //-- Update the GAT with the new Profile
        gat.update(result.getResponse().getProfile());

        logProfile(gat);

        return true;
    }

    private boolean sendGetSpecialFunctions(final GATDevice gat) {
        final GatGetSpecialFunctions request = new GatGetSpecialFunctions(gat);
        final ResponseAPICallResult2<GatSpecialFunctions> result = sendRequest(request, GatSpecialFunctions.class, "GA Initializer");

        logIt(result, "Failed to deliver the gat.getSpecialFunctions command");
        // This is the last step for a device, so a failure here leaves its profile and component
        // list updated but its special functions unchanged.
        if (result.isError()) return false;

        //-- Update the GAT with the new Functions
        gat.updateSpecialFunctions(result.getResponse().getSpecialFunctions());

        logSpecialFunctions(gat);

        return true;
    }
}
