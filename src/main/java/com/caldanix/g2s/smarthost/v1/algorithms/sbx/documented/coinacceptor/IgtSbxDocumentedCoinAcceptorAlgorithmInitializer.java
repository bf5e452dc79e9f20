package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.IgtSbxDocumentedAlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.coinacceptor.CoinAcceptorSetCoinAcceptorState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * Initialization step for the coin acceptor algorithm: one CoinAcceptorSetCoinAcceptorState per
 * coin acceptor device.
 */
public class IgtSbxDocumentedCoinAcceptorAlgorithmInitializer extends IgtSbxDocumentedAlgorithmInitializerSkeleton {
    public IgtSbxDocumentedCoinAcceptorAlgorithmInitializer(IgtSbxDocumentedCoinAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public boolean execute() {
        return this.coinAcceptorSetCoinAcceptorStatus();
    }

    /**
     * This method loops thru all the CoinAcceptor devices and
     * sends the CoinAcceptorSetCoinAcceptorState to the EGM for each
     * Coin Acceptor device.
     * @return true if successful. false otherwise.
     */
    private boolean coinAcceptorSetCoinAcceptorStatus() {
        // This algorithm is for a G2S CoinAcceptor(s) device
        for (AbstractDevice device : getTheDevices(DeviceClass.COIN_ACCEPTOR)) {
            // Stops at the first failing device, so later devices are not sent the command and
            // initialization fails.
            if (! this.processDeviceStatus(CoinAcceptorSetCoinAcceptorState.class, device)) {
                return false;
            }
        }
        // Also reached when there are no coin acceptor devices, which counts as success.
        return true;
    }
}
