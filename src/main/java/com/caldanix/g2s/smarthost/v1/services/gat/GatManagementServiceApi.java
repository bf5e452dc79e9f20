package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.core.types.ComponentContent;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentAck;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberDuration;

/**
 * Service API for registering expected GAT digests, validating the results EGMs report, and
 * fetching component content.
 */
public interface GatManagementServiceApi extends PlatformServiceApi {

    /**
     * Gets the component content for the specified components.
     *
     * @param egmId       The Egm Id
     * @param componentId The Component Id
     * @param timeOut     How long to wait
     * @return The component content
     * @throws GatManagementServiceException If the content could not be retrieved
     */
    ComponentContent getComponentContent(EgmId egmId,
                                         String componentId,
                                         UberDuration timeOut) throws GatManagementServiceException;

    /**
     * Registers an expected GAT verification Result.
     *
     * @param egmId             EGM Id
     * @param digest            GAT Component Digest
     * @param gatDoVerification Verification Data.
     */
    void register(EgmId egmId, GatComponentDigest digest, GatDoVerification gatDoVerification);

    /**
     * Validate the GAT results for an EGM.
     *
     * @param command The verification result reported by the EGM
     * @return The pass/fail result for each component
     */
    ValidateResult validate(GatVerificationResult command);

    /**
     * A simple exception.
     */
    class GatManagementServiceException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         *
         * @param msg The message
         */
        GatManagementServiceException(final String msg) {
            super(msg);
        }

        /**
         * Constructor
         *
         * @param cause The cause
         */
        GatManagementServiceException(final Throwable cause) {
            super(cause);
        }
    }

    /**
     * The pass/fail acknowledgements for the components of a verification.
     */
    class ValidateResult {

        private final List<GatComponentAck> gatComponentAcks;

        /**
         * Constructor
         */
        public ValidateResult() {
            this.gatComponentAcks = new ArrayList<>();
        }

        /**
         * Adds the result for a component.
         *
         * @param componentResult The component result
         * @param passed          Whether the component passed
         */
        public void addResult(final GatComponentResult componentResult, final boolean passed) {

            // The ack keeps a reference to componentResult and reads the component ID from it on
            // each call. passed is fixed when the ack is created.
            this.gatComponentAcks.add(new GatComponentAck() {

                @Override
                public String getComponentId() {
                    return componentResult.getComponentId();
                }

                public boolean isPassed() {
                    return passed;
                }
            });
        }

        /**
         * @return The component acknowledgements
         */
        public Collection<GatComponentAck> getGatComponentAcks() {
            // Returns the internal list itself, so changes made through it alter this result.
            return this.gatComponentAcks;
        }

        /**
         * Remove the result for the specified component.
         *
         * @param componentId Component Id
         */
        public void removeComponentResult(final String componentId) {

            // forEach overwrites ref on every match, so only the last ack with this ID is removed.
            // If there is no match, the list is unchanged.
            AtomicReference<GatComponentAck> ref = new AtomicReference<>();
            this.gatComponentAcks.forEach(ack -> {
                if (ack.getComponentId().equals(componentId)) {
                    ref.set(ack);
                }
            });

            if (ref.get() != null) {
                // The anonymous acks keep Object.equals, so remove deletes exactly that instance.
                this.gatComponentAcks.remove(ref.get());
            }
        }
    }
}
