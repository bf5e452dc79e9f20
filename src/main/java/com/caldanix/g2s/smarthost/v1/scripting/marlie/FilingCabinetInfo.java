/*
 * Declares a single FilingCabinetId constant, STARTUP_SCRIPT, in a holder class that cannot be
 * instantiated.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;

public final class FilingCabinetInfo {

    public static final FilingCabinetId STARTUP_SCRIPT = new FilingCabinetId("com.caldanix.g2s.smarthost.v1.scripting.marlie.startupScript");

    private FilingCabinetInfo() {
    }

}
