package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.PackageFormat;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S G2sDownloadPackageContents data: its attributes, as carried in G2S XML.
 */
public class G2sDownloadPackageContents {
    private String description;
    /**
     * Starts empty and changes only through the live list from the getter. fromElement and writeTo
     * leave it out.
     */
    private List<G2sDownloadModuleInfo> moduleInfo = new ArrayList<>();
    private PackageFormat packageFormat;
    private String packageId;
    private int packageReleaseNumber;
    private String packageVerifyCode;
    /**
     * Held as an int, so at most 2147483647.
     */
    private int size;

    public String getDescription() {
        return this.description;
    }

    public List<G2sDownloadModuleInfo> getModuleInfo() {
        return this.moduleInfo;
    }

    public PackageFormat getPackageFormat() {
        return this.packageFormat;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public int getPackageReleaseNumber() {
        return this.packageReleaseNumber;
    }

    public String getPackageVerifyCode() {
        return this.packageVerifyCode;
    }

    public int getSize() {
        return this.size;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static G2sDownloadPackageContents fromElement(final Element element) {
        // No defaults are set here. Each field is whatever G2sXml returns for it, including for
        // attributes the element lacks.
        final G2sDownloadPackageContents result = new G2sDownloadPackageContents();
        result.description = G2sXml.readString(element, "description");
        result.packageFormat = G2sXml.readEnum(element, "packageFormat", PackageFormat::getInstance);
        result.packageId = G2sXml.readString(element, "packageId");
        result.packageReleaseNumber = G2sXml.readInt(element, "packageReleaseNumber");
        result.packageVerifyCode = G2sXml.readString(element, "packageVerifyCode");
        result.size = G2sXml.readInt(element, "size");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "description", this.description);
        G2sXml.write(element, "packageFormat", this.packageFormat);
        G2sXml.write(element, "packageId", this.packageId);
        G2sXml.write(element, "packageReleaseNumber", this.packageReleaseNumber);
        G2sXml.write(element, "packageVerifyCode", this.packageVerifyCode);
        G2sXml.write(element, "size", this.size);
    }
}
