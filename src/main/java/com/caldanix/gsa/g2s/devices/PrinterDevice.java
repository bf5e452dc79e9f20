package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.G2sPrinterTemplateProfile;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S printer device.
 */
public class PrinterDevice extends AbstractDevice {

    /**
     * The status of a printer device.
     */
    public static class PrinterDeviceStatusImpl extends DeviceStatus {

        private volatile boolean chassisOpen;

        private volatile boolean printHeadOpen;

        private volatile boolean paperLow;

        private volatile boolean paperEmpty;

        private volatile boolean paperJam;

        private volatile boolean firmwareFault;

        private volatile boolean mechanicalFault;

        private volatile boolean opticalFault;

        private volatile boolean componentFault;

        private volatile boolean nvMemoryFault;

        private volatile boolean disconnected;

        private volatile boolean doorOpen;

        public boolean isChassisOpen() {
            return this.chassisOpen;
        }

        public void setChassisOpen(final boolean chassisOpen) {
            this.chassisOpen = chassisOpen;
        }

        public boolean isPrintHeadOpen() {
            return this.printHeadOpen;
        }

        public void setPrintHeadOpen(final boolean printHeadOpen) {
            this.printHeadOpen = printHeadOpen;
        }

        public boolean isPaperLow() {
            return this.paperLow;
        }

        public void setPaperLow(final boolean paperLow) {
            this.paperLow = paperLow;
        }

        public boolean isPaperEmpty() {
            return this.paperEmpty;
        }

        public void setPaperEmpty(final boolean paperEmpty) {
            this.paperEmpty = paperEmpty;
        }

        public boolean isPaperJam() {
            return this.paperJam;
        }

        public void setPaperJam(final boolean paperJam) {
            this.paperJam = paperJam;
        }

        public boolean isFirmwareFault() {
            return this.firmwareFault;
        }

        public void setFirmwareFault(final boolean firmwareFault) {
            this.firmwareFault = firmwareFault;
        }

        public boolean isMechanicalFault() {
            return this.mechanicalFault;
        }

        public void setMechanicalFault(final boolean mechanicalFault) {
            this.mechanicalFault = mechanicalFault;
        }

        public boolean isOpticalFault() {
            return this.opticalFault;
        }

        public void setOpticalFault(final boolean opticalFault) {
            this.opticalFault = opticalFault;
        }

        public boolean isComponentFault() {
            return this.componentFault;
        }

        public void setComponentFault(final boolean componentFault) {
            this.componentFault = componentFault;
        }

        public boolean isNvMemoryFault() {
            return this.nvMemoryFault;
        }

        public void setNvMemoryFault(final boolean nvMemoryFault) {
            this.nvMemoryFault = nvMemoryFault;
        }

        public boolean isDisconnected() {
            return this.disconnected;
        }

        public void setDisconnected(final boolean disconnected) {
            this.disconnected = disconnected;
        }

        public boolean isDoorOpen() {
            return this.doorOpen;
        }

        public void setDoorOpen(final boolean doorOpen) {
            this.doorOpen = doorOpen;
        }

        public boolean isConnected() {
            return !isDisconnected();
        }
    }

    /**
     * The profile of a printer device.
     */
    public static class PrinterDeviceProfileImpl extends DeviceProfile {

        private volatile DeviceId idReaderId = DeviceId.CLASS_LEVEL;

        private volatile Collection<G2sPrinterTemplateProfile> printerTemplateProfiles = new ArrayList<>();

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public void setIdReaderId(final DeviceId idReaderId) {
            this.idReaderId = idReaderId;
        }

        public Collection<G2sPrinterTemplateProfile> getPrinterTemplateProfiles() {
            return this.printerTemplateProfiles;
        }

        public void setPrinterTemplateProfiles(final Collection<G2sPrinterTemplateProfile> printerTemplateProfiles) {
            this.printerTemplateProfiles = printerTemplateProfiles;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public PrinterDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.PRINTER, defaultDeviceId(DeviceClass.PRINTER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public PrinterDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.PRINTER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public PrinterDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.PRINTER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public PrinterDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.PRINTER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public PrinterDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.PRINTER, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new PrinterDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public PrinterDeviceStatusImpl getStatus() {
        return (PrinterDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new PrinterDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public PrinterDeviceProfileImpl getProfile() {
        return (PrinterDeviceProfileImpl) getDeviceProfile();
    }

    public boolean isChassisOpen() {
        return getStatus().isChassisOpen();
    }

    public void setChassisOpen(final boolean chassisOpen) {
        getStatus().setChassisOpen(chassisOpen);
    }

    public boolean isPrintHeadOpen() {
        return getStatus().isPrintHeadOpen();
    }

    public void setPrintHeadOpen(final boolean printHeadOpen) {
        getStatus().setPrintHeadOpen(printHeadOpen);
    }

    public boolean isPaperLow() {
        return getStatus().isPaperLow();
    }

    public void setPaperLow(final boolean paperLow) {
        getStatus().setPaperLow(paperLow);
    }

    public boolean isPaperEmpty() {
        return getStatus().isPaperEmpty();
    }

    public void setPaperEmpty(final boolean paperEmpty) {
        getStatus().setPaperEmpty(paperEmpty);
    }

    public boolean isPaperJam() {
        return getStatus().isPaperJam();
    }

    public void setPaperJam(final boolean paperJam) {
        getStatus().setPaperJam(paperJam);
    }

    public boolean isFirmwareFault() {
        return getStatus().isFirmwareFault();
    }

    public void setFirmwareFault(final boolean firmwareFault) {
        getStatus().setFirmwareFault(firmwareFault);
    }

    public boolean isMechanicalFault() {
        return getStatus().isMechanicalFault();
    }

    public void setMechanicalFault(final boolean mechanicalFault) {
        getStatus().setMechanicalFault(mechanicalFault);
    }

    public boolean isOpticalFault() {
        return getStatus().isOpticalFault();
    }

    public void setOpticalFault(final boolean opticalFault) {
        getStatus().setOpticalFault(opticalFault);
    }

    public boolean isComponentFault() {
        return getStatus().isComponentFault();
    }

    public void setComponentFault(final boolean componentFault) {
        getStatus().setComponentFault(componentFault);
    }

    public boolean isNvMemoryFault() {
        return getStatus().isNvMemoryFault();
    }

    public void setNvMemoryFault(final boolean nvMemoryFault) {
        getStatus().setNvMemoryFault(nvMemoryFault);
    }

    public boolean isDisconnected() {
        return getStatus().isDisconnected();
    }

    public void setDisconnected(final boolean disconnected) {
        getStatus().setDisconnected(disconnected);
    }

    public boolean isDoorOpen() {
        return getStatus().isDoorOpen();
    }

    public void setDoorOpen(final boolean doorOpen) {
        getStatus().setDoorOpen(doorOpen);
    }

    /**
     * Clears every fault flag of the device.
     */
    public void clearAllFaults() {
        getStatus().setPaperJam(false);
        getStatus().setFirmwareFault(false);
        getStatus().setMechanicalFault(false);
        getStatus().setOpticalFault(false);
        getStatus().setComponentFault(false);
        getStatus().setNvMemoryFault(false);
    }
    /**
     * Marks the Printer as connected.
     */
    public void setPrinterConnected() {
        getStatus().setDisconnected(false);
    }

    /**
     * Marks the Printer as disconnected.
     */
    public void setPrinterDisconnected() {
        getStatus().setDisconnected(true);
    }

    // ---------------------------------------------------------------- templates

    /**
     * Takes the templates the EGM reported (host side).
     *
     * @param templates the templates
     */
    public void updateTemplates(final Collection<? extends G2sPrinterTemplateProfile> templates) {
        getProfile().setPrinterTemplateProfiles(new ArrayList<>(templates));
    }

    /**
     * Gets the lowest template index the printer has.
     *
     * @return the index, 1 when it has no template
     */
    public int getMinPrinterTemplateIndex() {
        int min = Integer.MAX_VALUE;
        for (final G2sPrinterTemplateProfile template : getProfile().getPrinterTemplateProfiles()) {
            min = Math.min(min, template.getIndex());
        }
        return min == Integer.MAX_VALUE ? 1 : min;
    }

    /**
     * Gets the highest template index the printer has.
     *
     * @return the index, 1 when it has no template
     */
    public int getMaxPrinterTemplateIndex() {
        int max = 0;
        for (final G2sPrinterTemplateProfile template : getProfile().getPrinterTemplateProfiles()) {
            max = Math.max(max, template.getIndex());
        }
        return max == 0 ? 1 : max;
    }

    private volatile int minPrinterRegionIndex = 1;

    private volatile int maxPrinterRegionIndex = 999;

    /**
     * Gets the lowest region index a print request may name (G2S numbers regions from 1).
     *
     * @return the index
     */
    public int getMinPrinterRegionIndex() {
        return this.minPrinterRegionIndex;
    }

    /**
     * Gets the highest region index a print request may name (what the printer's templates address).
     *
     * @return the index
     */
    public int getMaxPrinterRegionIndex() {
        return this.maxPrinterRegionIndex;
    }

    /**
     * Sets the region indexes a print request may name.
     *
     * @param min the lowest
     * @param max the highest
     */
    public void setPrinterRegionIndexes(final int min, final int max) {
        if (min > max) {
            throw new IllegalArgumentException("Region index " + min + " above " + max);
        }
        this.minPrinterRegionIndex = min;
        this.maxPrinterRegionIndex = max;
    }
}
