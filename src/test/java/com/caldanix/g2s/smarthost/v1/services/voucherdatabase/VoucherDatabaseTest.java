package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The voucher database keeps the voucher objects it hands out: listing an EGM's assigned vouchers
 * does not detach a voucher assigned before, so its redemption is stored.
 */
class VoucherDatabaseTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeDatabase() {
        VoucherDatabase.reset();
    }

    @Test
    void redemptionAfterListingAssignedVouchersIsStored() {
        final String fileName = new File(dir.toFile(), "voucher-database.xml").getAbsolutePath();
        final EgmId egmId = EgmId.getInstance("CDX_0001");

        final VoucherDatabase database = VoucherDatabase.getInstance(fileName, 5);
        final VoucherDatabase.VoucherValidationIdItemImpl voucher = database.assignVoucher(egmId);
        // Listing the assigned vouchers is the step that must not detach the voucher assigned
        // above.
        assertEquals(1, database.getAssignedVouchers(egmId).size());

        // Redeemed through the object assignVoucher returned, not one from the list.
        database.redeemVoucher(voucher);

        assertTrue(database.getVoucher(voucher.getValidationId()).isRedeemed(), "the redemption was lost in memory");
        // Dropping the shared instance forces the next getInstance to read the redemption back
        // from the file.
        VoucherDatabase.reset();
        assertTrue(VoucherDatabase.getInstance(fileName, 5).getVoucher(voucher.getValidationId()).isRedeemed(),
                "the redemption was not saved");
    }
}
