/*
 * Receives a diagnostic snapshot whenever the game delay manager reports a change.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

public interface GameDelayManagerListener {

    void diagnosticUpdated(GameDelayDiagnostic diagnostic);
}
