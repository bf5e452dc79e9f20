package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S G2sDownloadPackage data: its attributes, as carried in G2S XML.
 */
public class G2sDownloadPackage {
    private List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();
    private boolean caldaNixPackage;
    private String fileName;
    private List<G2sDownloadModuleInfo> moduleInfo = new ArrayList<>();
    private List<G2sDownloadModule> modules = new ArrayList<>();
    private long packageId;
    private int size;
    private String status;

    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    public String getFileName() {
        return this.fileName;
    }

    public List<G2sDownloadModuleInfo> getModuleInfo() {
        return this.moduleInfo;
    }

    public List<G2sDownloadModule> getModules() {
        return this.modules;
    }

    public long getPackageId() {
        return this.packageId;
    }

    public int getSize() {
        return this.size;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isCaldaNixPackage() {
        return this.caldaNixPackage;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sDownloadPackage fromElement(final Element element) {
        final G2sDownloadPackage result = new G2sDownloadPackage();
        result.caldaNixPackage = G2sXml.readBoolean(element, "caldaNixPackage");
        result.fileName = G2sXml.readString(element, "fileName");
        result.packageId = G2sXml.readLong(element, "packageId");
        result.size = G2sXml.readInt(element, "size");
        result.status = G2sXml.readString(element, "status");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "caldaNixPackage", this.caldaNixPackage);
        G2sXml.write(element, "fileName", this.fileName);
        G2sXml.write(element, "packageId", this.packageId);
        G2sXml.write(element, "size", this.size);
        G2sXml.write(element, "status", this.status);
    }
}
