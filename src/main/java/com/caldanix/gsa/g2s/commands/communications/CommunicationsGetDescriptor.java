package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.GetDescriptorFilter;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.communications.CommunicationsGetDescriptorCommandSkeleton;

import org.w3c.dom.Element;

/**
 * communications.getDescriptor: the host asks for the descriptors of the devices of one class and id
 * ({@code G2S_all} and {@code -1} for all). Built from a class ({@code (device, deviceClass)}) or with {@link Builder}.
 */
@AnnotationGSACommand(frameKey = CommunicationsGetDescriptor.COMMAND_NAME, summary =
        CommunicationsGetDescriptor.SUMMARY,
        commandTag = CommunicationsGetDescriptor.COMMAND_NAME)
public class CommunicationsGetDescriptor extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getDescriptor";
    public static final String SUMMARY = "communications.getDescriptor";
    public static final String EXPECTED_RESPONSE = "communications.descriptorList";
    public static final Class<CommunicationsDescriptorList> EXPECTED_RESPONSE_CLASS =
            CommunicationsDescriptorList.class;

    /**
     * The devices a request asks about, by the request's class and id.
     */
    public static final class DescriptorFilter extends GetDescriptorFilter {

        /**
         * Wraps the filter command; the two getters below only rename the inherited getDeviceClass
         * and getDeviceId.
         */
        public DescriptorFilter(final CommunicationsGetDescriptorCommand command) {
            super(command);
        }

        /** The device class asked about; {@code G2S_all} for every class. */
        public DeviceClass getRequestDeviceClass() {
            return getDeviceClass();
        }

        /** The device id asked about; {@code -1} for every device. */
        public DeviceId getRequestDeviceId() {
            return getDeviceId();
        }
    }

    /**
     * Builds a getDescriptor for the devices a filter names.
     */
    public static final class Builder {

        private final G2sDeviceIdentifier device;
        private final CommunicationsGetDescriptorCommand filter;

        /**
         * A null filter becomes CommunicationsGetDescriptorCommand.EVERYTHING, so build never
         * passes null.
         */
        public Builder(final G2sDeviceIdentifier device, final CommunicationsGetDescriptorCommand filter) {
            this.device = device;
            this.filter = (filter == null) ? CommunicationsGetDescriptorCommand.EVERYTHING : filter;
        }

        public CommunicationsGetDescriptor build() {
            return new CommunicationsGetDescriptor(this.device, this.filter);
        }
    }

    private final DescriptorFilter descriptorFilter;

    public CommunicationsGetDescriptor(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        final String deviceClass = G2sXml.readString(element, "deviceClass");
        final DeviceId deviceId = G2sXml.readDeviceId(element, "deviceId");
        // An absent deviceClass means DeviceClass.ALL and an absent deviceId means
        // DeviceId.ALL_DEVICES. A bare getDescriptor therefore asks about every device of every
        // class.
        this.descriptorFilter = filter((deviceClass == null) ? DeviceClass.ALL : DeviceClass.getInstance(deviceClass),
                (deviceId == null) ? DeviceId.ALL_DEVICES : deviceId);
    }

    /** The descriptors of every device of a class. */
    public CommunicationsGetDescriptor(final G2sDeviceIdentifier device, final DeviceClass deviceClass) {
        // Every device id within the given class.
        this(device, filter(deviceClass, DeviceId.ALL_DEVICES));
    }

    private CommunicationsGetDescriptor(final G2sDeviceIdentifier device,
            final CommunicationsGetDescriptorCommand filter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Wraps whatever filter is given in a new DescriptorFilter.
        this.descriptorFilter = new DescriptorFilter(filter);
    }

    /** The descriptors of every device of every class. */
    public CommunicationsGetDescriptor(final G2sDeviceIdentifier device) {
        this(device, DeviceClass.ALL);
    }

    /**
     * Built by the editors and scripts from named values: deviceClass, deviceId (by default every device of every
     * class).
     */
    public CommunicationsGetDescriptor(final G2sCommandDevice device, final CommandParams params) {
        // The defaults are the facet of DeviceClass.ALL and the value of DeviceId.ALL_DEVICES as a
        // long, so an empty parameter set asks the same as the one-argument constructor.
        this(device, filter(
                DeviceClass.getInstance(G2sBeanXml.param(params, "Filter Device Class", "deviceClass",
                        DeviceClass.ALL.getFacet())),
                DeviceId.getInstance(G2sBeanXml.param(params, "Filter Device ID", "deviceId",
                        (long) DeviceId.ALL_DEVICES.getValue()))));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The devices asked about. */
    public DescriptorFilter getDescriptorFilter() {
        return this.descriptorFilter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The class goes out as its facet string, the form the message constructor passes back to
        // DeviceClass.getInstance.
        G2sXml.write(commandElement, "deviceClass", this.descriptorFilter.getDeviceClass().getFacet());
        G2sXml.write(commandElement, "deviceId", this.descriptorFilter.getDeviceId());
    }

    private static DescriptorFilter filter(final DeviceClass deviceClass, final DeviceId deviceId) {
        // The empty braces make an anonymous subclass of the skeleton, holding just the class and
        // the id.
        return new DescriptorFilter(new CommunicationsGetDescriptorCommandSkeleton(deviceClass, deviceId) {
        });
    }
}
