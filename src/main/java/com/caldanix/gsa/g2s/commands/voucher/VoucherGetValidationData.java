package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * voucher.getValidationData: the EGM asks the host for new validation ids.
 */
@AnnotationGSACommand(frameKey = VoucherGetValidationData.COMMAND_NAME, summary = VoucherGetValidationData.SUMMARY,
        commandTag = VoucherGetValidationData.COMMAND_NAME)
public class VoucherGetValidationData extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "getValidationData";
    public static final String SUMMARY = "voucher.getValidationData";
    public static final String EXPECTED_RESPONSE = "voucher.validationData";
    /**
     * Keep this and EXPECTED_RESPONSE pointing at the same command.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherValidationData.class;

    /**
     * Both values are set only by the constructors, and there are no setters, so they stay fixed
     * for the life of the command.
     */
    private long validationListId;
    private int numValidationIds;

    public VoucherGetValidationData(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.validationListId = G2sXml.readLong(node, "validationListId");
        this.numValidationIds = G2sXml.readInt(node, "numValidationIds");
    }

    public VoucherGetValidationData(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final GetValidationDataRequest request) {
        super(schemaVersion, source, destination, device);
        // Only the list id and the count are taken from the request. isValidationIdListExpired is
        // neither stored nor written, so it does not travel with this command.
        this.validationListId = request.getValidationListId();
        this.numValidationIds = request.getNumValidationIds();
    }

    /**
     * What the EGM asks for: the id of the validation list it holds and how many new ids it wants.
     */
    public interface GetValidationDataRequest {

        long getValidationListId();

        int getNumValidationIds();

        /** True when the EGM's validation list has expired (its ids may no longer be used); false by default. */
        default boolean isValidationIdListExpired() {
            return false;
        }
    }

    /** The request the command carries. */
    public GetValidationDataRequest getGetValidationDataRequest() {
        // Copied into locals, so the returned request is a snapshot of this command's values.
        final long listId = this.validationListId;
        final int count = this.numValidationIds;
        // It does not override isValidationIdListExpired, so a request obtained here always
        // reports false there.
        return new GetValidationDataRequest() {
            @Override
            public long getValidationListId() {
                return listId;
            }

            @Override
            public int getNumValidationIds() {
                return count;
            }
        };
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getValidationListId() {
        return this.validationListId;
    }

    public int getNumValidationIds() {
        return this.numValidationIds;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // For example, validationListId 7 with numValidationIds 10 asks for ten new ids against
        // list 7.
        G2sXml.write(commandElement, "validationListId", this.validationListId);
        G2sXml.write(commandElement, "numValidationIds", this.numValidationIds);
    }
}
