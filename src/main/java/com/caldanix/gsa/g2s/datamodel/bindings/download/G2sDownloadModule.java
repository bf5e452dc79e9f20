package com.caldanix.gsa.g2s.datamodel.bindings.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

/**
 * A module of a package ({@code moduleStatus}): its id, type and where its files are, the storage it is installed
 * in, and the algorithms it can be verified with. As a GAT component it is verified over its files.
 */
public class G2sDownloadModule implements G2sGatComponentOutbound {

    private final String moduleId;
    private final String fileName;
    private final ModuleType moduleType;
    /**
     * Both lists are live and start empty; storage areas and algorithms are added through the
     * getters.
     */
    private final List<DownloadDeviceModuleStorage> moduleStorage = new ArrayList<>();
    private final List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();

    /** A game module whose files are here. */
    public G2sDownloadModule(final String moduleId, final String fileName) {
        // unpack builds its modules with this constructor, so every unpacked module is of type
        // GAME.
        this(moduleId, fileName, ModuleType.GAME);
    }

    public G2sDownloadModule(final String moduleId, final String fileName, final ModuleType moduleType) {
        this.moduleId = moduleId;
        this.fileName = fileName;
        this.moduleType = moduleType;
    }

    @Override
    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    /** Where the module's files are. */
    @Override
    public String getFileName() {
        return this.fileName;
    }

    /** The module's GAT component id is its module id. */
    @Override
    public String getComponentId() {
        return this.moduleId;
    }

    /** Modules have no type of their own among the GAT component types. */
    @Override
    public GATComponentType getComponentType() {
        return GATComponentType.getDefault();
    }

    @Override
    public String getDescription() {
        return "Download module " + this.moduleId;
    }

    /** Download components are not numbered: always 0. */
    @Override
    public int getSerialNumber() {
        return 0;
    }

    /** The size in bytes of the file at the module's file name; 0 while it is not there. */
    @Override
    public long getSize() {
        // File.length gives 0 for a missing file. For a directory, which unpack gives as a
        // module's file name, java.io.File leaves the value unspecified.
        return new File(this.fileName).length();
    }

    /** A module can be verified while its files are there. */
    @Override
    public boolean isValid() {
        // exists rather than isFile, because a module's file name may be a directory.
        return new File(this.fileName).exists();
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
