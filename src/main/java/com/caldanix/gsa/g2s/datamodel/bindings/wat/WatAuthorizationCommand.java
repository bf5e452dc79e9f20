package com.caldanix.gsa.g2s.datamodel.bindings.wat;

import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * A WAT request that a player authorizes (getWatAccounts, getWatBalance): the hash of the player's PIN
 * ({@code authCode}) and the key pair it was made with ({@code keyPairId}).
 */
public interface WatAuthorizationCommand {

    /** The PIN hash, as hex text. */
    String getAuthCode();

    /** The key pair the hash was made with. */
    G2sKeyPairId getKeyPairId();
}
