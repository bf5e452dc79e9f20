package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.ModuleType;

/**
 * What a package's content list tells about one module ({@code moduleInfo}).
 */
public class G2sDownloadModuleInfo {

    private final String moduleId;
    private final ModuleType moduleType;
    private final String description;
    private final String moduleReleaseNumber;

    /**
     * Values are kept as given, and null is not replaced. G2sDownloadPackage passes an empty
     * description and release number.
     */
    public G2sDownloadModuleInfo(final String moduleId, final ModuleType moduleType, final String description,
        final String moduleReleaseNumber) {
        this.moduleId = moduleId;
        this.moduleType = moduleType;
        this.description = description;
        this.moduleReleaseNumber = moduleReleaseNumber;
    }

    public String getDescription() {
        return this.description;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public String getModuleReleaseNumber() {
        return this.moduleReleaseNumber;
    }

    public ModuleType getModuleType() {
        return this.moduleType;
    }
}
