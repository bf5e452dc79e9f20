/*
 * Pairs each remote-control StatusErrorCode with a fixed message for reporting. Constants are
 * grouped by prefix. In the RM, RS, SA and SH groups, the constant numbered 100 carries "Unknown"
 * text as that area's catch-all, and RC_SUCCESS marks a good outcome.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.emums;

import com.caldanix.g2s.smarthost.v1.services.remote.types.StatusErrorCode;

import uber.prime.types.Displayable;

public enum RemoteControlError implements Displayable {

    RC_GA001(StatusErrorCode.RC_GA_100, "Invalid HTTP error code.  Must be an integer."),
    RC_RM001(StatusErrorCode.RC_RM_001, "Active response manager file name is missing"),
    RC_RM100(StatusErrorCode.RC_RM_100, "Unknown - Response Manager Exception"),

    RC_RS001(StatusErrorCode.RC_RS_001, "EGM ID is missing"),
    RC_RS002(StatusErrorCode.RC_RS_002, "File name is missing"),
    RC_RS003(StatusErrorCode.RC_RS_003, "EGM ID not online"),
    RC_RS004(StatusErrorCode.RC_RS_004, "Script ID is missing"),
    RC_RS005(StatusErrorCode.RC_RS_005, "Script contains invalid verbs"),
    RC_RS006(StatusErrorCode.RC_RS_006, "Could not locate script file on disk"),
    RC_RS007(StatusErrorCode.RC_RS_007, "EGM not in G2S_onLine state"),
    RC_RS008(StatusErrorCode.RC_RS_008, "TranscriptMarker is missing"),
    RC_RS100(StatusErrorCode.RC_RS_100, "Unknown - Run Script Exception"),

    RC_SA001(StatusErrorCode.RC_SA_001, "Active startup algorithm file name is missing"),
    RC_SA100(StatusErrorCode.RC_SA_100, "Unknown - Startup Algorithm Exception"),

    RC_SH100(StatusErrorCode.RC_SH_100, "Unknown - Schedule Exception"),

    /**
     * The comma before the semicolon is legal Java and adds no constant.
     */
    RC_SUCCESS(StatusErrorCode.RC_SUCCESS, "Success"),;

    private final String errorText;
    private final StatusErrorCode statusErrorCode;

    /**
     * Both values are fixed per constant when the enum loads and never change afterwards, since
     * the fields are final and nothing reassigns them.
     */
    private RemoteControlError(final StatusErrorCode statusErrorCode, final String errorText) {
        this.errorText = errorText;
        this.statusErrorCode = statusErrorCode;
    }

    /**
     * @return the errorText
     */
    public String getErrorText() {
        return this.errorText;
    }

    /**
     * @return the statusErrorCode
     */
    public StatusErrorCode getStatusErrorCode() {
        return this.statusErrorCode;
    }

    @Override
    public String toDisplayable() {
        // Concatenation uses the code's toString, so RC_RS003 renders as that code's text, then "
        // - ", then "EGM ID not online".
        return this.statusErrorCode + " - " + this.errorText;
    }
}
