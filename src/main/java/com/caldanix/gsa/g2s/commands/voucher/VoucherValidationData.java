package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherValidationDataCommand.VoucherValidationIdItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * voucher.validationData: the host sends the EGM new validation ids and their seeds.
 */
@AnnotationGSACommand(frameKey = VoucherValidationData.COMMAND_NAME, summary = VoucherValidationData.SUMMARY,
        commandTag = VoucherValidationData.COMMAND_NAME)
public class VoucherValidationData extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "validationData";
    public static final String SUMMARY = "voucher.validationData";

    private long validationListId;
    private boolean deleteCurrent;
    /**
     * Only the constructors fill this list. Callers get it back read-only.
     */
    private final List<VoucherValidationIdItem> validationIds = new ArrayList<>();

    public VoucherValidationData(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.validationListId = G2sXml.readLong(node, "validationListId");
        this.deleteCurrent = G2sXml.readBoolean(node, "deleteCurrent");
        // Items are kept in document order, one per validationIdItem child.
        for (final Element child : G2sXml.children(node, "validationIdItem")) {
            // A missing id or seed becomes "", so every item read here holds two non-null strings.
            this.validationIds.add(new ValidationIdItemImpl(textOf(G2sXml.readString(child, "validationId")),
                    textOf(G2sXml.readString(child, "validationSeed"))));
        }
    }

    public VoucherValidationData(final G2sDeviceIdentifier device, final long validationListId,
            final Collection<? extends VoucherValidationIdItem> validationIds, final boolean deleteCurrent) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.validationListId = validationListId;
        // The items are copied into this command's own list, so later changes to the caller's
        // collection do not show here. The items themselves are shared. A null collection throws
        // NullPointerException.
        this.validationIds.addAll(validationIds);
        this.deleteCurrent = deleteCurrent;
    }

    /** The validation ids, with their seeds. */
    public List<VoucherValidationIdItem> getValidationIds() {
        // A read-only view over the live list. Callers cannot add or remove items through it.
        return Collections.unmodifiableList(this.validationIds);
    }

    /** One validation id read from its element. */
    static final class ValidationIdItemImpl implements VoucherValidationIdItem {

        private final String validationId;
        private final String validationSeed;

        ValidationIdItemImpl(final String validationId, final String validationSeed) {
            this.validationId = validationId;
            this.validationSeed = validationSeed;
        }

        @Override
        public String getValidationId() {
            return this.validationId;
        }

        @Override
        public String getValidationSeed() {
            return this.validationSeed;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getValidationListId() {
        return this.validationListId;
    }

    public boolean isDeleteCurrent() {
        return this.deleteCurrent;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "validationListId", this.validationListId);
        G2sXml.write(commandElement, "deleteCurrent", this.deleteCurrent);
        // Each item is written as its own validationIdItem child in list order, so reading it back
        // gives the same order.
        for (final VoucherValidationIdItem item : this.validationIds) {
            final Element child = G2sXml.addChild(commandElement, "validationIdItem");
            G2sXml.write(child, "validationId", item.getValidationId());
            G2sXml.write(child, "validationSeed", item.getValidationSeed());
        }
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
