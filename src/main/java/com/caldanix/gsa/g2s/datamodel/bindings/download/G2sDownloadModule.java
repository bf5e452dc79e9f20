package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S G2sDownloadModule data: its attributes, as carried in G2S XML.
 */
public class G2sDownloadModule {
    private List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();
    private String fileName;
    private String moduleId;
    private List<DownloadDeviceModuleStorage> moduleStorage = new ArrayList<>();
    private ModuleType moduleType;

    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public List<DownloadDeviceModuleStorage> getModuleStorage() {
        return this.moduleStorage;
    }

    public ModuleType getModuleType() {
        return this.moduleType;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sDownloadModule fromElement(final Element element) {
        final G2sDownloadModule result = new G2sDownloadModule();
        result.fileName = G2sXml.readString(element, "fileName");
        result.moduleId = G2sXml.readString(element, "moduleId");
        result.moduleType = G2sXml.readEnum(element, "moduleType", ModuleType::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "fileName", this.fileName);
        G2sXml.write(element, "moduleId", this.moduleId);
        G2sXml.write(element, "moduleType", this.moduleType);
    }

    /**
     * The G2S DownloadDeviceModuleStorage data: its attributes, as carried in G2S XML.
     */
    public static class DownloadDeviceModuleStorage {
        private long storageId;

        public long getStorageId() {
            return this.storageId;
        }

        /** Reads the G2S attributes of this binding from its element. */
        public static DownloadDeviceModuleStorage fromElement(final Element element) {
            final DownloadDeviceModuleStorage result = new DownloadDeviceModuleStorage();
            result.storageId = G2sXml.readLong(element, "storageId");
            return result;
        }

        /** Writes the G2S attributes of this binding onto its element. */
        public void writeTo(final Element element) {
            G2sXml.write(element, "storageId", this.storageId);
        }
    }
}
