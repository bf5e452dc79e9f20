package com.caldanix.gsa.g2s.datamodel.bindings.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

/**
 * A software package held by a download device ({@code packageStatus}): its id and file, how its transfer and
 * state stand, and the modules it holds once unpacked. A package is a zip file; each top-level directory in it is a
 * module (files at the top level belong to a module named after the package).
 */
public class G2sDownloadPackage {

    /** The entry that marks a package built for this EGM. */
    static final String MANIFEST = "caldanix-package.xml";

    private final String packageId;
    private final String fileName;
    private final PackageStatus status = new PackageStatus();
    private final List<G2sDownloadModule> modules = new ArrayList<>();
    private final List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();
    private volatile boolean caldaNixPackage;

    /** A package that is still to be transferred into this file. */
    public G2sDownloadPackage(final String packageId, final String fileName) {
        this.packageId = packageId;
        this.fileName = fileName;
    }

    /** The algorithms the package can be verified with. */
    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    public String getFileName() {
        return this.fileName;
    }

    /** The module with this id, or null. */
    public synchronized G2sDownloadModule getModule(final String moduleId) {
        for (final G2sDownloadModule module : this.modules) {
            if (module.getModuleId().equals(moduleId)) {
                return module;
            }
        }
        return null;
    }

    /** What the package tells about its modules. */
    public synchronized List<G2sDownloadModuleInfo> getModuleInfo() {
        final List<G2sDownloadModuleInfo> result = new ArrayList<>();
        for (final G2sDownloadModule module : this.modules) {
            result.add(new G2sDownloadModuleInfo(module.getModuleId(), module.getModuleType(), "", ""));
        }
        return result;
    }

    public synchronized List<G2sDownloadModule> getModules() {
        return Collections.unmodifiableList(new ArrayList<>(this.modules));
    }

    public String getPackageId() {
        return this.packageId;
    }

    /** The size of the package file in bytes; 0 while it is not there. */
    public long getSize() {
        return new File(this.fileName).length();
    }

    public PackageStatus getStatus() {
        return this.status;
    }

    /** True once unpacking found the package's manifest. */
    public boolean isCaldaNixPackage() {
        return this.caldaNixPackage;
    }

    /**
     * Extracts the package file into the directory {@code <fileName>.content} and takes its modules from it.
     *
     * @throws IOException when the file is not a readable zip file or an entry leaves the target directory
     */
    public synchronized void unpack() throws IOException {
        final Path target = Path.of(this.fileName + ".content").toAbsolutePath().normalize();
        Files.createDirectories(target);
        final List<G2sDownloadModule> found = new ArrayList<>();
        boolean manifest = false;
        try (ZipFile zip = new ZipFile(this.fileName)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final Path out = target.resolve(entry.getName()).normalize();
                if (!out.startsWith(target)) {
                    throw new IOException("The entry " + entry.getName() + " leaves the package directory");
                }
                manifest = manifest || entry.getName().equals(MANIFEST);
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                final int slash = entry.getName().indexOf('/');
                final String moduleId = (slash < 0) ? this.packageId : entry.getName().substring(0, slash);
                if (found.stream().noneMatch(m -> m.getModuleId().equals(moduleId))) {
                    found.add(new G2sDownloadModule(moduleId, target.resolve(slash < 0 ? "" : moduleId).toString()));
                }
            }
        }
        this.modules.clear();
        this.modules.addAll(found);
        this.caldaNixPackage = manifest;
    }

    /**
     * How the package stands: its state and how its transfer went.
     */
    public static class PackageStatus {

        private volatile PackageState packageState = PackageState.PENDING;
        private volatile TransferState transferState;

        public PackageState getPackageState() {
            return this.packageState;
        }

        public TransferState getTransferState() {
            return this.transferState;
        }

        public void update(final PackageState packageState) {
            this.packageState = packageState;
        }

        public void update(final TransferState transferState) {
            this.transferState = transferState;
        }
    }
}
