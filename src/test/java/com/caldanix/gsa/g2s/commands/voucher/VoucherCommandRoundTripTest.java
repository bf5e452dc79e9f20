package com.caldanix.gsa.g2s.commands.voucher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherRedeemRequest;

import org.junit.jupiter.api.Test;

/**
 * Voucher commands written by one side are read by the other with the same values: the EGM's redeem request and
 * the host's acknowledgement of a commit.
 */
class VoucherCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice VOUCHER = G2sCommandDevice.of(DeviceClass.VOUCHER, DeviceId.FIRST);
    private static final EgmId EGM = EgmId.getInstance("CDX_0001");
    private static final HostId HOST_ID = HostId.getInstance(3);

    /**
     * The host and EGM ids are set before toXML so the written message names both ends. The
     * returned command is parsed from that XML.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HOST_ID);
        command.setEgmId(EGM);
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void redeemRequestAndTheCommitAckKeepTheirValues() throws Exception {
        // This source supplies the session id, 77. The redeem request must carry it as written,
        // even though it is a request and not a response.
        final G2sCommandSource source = new G2sCommandSource() {
            @Override
            public HostId getHostId() {
                return HOST_ID;
            }

            @Override
            public long getSessionId() {
                return 77L;
            }
        };
        // This destination returns the same EGM and host ids that reread sets.
        final G2sCommandDestination destination = new G2sCommandDestination() {
            @Override
            public EgmId getEgmId() {
                return EGM;
            }

            @Override
            public HostId getHostId() {
                return HOST_ID;
            }

            @Override
            public void resetCommandId() {
                // not used
            }
        };
        final VoucherRedeemVoucher redeem = new VoucherRedeemVoucher(SCHEMA, source, destination, VOUCHER,
                new VoucherRedeemRequest() {
                    @Override
                    public String getValidationId() {
                        // The validation id is a string with leading zeros. Comparing it as a
                        // string checks that the zeros survive the round trip.
                        return "001234567890123456";
                    }

                    @Override
                    public long getTransactionId() {
                        return 9001L;
                    }

                    @Override
                    public IdReaderType getIdReaderType() {
                        return IdReaderType.MAGNETIC_CARD;
                    }

                    @Override
                    public String getPlayerId() {
                        return "P-17";
                    }
                });
        // The retry flag is set after construction. It is asserted true below, so it must be
        // written to the XML and not only kept on the object.
        redeem.setSessionRetry(true);
        final VoucherRedeemVoucher read = (VoucherRedeemVoucher) reread(redeem);
        assertEquals(G2sSessionType.REQUEST, read.getSessionType());
        assertEquals(77L, read.getSessionId());
        assertTrue(read.isSessionRetry());
        assertEquals("001234567890123456", read.getVoucherRedeemRequest().getValidationId());
        assertEquals(9001L, read.getVoucherRedeemRequest().getTransactionId());
        assertEquals(IdReaderType.MAGNETIC_CARD, read.getVoucherRedeemRequest().getIdReaderType());
        assertEquals("P-17", read.getVoucherRedeemRequest().getPlayerId());

        // The commit ack is built only from the device and the transaction id, 9001. That is the
        // same id the redeem request carried.
        final VoucherCommitVoucherAck ack = (VoucherCommitVoucherAck) reread(new VoucherCommitVoucherAck(VOUCHER, 9001L));
        assertEquals(9001L, ack.getTransactionId());
    }
}
