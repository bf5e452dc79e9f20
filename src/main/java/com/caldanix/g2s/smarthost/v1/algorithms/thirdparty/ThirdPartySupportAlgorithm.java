/*
 * Sends each configured third-party request to every device of the configured device class when
 * the algorithm initializes, and stops at the first request whose response is an error. Each
 * request is wrapped in a ThirdPartyCommand for the current device and sent along with the name of
 * the response it expects. The algorithm's business logic is a sleep-style logic tagged
 * "third-party", built on first use and then shared.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.thirdparty;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.SleepBusinessLogic;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;

import uber.prime.utils.ClassUtil;

/**
 * This host algorithm is designed to show how to use the Third Party support.  This sends the initial
 * commands specified in the configuration
 */
public class ThirdPartySupportAlgorithm extends HostAlgorithm<ThirdPartySupportAlgorithmConfig> {

    /** The Business Logic for this algorithm. */
    private ThirdPartySupportAlgorithmBusinessLogic businessLogic;

    /** Constructor. */
    @ClassUtil.NewInstanceConstructor
    public ThirdPartySupportAlgorithm(final ThirdPartySupportAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    } /* ThirdPartySupportAlgorithm */

    /** {@inheritDoc} */
    @Override
    public synchronized ThirdPartySupportAlgorithmBusinessLogic getBusinessLogicMain() {
        // The method is synchronized, so concurrent callers all receive the one instance created
        // on the first call.
        if (this.businessLogic == null) {
            this.businessLogic = new ThirdPartySupportAlgorithmBusinessLogic(this);
        }

        return this.businessLogic;
    } /* getBusinessLogicMain */

    /** {@inheritDoc} */
    @Override
    public boolean initAlgorithm() {
        // DeviceId.ALL_DEVICES makes the filter match every instance of the configured class, so
        // each one gets the requests.
        G2sDeviceIdentifier filter = new DeviceIdentifierImpl(getConfig().getDeviceClass(), DeviceId.ALL_DEVICES);

        for (AbstractDevice device : getAllDevices(filter)) {

            // All requests go to one device before moving to the next, so 2 devices and 3 requests
            // mean at most 6 sends.
            for (final ThirdPartySupportAlgorithmConfig.Request request : getConfig().getRequests()) {
                try {
                    infof("Send command %s, expect %s", request.getMessage().getQualifiedCommandName(),
                        request.getExpectedResponse());
                    final ThirdPartyCommand requestMessage = new ThirdPartyCommand(device, request.getMessage());

                    final ResponseAPICallResult result = sendRequest(
                        requestMessage, request.getExpectedResponse());
                    logIt(result, "Tried to send a third party command");
                    // An error result fails the whole initialization at once, and the remaining
                    // requests and devices are never sent.
                    if (result.isError()) {
                        return false;
                    }
                } catch (final Exception e) {
                    // An exception here is only logged and the loop moves on to the next request,
                    // so it does not fail initialization.
                    errorf(e, "Unable to create MessageOutBoundWrapper - %s", e.getMessage());
                }
            }
        }
        // Also reached when no device matches the filter or the request list is empty.
        return true;
    } /* initAlgorithm */

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "ThirdPartySupportAlgorithm( " + super.toString() + " )";
    } /* toString */

    /** The Business Logic for the ThirdPartySupportAlgorithm. */
    public class ThirdPartySupportAlgorithmBusinessLogic
        extends SleepBusinessLogic<ThirdPartySupportAlgorithmConfig> {

        /** Constructor. */
        public ThirdPartySupportAlgorithmBusinessLogic(final ThirdPartySupportAlgorithm algorithm) {
            super("third-party", algorithm);
        } /* ThirdPartySupportAlgorithmBusinessLogic */

    } /* ThirdPartySupportAlgorithmBusinessLogic */

} /* ThirdPartySupportAlgorithm */
