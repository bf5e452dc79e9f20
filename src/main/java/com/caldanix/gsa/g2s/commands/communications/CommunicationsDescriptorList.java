package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptorSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * communications.descriptorList: the descriptors ({@code descriptor}) of the devices a getDescriptor asked about, as
 * the asking host ({@code targetHostId}) sees them: identity, owner and config host, whether that host owns,
 * configures or is a guest of each device, its state and what it is.
 */
@AnnotationGSACommand(frameKey = CommunicationsDescriptorList.COMMAND_NAME, summary =
        CommunicationsDescriptorList.SUMMARY,
        commandTag = CommunicationsDescriptorList.COMMAND_NAME)
public class CommunicationsDescriptorList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "descriptorList";
    public static final String SUMMARY = "communications.descriptorList";

    /**
     * A device's descriptor as a {@code descriptor} element carries it.
     */
    public static final class Descriptor extends G2sDeviceDescriptorSkeleton {

        /**
         * All fields are final and set once from the element, so a parsed descriptor never
         * changes. Host ids and texts are never null, because hostOf and text replace missing
         * ones.
         */
        private final G2sDeviceIdentifier deviceIdentifier;
        private final HostId ownerId;
        private final HostId configHost;
        private final boolean deviceOwner;
        private final boolean deviceConfig;
        private final boolean deviceGuest;
        private final boolean deviceActive;
        private final long configurationId;
        private final boolean egmEnabled;
        private final boolean hostEnabled;
        private final boolean egmLocked;
        private final boolean hostLocked;
        private final String vendorId;
        private final String vendorName;
        private final String productId;
        private final String productName;
        private final String releaseNumber;
        private final String serialNumber;

        /** The descriptor an element carries. */
        public Descriptor(final Element element) {
            // Class and id together form the identifier that writeCommand splits back into
            // deviceClass and deviceId.
            this.deviceIdentifier = G2sCommandDevice.of(DeviceClass.getInstance(G2sXml.readString(element,
                    "deviceClass")),
                    G2sXml.readDeviceId(element, "deviceId"));
            this.ownerId = hostOf(element, "ownerId");
            // The attribute is configHostId while the getter is getConfigHost; writeCommand writes
            // the same attribute name.
            this.configHost = hostOf(element, "configHostId");
            this.deviceOwner = G2sXml.readBoolean(element, "deviceOwner");
            this.deviceConfig = G2sXml.readBoolean(element, "deviceConfig");
            this.deviceGuest = G2sXml.readBoolean(element, "deviceGuest");
            this.deviceActive = G2sXml.readBoolean(element, "deviceActive");
            this.configurationId = G2sXml.readLong(element, "configurationId");
            this.egmEnabled = G2sXml.readBoolean(element, "egmEnabled");
            this.hostEnabled = G2sXml.readBoolean(element, "hostEnabled");
            this.egmLocked = G2sXml.readBoolean(element, "egmLocked");
            this.hostLocked = G2sXml.readBoolean(element, "hostLocked");
            this.vendorId = text(element, "vendorId");
            this.vendorName = text(element, "vendorName");
            this.productId = text(element, "productId");
            this.productName = text(element, "productName");
            // The attribute names are shortened to releaseNum and serialNum; writeCommand uses the
            // same short names.
            this.releaseNumber = text(element, "releaseNum");
            this.serialNumber = text(element, "serialNum");
        }

        @Override
        public HostId getConfigHost() {
            return this.configHost;
        }

        @Override
        public long getConfigurationId() {
            return this.configurationId;
        }

        @Override
        public G2sDeviceIdentifier getDeviceIdentifier() {
            return this.deviceIdentifier;
        }

        @Override
        public HostId getOwnerId() {
            return this.ownerId;
        }

        @Override
        public String getProductId() {
            return this.productId;
        }

        @Override
        public String getProductName() {
            return this.productName;
        }

        @Override
        public String getReleaseNumber() {
            return this.releaseNumber;
        }

        @Override
        public String getSerialNumber() {
            return this.serialNumber;
        }

        @Override
        public String getVendorId() {
            return this.vendorId;
        }

        @Override
        public String getVendorName() {
            return this.vendorName;
        }

        @Override
        public boolean isDeviceActive() {
            return this.deviceActive;
        }

        @Override
        public boolean isDeviceConfig() {
            return this.deviceConfig;
        }

        @Override
        public boolean isDeviceGuest() {
            return this.deviceGuest;
        }

        @Override
        public boolean isDeviceOwner() {
            return this.deviceOwner;
        }

        @Override
        public boolean isEgmEnabled() {
            return this.egmEnabled;
        }

        @Override
        public boolean isEgmLocked() {
            return this.egmLocked;
        }

        @Override
        public boolean isHostEnabled() {
            return this.hostEnabled;
        }

        @Override
        public boolean isHostLocked() {
            return this.hostLocked;
        }

        @Override
        public String toString() {
            // Shows only the identity and the owner; the flags and texts are left out.
            return "Descriptor(" + G2sDeviceIdentifier.Utils.toDisplayable(this.deviceIdentifier) + ", owner="
                    + this.ownerId + ")";
        }

        /**
         * An absent host id becomes HostId.ZERO, so getOwnerId and getConfigHost never return
         * null.
         */
        private static HostId hostOf(final Element element, final String name) {
            final HostId hostId = G2sXml.readHostId(element, name);
            return (hostId == null) ? HostId.ZERO : hostId;
        }

        /**
         * An absent text becomes an empty string, so the text getters never return null.
         */
        private static String text(final Element element, final String name) {
            final String value = G2sXml.readString(element, name);
            return (value == null) ? "" : value;
        }
    }

    private final HostId targetHostId;
    private final List<G2sDeviceDescriptor> descriptors;

    public CommunicationsDescriptorList(final G2sMessage message) {
        super(message);
        final HostId target = G2sXml.readHostId(message.getCommandNode(), "targetHostId");
        // Without a targetHostId attribute, the list is taken to describe the devices for this
        // command's own host id from getHostId.
        this.targetHostId = (target == null) ? getHostId() : target;
        // Filled in document order; with no descriptor children the list stays empty.
        this.descriptors = new ArrayList<>();
        for (final Element element : G2sXml.children(message.getCommandNode(), "descriptor")) {
            this.descriptors.add(new Descriptor(element));
        }
    }

    /** The EGM's answer: the descriptors as the target host sees them. */
    public CommunicationsDescriptorList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final HostId targetHostId,
            final Collection<? extends G2sDeviceDescriptor> descriptors) {
        super(schemaVersion, request, destination, device);
        this.targetHostId = targetHostId;
        // A copy, so later changes to the caller's collection do not alter this list. The
        // descriptor objects themselves are shared.
        this.descriptors = new ArrayList<>(descriptors);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The descriptors, in the order listed. */
    public List<G2sDeviceDescriptor> getDescriptors() {
        // A read-only view: callers cannot add or remove entries, but the view follows the
        // internal list.
        return Collections.unmodifiableList(this.descriptors);
    }

    /** The host the descriptors describe the devices for. */
    public HostId getTargetHostId() {
        return this.targetHostId;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "targetHostId", this.targetHostId);
        for (final G2sDeviceDescriptor descriptor : this.descriptors) {
            final Element element = G2sXml.addChild(commandElement, "descriptor");
            final G2sDeviceIdentifier identifier = descriptor.getDeviceIdentifier();
            // Written as the facet string; the Descriptor constructor reads this string back and
            // passes it to DeviceClass.getInstance.
            G2sXml.write(element, "deviceClass", identifier.getDeviceClass().getFacet());
            G2sXml.write(element, "deviceId", identifier.getDeviceId());
            G2sXml.write(element, "ownerId", descriptor.getOwnerId());
            G2sXml.write(element, "configHostId", descriptor.getConfigHost());
            G2sXml.write(element, "deviceOwner", descriptor.isDeviceOwner());
            G2sXml.write(element, "deviceConfig", descriptor.isDeviceConfig());
            G2sXml.write(element, "deviceGuest", descriptor.isDeviceGuest());
            G2sXml.write(element, "deviceActive", descriptor.isDeviceActive());
            G2sXml.write(element, "configurationId", descriptor.getConfigurationId());
            G2sXml.write(element, "egmEnabled", descriptor.isEgmEnabled());
            G2sXml.write(element, "hostEnabled", descriptor.isHostEnabled());
            G2sXml.write(element, "egmLocked", descriptor.isEgmLocked());
            G2sXml.write(element, "hostLocked", descriptor.isHostLocked());
            G2sXml.write(element, "vendorId", descriptor.getVendorId());
            G2sXml.write(element, "vendorName", descriptor.getVendorName());
            G2sXml.write(element, "productId", descriptor.getProductId());
            G2sXml.write(element, "productName", descriptor.getProductName());
            G2sXml.write(element, "releaseNum", descriptor.getReleaseNumber());
            G2sXml.write(element, "serialNum", descriptor.getSerialNumber());
        }
    }
}
