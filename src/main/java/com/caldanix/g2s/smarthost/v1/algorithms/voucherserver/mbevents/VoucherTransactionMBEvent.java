/*
 * A message-bus event that records one voucher action for an EGM: the action text, the validation
 * ID, the voucher amount as already formatted text, and a Calendar set when the event is built.
 * The two convenience constructors chain into the four-argument String constructor, which names
 * the event "VoucherTransaction". The inner VoucherTransaction is a read-only view over one event
 * whose annotated getters define columns 0 to 4 for table display.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.mbevents;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Calendar;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.DateUtil;

public class VoucherTransactionMBEvent extends AbstractMBEvent {

    private final String action;

    /**
     * Callers cannot pass this in; only the main constructor sets it, from DateUtil.newInstance().
     */
    private final Calendar date;

    private final String validationId;

    /**
     * Kept as text, so no arithmetic is done on it here; the deprecated constructor stores an
     * empty string.
     */
    private final String voucherAmount;

    /**
     *
     * {@link VoucherTransactionMBEvent} with action "Allocated" (has been deprecated)
     *
     */
    @Deprecated
    public VoucherTransactionMBEvent(final MessageBusKey egmId,
                                     final String validationId) {

        // Fills in the action "Allocated" and an empty amount, so events built this way show a
        // blank Voucher Amount.
        this(egmId, "Allocated", validationId, "");
    }

    public VoucherTransactionMBEvent(final MessageBusKey egmId,
                                     final String action,
                                     final String validationId,
                                     final G2sMeterValue voucherAmount) {

        // voucherAmount must not be null, because format() is called on it before delegating.
        this(egmId, action, validationId, voucherAmount.format());
    }

    public VoucherTransactionMBEvent(final MessageBusKey egmId,
                                     final String action,
                                     final String validationId,
                                     final String voucherAmount) {
        // Passes egmId up as the event's key; VoucherTransaction.getEgmId later reads it back
        // through getKey().
        super(egmId, "VoucherTransaction");
        this.action = action;
        this.validationId = validationId;
        this.voucherAmount = voucherAmount;
        this.date = DateUtil.newInstance();
    }

    public String getAction() {
        return this.action;
    }

    public Calendar getDate() {
        return this.date;
    }

    public String getValidationId() {
        return this.validationId;
    }

    public String getVoucherAmount() {
        return this.voucherAmount;
    }

    public String toDisplayable() {
        return "VoucherMBEvent: validationId=" + this.validationId + ", action=" + this.action;
    }

    @Override
    public String toString() {
        return "VoucherTransaction( validationId=" + this.validationId + " )";
    }

    public VoucherTransaction toTransaction() {
        // Each call returns a new view bound to this event; the view holds no copies and reads
        // every value through the outer instance.
        return new VoucherTransaction();
    }

    /**
     * This is a non-static inner class, so each view needs an outer event. Its constructor is
     * package-private, so outside code gets one through toTransaction.
     */
    public class VoucherTransaction {

        /* ****************************************************************************
         * PUBLIC INTERFACE
         ***************************************************************************/

        VoucherTransaction() {
        }

        /**
         * The column indexes order the table as EGM ID 0, Validation ID 1, Action 2, Voucher
         * Amount 3, Date 4.
         */
        @AnnotationPresentation(name = "Action", columnIndex = 2)
        public String getAction() {
            return VoucherTransactionMBEvent.this.getAction();
        }

        @AnnotationPresentation(name = "Date", columnIndex = 4)
        public Calendar getDate() {
            return VoucherTransactionMBEvent.this.getDate();
        }

        @AnnotationPresentation(name = "EGM ID", columnIndex = 0)
        public String getEgmId() {
            // This is the only column with no matching field; it is derived from the event key's
            // displayable form.
            return VoucherTransactionMBEvent.this.getKey().toDisplayable();
        }

        @AnnotationPresentation(name = "Validation ID", columnIndex = 1)
        public String getValidationId() {
            return VoucherTransactionMBEvent.this.getValidationId();
        }

        @AnnotationPresentation(name = "Voucher Amount", columnIndex = 3)
        public String getVoucherAmount() {
            return VoucherTransactionMBEvent.this.getVoucherAmount();
        }

        /* ****************************************************************************
         * OBJECT METHODS
         ***************************************************************************/

        @Override
        public String toString() {
            return "VoucherTransaction( validatoinId=" + VoucherTransactionMBEvent.this.getValidationId() + " )";
        }
    }
}
