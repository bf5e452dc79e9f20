package com.caldanix.gsa.common.gui.voucher;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;
import java.util.List;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * The voucher database as its management panel sees it: the vouchers (validation ids) the host
 * allocates and hands to EGMs, and the settings of the voucher service.
 */
public interface VoucherDatabaseManagement {

    /** A voucher of the database; its annotated getters are the columns of the panel's table. */
    interface VoucherDbEntry {

        /**
         * The displayIndex values run 0 to 10 in declaration order and set the column order.
         */
        @AnnotationPresentation(name = "Validation Id", displayIndex = 0)
        String getValidationId();

        @AnnotationPresentation(name = "Sequence", displayIndex = 1, maxWidth = 90)
        long getVoucherSequence();

        /**
         * This column shows the display text; the editor works on getVoucherAmount instead.
         */
        @AnnotationPresentation(name = "Amount", displayIndex = 2)
        String getVoucherAmountDisplay();

        @AnnotationPresentation(name = "Assigned", displayIndex = 3, maxWidth = 80)
        boolean isAssigned();

        @AnnotationPresentation(name = "Assigned To", displayIndex = 4)
        EgmId getAssignedTo();

        @AnnotationPresentation(name = "Redeemed", displayIndex = 5, maxWidth = 80)
        boolean isRedeemed();

        @AnnotationPresentation(name = "Credit Type", displayIndex = 6)
        String getCreditTypeFacet();

        @AnnotationPresentation(name = "Host Action", displayIndex = 7)
        String getHostActionFacet();

        @AnnotationPresentation(name = "Source", displayIndex = 8)
        String getVoucherSourceFacet();

        @AnnotationPresentation(name = "Expire Days", displayIndex = 9, maxWidth = 90)
        int getExpireDays();

        @AnnotationPresentation(name = "Last Change", displayIndex = 10)
        String getLastChangeDateTime();

        /**
         * The members from here on carry no annotation, so they are not columns of the table.
         */
        Calendar getExpireDateTime();

        int getHostException();

        String getSeed();

        G2sMeterValue getVoucherAmount();

        boolean isExpireCredits();

        boolean isLargeWin();

        void setAssigned(boolean assigned);

        void setAssignedTo(EgmId assignedTo);

        void setCreditType(String creditType);

        void setExpireCredits(boolean expireCredits);

        void setExpireDateTime(Calendar expireDateTime);

        void setExpireDays(int expireDays);

        void setHostAction(String facet);

        void setHostException(int hostException);

        void setLargeWin(boolean largeWin);

        void setRedeemed(boolean redeemed);

        void setVoucherAmount(G2sMeterValue voucherAmount);

        /**
         * Takes an int, so sequences beyond the int range cannot be set through it, though the
         * getter returns long.
         */
        void setVoucherSequence(int voucherSequence);

        void setVoucherSource(String facet);
    }

    /**
     * The management panel registers itself here and lists the vouchers again on each
     * notifyChange.
     */
    void addListener(VoucherDatabaseModelChanged listener);

    /** Allocates the default number of new vouchers. */
    void allocateVouchers();

    void allocateVouchers(int count);

    /** Hands a free voucher to an EGM. */
    VoucherDbEntry assignVoucher(EgmId egmId);

    /**
     * The panel calls flush after deleting.
     */
    void delete(String validationId);

    void deleteAllVouchers();

    /** Saves the database. */
    void flush();

    /**
     * The panel copies this into its own list on each reload.
     */
    List<VoucherDbEntry> getAllVouchers();

    /**
     * These three fill the editor's combo boxes; a voucher's facet shows selected only when it
     * appears in the matching array.
     */
    String[] getCreditTypes();

    String[] getHostActions();

    String[] getVoucherSources();

    String getVoucherValidationIdPattern();

    boolean isVoucherDeleteCurrent();

    boolean isVoucherRedemptionPersistent();

    /** Tells the voucher service the settings changed. */
    void notifyVoucherService();

    void setVoucherDeleteCurrent(boolean flag);

    void setVoucherRedemptionPersistent(boolean flag);

    void setVoucherValidationIdPattern(String pattern);

    /**
     * The panel calls this for the selected vouchers and for every assigned one.
     */
    void unassignVoucher(String validationId);
}
