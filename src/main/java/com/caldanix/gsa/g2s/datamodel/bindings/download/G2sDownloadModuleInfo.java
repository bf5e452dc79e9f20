package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S G2sDownloadModuleInfo data: its attributes, as carried in G2S XML.
 */
public class G2sDownloadModuleInfo {
    private String description;
    private long moduleId;
    private int moduleReleaseNumber;
    private ModuleType moduleType;

    public String getDescription() {
        return this.description;
    }

    public long getModuleId() {
        return this.moduleId;
    }

    public int getModuleReleaseNumber() {
        return this.moduleReleaseNumber;
    }

    public ModuleType getModuleType() {
        return this.moduleType;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sDownloadModuleInfo fromElement(final Element element) {
        final G2sDownloadModuleInfo result = new G2sDownloadModuleInfo();
        result.description = G2sXml.readString(element, "description");
        result.moduleId = G2sXml.readLong(element, "moduleId");
        result.moduleReleaseNumber = G2sXml.readInt(element, "moduleReleaseNumber");
        result.moduleType = G2sXml.readEnum(element, "moduleType", ModuleType::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "description", this.description);
        G2sXml.write(element, "moduleId", this.moduleId);
        G2sXml.write(element, "moduleReleaseNumber", this.moduleReleaseNumber);
        G2sXml.write(element, "moduleType", this.moduleType);
    }
}
