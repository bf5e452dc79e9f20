package com.caldanix.gsa.g2s.commands.deviceconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItem;
import com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig.DeviceConfigClassItemImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * deviceConfig.deviceList: the devices of the EGM by class, with their owners and what may be changed.
 */
@AnnotationGSACommand(frameKey = DeviceConfigDeviceList.COMMAND_NAME, summary = DeviceConfigDeviceList.SUMMARY,
        commandTag = DeviceConfigDeviceList.COMMAND_NAME)
public class DeviceConfigDeviceList extends AbstractG2SCommand implements EgmResponse {

    /**
     * The same string is the frame key, the command tag and the name getCommandName returns.
     */
    public static final String COMMAND_NAME = "deviceList";
    public static final String SUMMARY = "deviceConfig.deviceList";

    /**
     * Only the constructors fill this list, and callers only get a read-only view of it.
     */
    private final List<DeviceConfigClassItem> classItems = new ArrayList<>();

    public DeviceConfigDeviceList(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // There is one class item per classItem child, in document order. If there are no
        // classItem children, the list stays empty.
        for (final Element child : G2sXml.children(node, "classItem")) {
            final DeviceConfigClassItemImpl item = new DeviceConfigClassItemImpl(G2sXml.readEnum(child, "deviceClass",
                    DeviceClass::getInstance),
                    G2sXml.readBoolean(child, "canAddRemote"));
            // Device items stay under the class item they were read from, in document order.
            for (final Element deviceElement : G2sXml.children(child, "deviceItem")) {
                item.addDeviceItem(new DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl(G2sXml.readDeviceId(deviceElement,
                        "deviceId"),
                        G2sXml.readHostId(deviceElement, "ownerId"), G2sXml.readHostId(deviceElement, "configId"),
                        G2sXml.readBoolean(deviceElement, "deviceActive"), G2sXml.readBoolean(deviceElement,
                                "canRemoveRemote")));
            }
            this.classItems.add(item);
        }
    }

    /**
     * The collection's elements are added to this command's own list. Later adds or removes on the
     * caller's collection therefore do not reach this command, but the item objects themselves are
     * shared.
     */
    public DeviceConfigDeviceList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends DeviceConfigClassItem> classItems) {
        super(schemaVersion, request, destination, device);
        this.classItems.addAll(classItems);
    }

    public DeviceConfigDeviceList(final G2sDeviceIdentifier device,
            final Collection<? extends DeviceConfigClassItem> classItems) {
        // With no request to answer, this uses the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.classItems.addAll(classItems);
    }

    /** The device classes and their devices. */
    public List<DeviceConfigClassItem> getClassItems() {
        // This is a view, not a copy. It follows the internal list, and any attempt to add or
        // remove through it throws UnsupportedOperationException.
        return Collections.unmodifiableList(this.classItems);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Items are written in list order, with the element and attribute names the message
        // constructor reads, so a round trip keeps both order and grouping.
        for (final DeviceConfigClassItem item : this.classItems) {
            final Element child = G2sXml.addChild(commandElement, "classItem");
            G2sXml.write(child, "deviceClass", item.getDeviceClass());
            G2sXml.write(child, "canAddRemote", item.isCanAddRemote());
            for (final DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl device : item.getDeviceItems()) {
                final Element deviceElement = G2sXml.addChild(child, "deviceItem");
                G2sXml.write(deviceElement, "deviceId", device.getDeviceId());
                G2sXml.write(deviceElement, "ownerId", device.getOwnerId());
                G2sXml.write(deviceElement, "configId", device.getConfigId());
                G2sXml.write(deviceElement, "deviceActive", device.isDeviceActive());
                G2sXml.write(deviceElement, "canRemoveRemote", device.isCanRemoveRemote());
            }
        }
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // The reader is applied to each child of that name, in order. If there are none, the
        // result is an empty list.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
