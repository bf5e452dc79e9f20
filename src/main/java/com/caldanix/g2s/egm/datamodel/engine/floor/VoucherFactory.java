/*
 * Static helpers that build Voucher objects from raw amounts, from game-API and EGM results, or
 * from XML. The shorter createVoucher overloads chain to the four-argument form, filling in
 * cashable credit and no expiration as defaults. Results from GameApi always become cashable
 * vouchers, while SmartEgm results take the credit type from the caller.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.floor.types.Voucher;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Calendar;

import uber.prime.types.XmlContent;
import uber.prime.utils.jaxb.JAXBUtil;

public final class VoucherFactory {

    /**
     * Defaults to CASHABLE credit and a null expiration.
     */
    public static Voucher createVoucher(final G2sMeterValue voucherAmount,
                                        final String validationId) {
        return createVoucher(voucherAmount, validationId, CreditType.CASHABLE, null);
    }

    /**
     * Passes a null expiration.
     */
    public static Voucher createVoucher(final G2sMeterValue voucherAmount,
                                        final String validationId,
                                        final CreditType creditType) {
        return createVoucher(voucherAmount, validationId, creditType, null);
    }

    public static Voucher createVoucher(final G2sMeterValue voucherAmount,
                                        final String validationId,
                                        final CreditType creditType,
                                        final Calendar expiration) {
        return Voucher.builder()
                      .amount(voucherAmount)
                      .creditType(CreditType.CASHABLE)
                      .validationId(validationId)
                      .creditType(creditType)
                      .expireDateTime(expiration)
                      .build();
    }

    public static Voucher createVoucher(final GameApi.CreateVoucherApiResult apiResult) {

        return Voucher.builder()
                      .amount(apiResult.getVoucherAmount())
                      .creditType(CreditType.CASHABLE)
                      .validationId(apiResult.getValidationId())
                      .build();
    }

    public static Voucher toVoucher(final SmartEgm.CreateVoucherResult result,
                                    final CreditType creditType) {
        return Voucher.builder()
                      .amount(result.getVoucherAmount())
                      .creditType(creditType)
                      .validationId(result.getValidationId())
                      .build();
    }

    /**
     * Converts JAXB's unmarshalling failure into the checked SlotFloorException and keeps it as
     * the cause, so the underlying error stays in the stack trace.
     */
    public static Voucher toVoucher(final XmlContent content)
            throws SlotFloorException {

        try {
            return JAXBUtil.unmarshall(Voucher.class, content);
        } catch (final JAXBUtil.JAXBUtilsUnmarshallException e) {
            throw new SlotFloorException(e, "Could not unmarshall Voucher");
        }
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private VoucherFactory() {
    }
}
