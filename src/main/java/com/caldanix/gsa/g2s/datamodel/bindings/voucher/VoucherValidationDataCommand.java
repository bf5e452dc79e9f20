package com.caldanix.gsa.g2s.datamodel.bindings.voucher;


/**
 * The G2S VoucherValidationDataCommand data: its attributes, as carried in G2S XML.
 */
public class VoucherValidationDataCommand {

    /**
     * The G2S VoucherValidationIdItem data, as its attributes are read and written.
     */
    public interface VoucherValidationIdItem {
        /**
         * A read-only view that declares getters and no setters for either value.
         */
        String getValidationId();
        String getValidationSeed();
    }
}
