package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A voucher was printed: its validation id, credit type and whether the host acknowledged it.
 */
public class PrintVoucherTransactionMBEvent extends AbstractMBEvent {

    private final String validationId;

    private final String creditType;

    private final boolean success;

    private final String errorText;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param validationId the validationId
     * @param creditType the creditType
     * @param success the success
     * @param errorText the errorText
     */
    public PrintVoucherTransactionMBEvent(final EgmId egmId, final String validationId, final String creditType, final boolean success, final String errorText) {
        // The event id is always "voucher.printVoucher".
        super(egmId, "voucher.printVoucher");
        this.validationId = validationId;
        this.creditType = creditType;
        this.success = success;
        // errorText is stored as given whatever success says. Nothing here ties a null or empty
        // text to success being true.
        this.errorText = errorText;
    }

    public String getValidationId() {
        return this.validationId;
    }

    public String getCreditType() {
        return this.creditType;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getErrorText() {
        return this.errorText;
    }
}
