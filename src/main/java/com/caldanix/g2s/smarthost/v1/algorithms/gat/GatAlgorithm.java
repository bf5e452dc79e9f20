package com.caldanix.g2s.smarthost.v1.algorithms.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.SmartHostAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentAck;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.util.Collection;

import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Host algorithm for the GAT device class; each call returns a negative APICallResult on failure
 * instead of throwing.
 */
public interface GatAlgorithm extends SmartHostAlgorithm {
    /**
     * Populate the Devices Component List.
     * <p>
     * Executes a {gat} {getComponentList} command. The method will return a negative
     * APICallResult if an error occurs.
     *
     * @param invoker The GAT device whose component list is populated
     */
    APICallResult populateComponentList(GATDevice invoker);

    /**
     * Initiate a verification of the packageId on the device
     *
     * @param packageId The package id to verify
     * @param algorithm Hash algorithm to use for verification
     * @param timeout   Duration for the command to wait before result is indeterminate
     */
    APICallResult doVerification(final GATDevice device, String packageId, final G2sHashAlgorithm algorithm, final UberDuration timeout);

    /**
     * Initiate a verification of the componentId on the device
     *
     * @param componentId    The component id to verify
     * @param algorithm      Hash algorithm to use for verification
     * @param timeout        Duration for the command to wait before result is indeterminate
     * @param startOffset    Offset from the start of the component
     * @param endOffset      Offset from end of the component
     * @param verificationId Id of the verification
     */
    APICallResult doVerification(final GATDevice device, String componentId, final G2sHashAlgorithm algorithm, final UberDuration timeout, int startOffset, int endOffset, long verificationId);

    @ClassUtil.InvokedByGroovy
    APICallResult setVerificationResult(final GatAlgorithm.VerificationResult result);

    /**
     * Immutable-reference holder for one verification outcome, keyed by verification and
     * transaction id.
     */
    class VerificationResult {
        private final Collection<GatComponentAck> acks;
        private final long transactionId;
        private final long verificationId;

        public VerificationResult(final long verificationId, final long transactionId,
                                  final Collection<GatComponentAck> acks) {
            this.verificationId = verificationId;
            this.transactionId = transactionId;
            // The acks are copied into a fresh list, so later changes to the caller's collection
            // do not show here; a null acks argument fails in addAll.
            this.acks = CollectionUtil.newArrayList("acks");
            this.acks.addAll(acks);
        }

        /**
         * Shortcut for a single component result, building one ack from the id and pass flag.
         */
        @ClassUtil.InvokedByGroovy
        public VerificationResult(final long verificationId, final long transactionId,
                                  final String componentId, final boolean passed) {
            this.verificationId = verificationId;
            this.transactionId = transactionId;
            this.acks = CollectionUtil.newArrayList("acks");
            // Anonymous ack overriding only the id and pass flag; other GatComponentAck members
            // keep their default behaviour.
            this.acks.add(new GatComponentAck() {
                @Override
                public String getComponentId() {
                    return componentId;
                }

                public boolean isPassed() {
                    return passed;
                }
            });
        }

        /**
         * Returns the internal list itself, so callers can modify it.
         */
        public Collection<GatComponentAck> getAcks() {
            return acks;
        }

        public long getTransactionId() {
            return transactionId;
        }

        public long getVerificationId() {
            return verificationId;
        }

        @Override
        public String toString() {
            // Reports only the ack count, not the acks, to keep log lines short.
            return TextUtil.format(
                    "VerificationResult (verificationId=%s, transactionId=%s, ack size=%s)",
                    this.verificationId, this.transactionId, this.acks.size());
        }

    }
}
