package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;
import java.util.Set;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The Class HostAbstractDevice.
 * 
 */
public abstract class HostAbstractDevice {
    /** The prefix to be used when writting the data model view xml. */
    protected static final String EDM_NAMESPACE_PREFIX = "edm";

    /** The name used for a parameter in the data model view xml. */
    protected static final String PARAMETER = "parameter";

    /** The value to be written when the value is actually undefined. */
    private static final String UNDEFINED = "Undefined";

    /** A short description to describe this device. */
    private final String comment;

    /** The numeric configuration id. */
    private final int configId;

    /** The owner id. */
    private final HostId ownerId;

    /** The device's configuration id defined within the model viewer. */
    private final int configurationId;

    /** Determines if this device active. */
    private final boolean deviceActive;

    /** The G2S device category. */
    private final DeviceClass deviceClass;

    /** The G2S device identification number for this device instance. */
    private final DeviceId deviceId;

    /** Determines if EGM has enabled this device. */
    private final boolean egmEnabled;

    /** Determines whether EGM has locked this device. */
    private final boolean egmLocked;

    /** The G2S defined element name of this device instance. */
    private final String elementName;

    /** Contains the hosts that use this G2S device instance, if any. */
    private final Set<HostId> guestHosts;

    /** Determines if the Host has enabled this device. */
    private final boolean hostEnabled;

    /** Determines whether the Host has locked this device. */
    private final boolean hostLocked;

    /** The product name of the specific device as reported by the game. */
    private final String productName;

    /** The product id of the specific device as reported by the game. */
    private final String productId;

    /** The release number of the specific software build of the device. */
    private final String releaseNumber;

    /** The serial number assigned to this specific device. */
    private final String serialNumber;

    /** The vendor name for the specific device as reported by the game. */
    private final String vendorName;

    /** The vendor id for the specific device as reported by the game. */
    private final String vendorId;

    /**
     * The main constructor.
     * 
     * @param elementName
     *            The G2S elementName of an instance of a device.
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     */
    protected HostAbstractDevice(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId) {

        // Delegates to the validating constructor with owner host one, so every status flag takes
        // its fixed default and every descriptive field is written as "Undefined".
        this(elementName, deviceClass, deviceId, HostId.ONE);
    }

    /**
     * The main constructor.
     * 
     * @param elementName
     *            The G2S elementName of an instance of a device.
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param modelViewNotations
     *            The notations to use when populating this device.
     */
    protected HostAbstractDevice(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) {

        // Populates from the notations with owner host one; unlike the three-argument path,
        // nothing here is validated.
        this(elementName, deviceClass, deviceId, modelViewNotations, HostId.ONE);
    }

    /**
     * The main constructor.
     * 
     * @param elementName
     *            The G2S elementName of an instance of a device.
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @param ownerId
     *            The owner number of this device.
     */
    protected HostAbstractDevice(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations, final HostId ownerId) {

        // None of these arguments is checked for null, so a missing element name, class, id or
        // owner only shows up later, when the XML is written.
        this.elementName = elementName;
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
        this.guestHosts = CollectionUtil.newSet("guestHosts", HostId.class);
        this.deviceActive = true;
        // These calls run overridable methods before any subclass constructor has run, so an
        // override must not read fields of its own class; it sees them uninitialised.
        this.configurationId = this.getConfigurationId(modelViewNotations);
        // A status flag with no matching notation logs a warning and becomes false, so a device
        // lacking "status.hostEnabled" is written as host-disabled.
        this.hostEnabled = this.getHostEnabled(modelViewNotations);
        this.egmEnabled = this.getEgmEnabled(modelViewNotations);
        this.egmLocked = this.getEgmLocked(modelViewNotations);
        this.hostLocked = this.getHostLocked(modelViewNotations);
        this.ownerId = ownerId;
        // The numeric config id is always zero here, independent of the configuration id read from
        // the notations.
        this.configId = 0;
        // A missing descriptive value becomes an empty string, not "Undefined" as in the
        // validating constructor.
        this.vendorId = this.getStringAttribute(modelViewNotations, "general.vendorId");
        this.productId = this.getStringAttribute(modelViewNotations, "general.productId");
        this.releaseNumber = this.getStringAttribute(modelViewNotations, "general.releaseNumber");
        this.vendorName = this.getStringAttribute(modelViewNotations, "general.vendorName");
        this.productName = this.getStringAttribute(modelViewNotations, "general.productName");
        this.serialNumber = this.getStringAttribute(modelViewNotations, "general.serialNumber");
        this.comment = "";
    }

    /**
     * The alternate constructor.
     * 
     * @param elementName
     *            The G2S elementName of an instance of a device.
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param ownerId
     *            The owner number of this device.
     */
    protected HostAbstractDevice(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId,
            final HostId ownerId) {

        // Every argument is validated here, unlike the notation-driven constructor, so a blank
        // element name or a null id fails at construction.
        this.elementName = ValidateUtils.notEmpty(elementName);
        this.deviceClass = ValidateUtils.notNull(deviceClass);
        this.deviceId = ValidateUtils.notNull(deviceId);
        this.ownerId = ValidateUtils.notNull(ownerId);
        this.guestHosts = CollectionUtil.newSet("guestHosts", HostId.class);
        this.deviceActive = true;
        this.configurationId = 0;
        // With no notations to read, the device is written as enabled by both host and EGM and
        // locked by neither.
        this.hostEnabled = true;
        this.egmEnabled = true;
        this.egmLocked = false;
        this.hostLocked = false;
        this.configId = 0;
        this.vendorId = UNDEFINED;
        this.productId = UNDEFINED;
        this.releaseNumber = UNDEFINED;
        this.vendorName = UNDEFINED;
        this.productName = UNDEFINED;
        this.serialNumber = UNDEFINED;
        this.comment = "";
    }

    /**
     * Gets the Host's G2S device category.
     * 
     * @return The device class.
     */
    public DeviceClass getDeviceClass() {

        return this.deviceClass;
    }

    /**
     * Gets the Host's G2S device identification number for this device
     * instance.
     * 
     * @return The device identification number.
     */
    public DeviceId getDeviceId() {

        return this.deviceId;
    }

    /**
     * Checks to see if one of the notations contain the notation segment given.
     * 
     * @param modelViewNotations
     *            The collection of notations that contain the data to be used
     *            for initialization.
     * @param notationSegment
     *            The segment of the notation to identify.
     * @return <code>true</code> if one of the notations contain the notation
     *         segment provided.
     */
    protected boolean containsNotation(final Collection<ModelViewEntry> modelViewNotations,
            final String notationSegment) {

        // Matches anywhere in the notation, so a short segment can match unrelated entries; a null
        // collection throws.
        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (modelViewEntry.getNotation().contains(notationSegment)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the first notation ending with the boolean attribute provided and
     * returns its value.
     * 
     * @param modelViewNotations
     *            The collection of notations that contain the data to be used
     *            for initialization.
     * @param notationEnding
     *            The ending of the notation to find. This could be the start of
     *            the segment.
     * @return The boolean value, or <code>false</code> if not found.
     */
    protected boolean getBooleanAttribute(final Collection<ModelViewEntry> modelViewNotations,
            final String notationEnding) {

        // Only the first entry whose notation ends with the given text counts; later duplicates
        // are ignored. Any value other than "true" in any case parses to false.
        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (modelViewEntry.getNotation().endsWith(notationEnding)) {
                return Boolean.parseBoolean(modelViewEntry.getValue().toString());
            }
        }

        LoggerFacade.warnf("%s does not have node %s", this.getClass(), notationEnding);

        return false;
    }

    /**
     * The default implementation for configurationId.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the numeric value. If not defined, a '0' is returned.
     */
    protected int getConfigurationId(final Collection<ModelViewEntry> modelViewNotations) {

        try {
            // A value that is not a valid int makes parseInt throw, and that exception, like any
            // other, is turned into zero here.
            return this.getIntAttribute(modelViewNotations, "status.configurationId");
        } catch (final Exception e) {

            return 0;
        }
    }

    /**
     * The default implementation for egmEnabled.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the boolean value. If not defined, <code>false</code> is
     *         returned.
     */
    protected boolean getEgmEnabled(final Collection<ModelViewEntry> modelViewNotations) {

        return this.getBooleanAttribute(modelViewNotations, "status.egmEnabled");
    }

    /**
     * The default implementation for egmLocked.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the boolean value. If not defined, <code>false</code> is
     *         returned.
     */
    protected boolean getEgmLocked(final Collection<ModelViewEntry> modelViewNotations) {

        return this.getBooleanAttribute(modelViewNotations, "status.egmLocked");
    }

    /**
     * The default implementation for hostEnabled.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the boolean value. If not defined, <code>false</code> is
     *         returned.
     */
    protected boolean getHostEnabled(final Collection<ModelViewEntry> modelViewNotations) {

        return this.getBooleanAttribute(modelViewNotations, "status.hostEnabled");
    }

    /**
     * The default implementation for hostLocked.
     * 
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @return Returns the boolean value. If not defined, <code>false</code> is
     *         returned.
     */
    protected boolean getHostLocked(final Collection<ModelViewEntry> modelViewNotations) {

        return this.getBooleanAttribute(modelViewNotations, "status.hostLocked");
    }

    /**
     * Finds the first notation ending with the attribute provided and returns
     * its value.
     * 
     * @param modelViewNotations
     *            The collection of notations that contain the data to be used
     *            for initialization.
     * @param notationEnding
     *            The ending of the notation to find. This could be the start of
     *            the segment.
     * @return The numeric value.
     */
    protected int getIntAttribute(final Collection<ModelViewEntry> modelViewNotations, final String notationEnding) {

        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (modelViewEntry.getNotation().endsWith(notationEnding)) {
                // A non-numeric value or one outside the int range throws NumberFormatException to
                // the caller; only a missing entry yields zero.
                return Integer.parseInt(modelViewEntry.getValue().toString());
            }
        }

        LoggerFacade.warnf("%s does not have node %s", this.getClass(), notationEnding);

        return 0;
    }

    /**
     * Finds the first notation ending with the attribute provided and returns
     * its value.
     * 
     * @param modelViewNotations
     *            The collection of notations that contain the data to be used
     *            for initialization.
     * @param notationEnding
     *            The ending of the notation to find. This could be the start of
     *            the segment.
     * @return The numeric value.
     */
    protected long getLongAttribute(final Collection<ModelViewEntry> modelViewNotations, final String notationEnding) {

        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (modelViewEntry.getNotation().endsWith(notationEnding)) {
                // As with the int variant, an unparsable value throws; only a missing entry yields
                // zero.
                return Long.parseLong(modelViewEntry.getValue().toString());
            }
        }

        LoggerFacade.warnf("%s does not have node %s", this.getClass(), notationEnding);

        return 0L;
    }

    /**
     * Finds the first notation ending with the string attribute provided and
     * returns its value.
     * 
     * @param modelViewNotations
     *            The collection of notations that contain the data to be used
     *            for initialization.
     * @param notationEnding
     *            The ending of the notation to find. This could be the start of
     *            the segment.
     * @return The string value.
     */
    protected String getStringAttribute(final Collection<ModelViewEntry> modelViewNotations,
            final String notationEnding) {

        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (modelViewEntry.getNotation().endsWith(notationEnding)) {
                // A null value in a matching entry throws here rather than falling back to the
                // empty string.
                return modelViewEntry.getValue().toString();
            }
        }

        LoggerFacade.warnf("%s does not have node %s", this.getClass(), notationEnding);

        return "";
    }

    /**
     * Creates the xml representation for this host's Device's and adds the xml
     * to the device element.
     * 
     * @param hostDevicesElement
     *            The host's device element.
     * @return The xml element representing this device.
     */
    protected XElement toXml(final XElement hostDevicesElement) {

        // The device element is named after the subclass's element name, for example "cabinet",
        // and is appended to the caller's element.
        final XElement hostDeviceElement = hostDevicesElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", this.elementName);

        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "device-id", this.deviceId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "device-active", this.deviceActive);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "configuration-id",
                this.configurationId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "host-enabled", this.hostEnabled);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "egm-enabled", this.egmEnabled);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "egm-locked", this.egmLocked);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "host-locked", this.hostLocked);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "owner-id", this.ownerId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "config-id", this.configId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "vendor-id", this.vendorId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "product-id", this.productId);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "release-number", this.releaseNumber);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "vendor-name", this.vendorName);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "product-name", this.productName);
        hostDeviceElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "serial-number", this.serialNumber);

        // Child elements follow the attributes in a fixed order: comment, then options, then guest
        // hosts; subclasses add options through writeOutOptions.
        this.writeOutComment(hostDeviceElement);
        this.writeOutOptions(hostDeviceElement);
        this.writeOutGuestHosts(hostDeviceElement);

        return hostDeviceElement;
    }

    /**
     * Writes the comment.
     * 
     * @param hostDeviceElement
     *            The host's device element.
     */
    protected void writeOutComment(final XElement hostDeviceElement) {

        final XElement commentElement = hostDeviceElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "comment");
        // The comment is always empty, so this always writes an empty comment element.
        commentElement.addText(this.comment);
    }

    /**
     * Writes the guest's hosts.
     * 
     * @param hostDeviceElement
     *            The host's device element.
     */
    protected void writeOutGuestHosts(final XElement hostDeviceElement) {

        // The guest-hosts element is always written, even though the set is created empty here and
        // nothing in this class adds to it.
        final XElement guestHostsElement = hostDeviceElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "guest-hosts");

        for (final HostId id : this.guestHosts) {
            final XElement guestHostElement = guestHostsElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "guest-host");

            // This attribute uses the "egm" prefix rather than "edm", with the same namespace URI.
            guestHostElement.addAttribute("egm", "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/",
                    "host-id", id);
        }
    }

    /**
     * Has no options by default.
     * 
     * @param hostDeviceElement
     *            The host's device element.
     */
    protected void writeOutOptions(final XElement hostDeviceElement) {

        // no-op
    }

    /**
     * An exception specific to errors in this class.
     */
    public static final class HostAbstractDeviceException extends UberException {
        /** The serialVersionUID. */
        private static final long serialVersionUID = 1L;

        /**
         * The main constructor.
         * 
         * @param message
         *            An informative message
         */
        protected HostAbstractDeviceException(final String message) {
            super(message);
        }
    }
}
