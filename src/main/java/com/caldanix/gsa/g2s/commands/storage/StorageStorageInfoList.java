package com.caldanix.gsa.g2s.commands.storage;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.storage.StorageItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * storage.storageInfoList: the storage items of the devices asked for.
 */
@AnnotationGSACommand(frameKey = StorageStorageInfoList.COMMAND_NAME, summary = StorageStorageInfoList.SUMMARY,
        commandTag = StorageStorageInfoList.COMMAND_NAME)
public class StorageStorageInfoList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "storageInfoList";
    public static final String SUMMARY = "storage.storageInfoList";

    private final List<StorageItem> storageItems = new ArrayList<>();

    public StorageStorageInfoList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // One StorageItem per storageItem child, so the item count matches the message.
        for (final Element child : G2sXml.children(node, "storageItem")) {
            this.storageItems.add(new StorageItem());
        }
    }

    public StorageStorageInfoList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends StorageItem> storageItems) {
        super(schemaVersion, request, destination, device);
        // The collection must not be null, since addAll is called on it directly. Its items are
        // copied into this command's own list.
        this.storageItems.addAll(storageItems);
    }

    /** The storage items. */
    public List<StorageItem> getStorageItems() {
        // Read-only view over the list, which is only filled in the constructors.
        return Collections.unmodifiableList(this.storageItems);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // One storageItem child per item, in list order.
        for (final StorageItem item : this.storageItems) {
            G2sXml.addChild(commandElement, "storageItem");
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Children are read in document order. None gives an empty list.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
