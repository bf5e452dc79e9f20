package com.caldanix.gsa.g2s.datamodel.bindings.download;

import java.util.ArrayList;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

/**
 * A module of a package ({@code moduleStatus}): its id, type and where its files are, the storage it is installed
 * in, and the algorithms it can be verified with.
 */
public class G2sDownloadModule {

    private final String moduleId;
    private final String fileName;
    private final ModuleType moduleType;
    private final List<DownloadDeviceModuleStorage> moduleStorage = new ArrayList<>();
    private final List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();

    /** A game module whose files are here. */
    public G2sDownloadModule(final String moduleId, final String fileName) {
        this(moduleId, fileName, ModuleType.GAME);
    }

    public G2sDownloadModule(final String moduleId, final String fileName, final ModuleType moduleType) {
        this.moduleId = moduleId;
        this.fileName = fileName;
        this.moduleType = moduleType;
    }

    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    /** Where the module's files are. */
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

    /**
     * A storage area the module is installed in ({@code moduleStorage}).
     */
    public static class DownloadDeviceModuleStorage {

        private final String storageId;

        public DownloadDeviceModuleStorage(final String storageId) {
            this.storageId = storageId;
        }

        public String getStorageId() {
            return this.storageId;
        }
    }
}
