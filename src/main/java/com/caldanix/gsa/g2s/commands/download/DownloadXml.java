package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import org.w3c.dom.Element;

/**
 * Writes and reads the parts that several download commands share: the common status and profile attributes, the
 * {@code packageStatus} and {@code moduleStatus} elements, and the state of a log.
 */
final class DownloadXml {

    private DownloadXml() {
    }

    static void writeStatus(final Element element, final AbstractDevice.DeviceStatus status) {
        G2sXml.write(element, "configurationId", status.getConfigurationId());
        G2sXml.write(element, "egmEnabled", status.isEgmEnabled());
        G2sXml.write(element, "hostEnabled", status.isHostEnabled());
        G2sXml.write(element, "egmLocked", status.isEgmLocked());
        G2sXml.write(element, "hostLocked", status.isHostLocked());
        G2sXml.write(element, "configComplete", status.isConfigComplete());
        G2sXml.write(element, "configDateTime", status.getConfigDateTime());
    }

    static void writeProfile(final Element element, final AbstractDevice.DeviceProfile profile) {
        G2sXml.write(element, "configurationId", profile.getConfigurationId());
        G2sXml.write(element, "restartStatus", profile.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", profile.isUseDefaultConfig());
        G2sXml.write(element, "requiredForPlay", profile.isRequiredForPlay());
        G2sXml.write(element, "minLogEntries", profile.getMinLogEntries());
        G2sXml.write(element, "timeToLive", profile.getTimeToLive());
    }

    /** Writes a package's status: its id, state, exception and transfer. */
    static void writePackageStatus(final Element element, final G2sDownloadPackage.PackageStatus status) {
        status.writeTo(element);
    }

    /** Reads the state, exception and transfer of a package's status onto the status. */
    static void readPackageStatus(final Element element, final G2sDownloadPackage.PackageStatus status) {
        status.readFrom(element);
    }

    /** A {@code packageStatus} element for the package. */
    static void writePackage(final Element parent, final G2sDownloadPackage downloadPackage) {
        final Element element = G2sXml.addChild(parent, "packageStatus");
        G2sXml.write(element, "fileName", downloadPackage.getFileName());
        writePackageStatus(element, downloadPackage.getStatus());
    }

    /** The package a {@code packageStatus} element describes. */
    static G2sDownloadPackage readPackage(final Element element) {
        final G2sDownloadPackage result = new G2sDownloadPackage(G2sXml.readString(element, "packageId"),
                G2sXml.readString(element, "fileName"));
        readPackageStatus(element, result.getStatus());
        return result;
    }

    /** A {@code moduleStatus} element for the module, with its storage. */
    static void writeModule(final Element parent, final G2sDownloadModule module) {
        final Element element = G2sXml.addChild(parent, "moduleStatus");
        G2sXml.write(element, "moduleId", module.getModuleId());
        G2sXml.write(element, "fileName", module.getFileName());
        G2sXml.write(element, "moduleType", module.getModuleType());
        for (final G2sDownloadModule.DownloadDeviceModuleStorage storage : module.getModuleStorage()) {
            G2sXml.write(G2sXml.addChild(element, "moduleStorage"), "storageId", storage.getStorageId());
        }
    }

    /** The module a {@code moduleStatus} element describes. */
    static G2sDownloadModule readModule(final Element element) {
        final G2sDownloadModule result = new G2sDownloadModule(G2sXml.readString(element, "moduleId"),
                G2sXml.readString(element, "fileName"), G2sXml.readEnum(element, "moduleType",
                        ModuleType::getInstance));
        for (final Element storage : G2sXml.children(element, "moduleStorage")) {
            result.getModuleStorage().add(new G2sDownloadModule.DownloadDeviceModuleStorage(
                    G2sXml.readString(storage, "storageId")));
        }
        return result;
    }

    /** Writes the state of a log: its newest sequence number and its number of entries. */
    static void writeLogStatus(final Element element, final GenericEgmLog<? extends G2sLogEntry> log) {
        final G2sLogEntry latest = log.getLatest();
        G2sXml.write(element, "lastSequence", (latest == null) ? 0L : latest.getSequenceNumber());
        G2sXml.write(element, "totalEntries", log.getSize());
    }

    /** Reads the state of a log. */
    static G2sLogStatus readLogStatus(final Element element) {
        return G2sLogStatus.fromElement(element);
    }
}
