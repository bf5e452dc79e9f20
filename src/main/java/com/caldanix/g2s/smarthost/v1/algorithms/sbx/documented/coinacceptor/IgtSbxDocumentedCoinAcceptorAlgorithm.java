/*
 * Coin acceptor algorithm variant whose initialization sends a coin acceptor set-state command to
 * each coin acceptor device and reports failure at the first device that fails. It registers one
 * command handler that requests no event subscriptions.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedCoinAcceptorAlgorithm extends CoinAcceptorAlgorithm {
    public IgtSbxDocumentedCoinAcceptorAlgorithm(IgtSbxDocumentedCoinAcceptorAlgorithmConfig algorithmConfig,
                                                 CoreSmartHostEgm smartHostEgm) {
        super(algorithmConfig, smartHostEgm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built for every call, and the result of its device loop is returned
        // unchanged.
        return new IgtSbxDocumentedCoinAcceptorAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedCoinAcceptorAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        this.registerCommandHandler(new IgtSbxDocumentedCoinAcceptorCommandHandler(this));
    }
}
