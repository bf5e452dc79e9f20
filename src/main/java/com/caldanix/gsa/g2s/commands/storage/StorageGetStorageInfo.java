package com.caldanix.gsa.g2s.commands.storage;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * storage.getStorageInfo: the host asks for the storage items of the devices a filter names (storageId -1 for all of
 * them).
 */
@AnnotationGSACommand(frameKey = StorageGetStorageInfo.COMMAND_NAME, summary = StorageGetStorageInfo.SUMMARY,
        commandTag = StorageGetStorageInfo.COMMAND_NAME)
public class StorageGetStorageInfo extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getStorageInfo";
    public static final String SUMMARY = "storage.getStorageInfo";
    public static final String EXPECTED_RESPONSE = "storage.storageInfoList";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = StorageStorageInfoList.class;

    private long storageId;
    private DeviceClass filterDeviceClass;
    private DeviceId filterDeviceId;

    public StorageGetStorageInfo(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.storageId = G2sXml.readLong(node, "storageId");
        // The element uses the names deviceClass and deviceId, while the fields carry a filter
        // prefix.
        this.filterDeviceClass = G2sXml.readEnum(node, "deviceClass", DeviceClass::getInstance);
        this.filterDeviceId = G2sXml.readDeviceId(node, "deviceId");
    }

    public StorageGetStorageInfo(final G2sDeviceIdentifier device, final long storageId,
            final DeviceClass filterDeviceClass, final DeviceId filterDeviceId) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The filter values are kept as given, with no check for null.
        this.storageId = storageId;
        this.filterDeviceClass = filterDeviceClass;
        this.filterDeviceId = filterDeviceId;
    }

    /** Every storage item of every device. */
    public StorageGetStorageInfo(final G2sDeviceIdentifier device) {
        // storageId -1, every device class and every device id ask for all items. These match the
        // presentation defaults below.
        this(device, -1L, DeviceClass.ALL, DeviceId.ALL_DEVICES);
    }

    /** Built by the editors and scripts from named values: storageId, filterDeviceClass, filterDeviceId. */
    public StorageGetStorageInfo(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Any CommandParamsException raised while reading the named values is passed on to the
        // caller.
        this(device, params.getLongParam("storageId"),
                DeviceClass.getInstance(params.getStringParam("filterDeviceClass")),
                DeviceId.getInstance(params.getLongParam("filterDeviceId")));
    }

    /** The devices whose storage items are wanted. */
    public G2sDeviceIdentifier getFilterDevice() {
        // A new identifier is built on each call from the two filter fields.
        return new DeviceIdentifierImpl(this.filterDeviceClass, this.filterDeviceId);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The default of -1 matches the all-items constructor.
     */
    @AnnotationPresentation(name = "storageId", isEditable = true, defaultValue = "-1")
    public long getStorageId() {
        return this.storageId;
    }

    @AnnotationPresentation(name = "filterDeviceClass", isEditable = true, defaultValue = "G2S_all")
    public DeviceClass getFilterDeviceClass() {
        return this.filterDeviceClass;
    }

    @AnnotationPresentation(name = "filterDeviceId", isEditable = true, defaultValue = "-1")
    public DeviceId getFilterDeviceId() {
        return this.filterDeviceId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "storageId", this.storageId);
        // Written under deviceClass and deviceId, the names the message constructor reads.
        G2sXml.write(commandElement, "deviceClass", this.filterDeviceClass);
        G2sXml.write(commandElement, "deviceId", this.filterDeviceId);
    }
}
