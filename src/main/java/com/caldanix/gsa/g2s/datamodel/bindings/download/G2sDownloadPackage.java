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

import com.caldanix.gsa.g2s.commands.download.DownloadUploadPackage;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;

import org.w3c.dom.Element;

/**
 * A software package held by a download device ({@code packageStatus}): its id and file, how its transfer and
 * state stand, and the modules it holds once unpacked. A package is a zip file; each top-level directory in it is a
 * module (files at the top level belong to a module named after the package). As a GAT component it is verified
 * over its package file.
 */
public class G2sDownloadPackage implements G2sGatComponentOutbound {

    /** The entry that marks a package built for this EGM. */
    static final String MANIFEST = "caldanix-package.xml";

    private final String packageId;
    private final String fileName;
    private final PackageStatus status;
    private final List<G2sDownloadModule> modules = new ArrayList<>();
    private final List<G2sGatComponentOutbound.GatAlgorithm> algorithms = new ArrayList<>();
    /**
     * Volatile so that isCaldaNixPackage, which takes no lock, sees the value unpack last set.
     */
    private volatile boolean caldaNixPackage;

    /** A package that is still to be transferred into this file. */
    public G2sDownloadPackage(final String packageId, final String fileName) {
        this.packageId = packageId;
        this.fileName = fileName;
        // The status starts as PENDING, with no exception and no transfer.
        this.status = new PackageStatus(packageId);
    }

    /** The algorithms the package can be verified with. */
    @Override
    public List<G2sGatComponentOutbound.GatAlgorithm> getAlgorithms() {
        return this.algorithms;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    /** The package's GAT component id is its package id. */
    @Override
    public String getComponentId() {
        return this.packageId;
    }

    /** Packages have no type of their own among the GAT component types. */
    @Override
    public GATComponentType getComponentType() {
        return GATComponentType.getDefault();
    }

    @Override
    public String getDescription() {
        return "Download package " + this.packageId;
    }

    /** Download components are not numbered: always 0. */
    @Override
    public int getSerialNumber() {
        return 0;
    }

    /** A package can be verified while its file is there and it is neither deleted nor in error. */
    @Override
    public boolean isValid() {
        final PackageState state = this.status.getPackageState();
        // isFile is false both for a missing file and for a directory.
        return state != PackageState.DELETED && state != PackageState.ERROR && new File(this.fileName).isFile();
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
            // Nothing is read from the package for these, so the description and release number
            // are empty.
            result.add(new G2sDownloadModuleInfo(module.getModuleId(), module.getModuleType(), "", ""));
        }
        return result;
    }

    public synchronized List<G2sDownloadModule> getModules() {
        // A copy, so callers may iterate it while unpack replaces the modules.
        return Collections.unmodifiableList(new ArrayList<>(this.modules));
    }

    public String getPackageId() {
        return this.packageId;
    }

    /** The size of the package file in bytes; 0 while it is not there. */
    @Override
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
        // Absolute and normalized so that the startsWith check below compares like paths. For
        // example, fileName pkg/a.zip gives <cwd>/pkg/a.zip.content.
        final Path target = Path.of(this.fileName + ".content").toAbsolutePath().normalize();
        Files.createDirectories(target);
        final List<G2sDownloadModule> found = new ArrayList<>();
        boolean manifest = false;
        try (ZipFile zip = new ZipFile(this.fileName)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                // normalize resolves "..", so an entry such as ../x lands beside the target
                // directory and is refused below.
                final Path out = target.resolve(entry.getName()).normalize();
                if (!out.startsWith(target)) {
                    throw new IOException("The entry " + entry.getName() + " leaves the package directory");
                }
                // Only a top-level entry named exactly MANIFEST counts. It is still extracted, and
                // it joins the module named after the package.
                manifest = manifest || entry.getName().equals(MANIFEST);
                // A directory entry makes no module, so a module directory that holds no files
                // never appears.
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                // Zip files need not list parent directories, so they are created for each file.
                // The parent is never null because target itself exists.
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    // A new unpack overwrites files of the same name. Files from an earlier unpack
                    // that this zip lacks stay on disk.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                final int slash = entry.getName().indexOf('/');
                final String moduleId = (slash < 0) ? this.packageId : entry.getName().substring(0, slash);
                // The first entry seen for an id sets the module's path. A top-level directory
                // named like the package merges with the top-level files.
                if (found.stream().noneMatch(m -> m.getModuleId().equals(moduleId))) {
                    // Top-level files give the target directory itself; nested files give
                    // target/<moduleId>.
                    found.add(new G2sDownloadModule(moduleId, target.resolve(slash < 0 ? "" : moduleId).toString()));
                }
            }
        }
        // Replaced only once every entry is extracted. A failure keeps the earlier modules and
        // flag, but files already written stay.
        this.modules.clear();
        this.modules.addAll(found);
        this.caldaNixPackage = manifest;
    }

    /**
     * How the package stands ({@code packageStatus}): which package, its state and exception, how its transfer went
     * and, once a transfer was asked for, the transfer's own status.
     */
    public static class PackageStatus {

        private final String packageId;
        /**
         * A new status has no exception (0), and no transfer state or transfer status (null).
         */
        private volatile PackageState packageState = PackageState.PENDING;
        private volatile int packageException;
        private volatile TransferState transferState;
        private volatile PackageTransferStatus packageTransferStatus;

        /** The status of no package yet (empty id). */
        public PackageStatus() {
            this("");
        }

        public PackageStatus(final String packageId) {
            // A null id is stored as empty.
            this.packageId = (packageId == null) ? "" : packageId;
        }

        public String getPackageId() {
            return this.packageId;
        }

        /** The G2S {@code packageException} code: 0 when there is none. */
        public int getPackageException() {
            return this.packageException;
        }

        public PackageState getPackageState() {
            return this.packageState;
        }

        /** The status of the package's transfer, or null while no transfer was asked for. */
        public PackageTransferStatus getPackageTransferStatus() {
            return this.packageTransferStatus;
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

        /** The host asked for the package to be uploaded: a new transfer, pending. */
        public void update(final DownloadUploadPackage command) {
            this.packageTransferStatus = new PackageTransferStatus(command.getTransferId(),
                    command.getTransferLocation(), command.getTransferParameters(), command.getTransferType());
            // A new upload replaces any earlier transfer status and resets the transfer state to
            // PENDING.
            this.transferState = TransferState.PENDING;
        }

        /** Takes on the state, exception and transfer of another status of this package (as the EGM reported it). */
        public void update(final PackageStatus reported) {
            // Each field is written on its own, so a concurrent reader may see old and new values
            // mixed.
            this.packageState = reported.packageState;
            this.packageException = reported.packageException;
            this.transferState = reported.transferState;
            this.packageTransferStatus = reported.packageTransferStatus;
        }

        /** Reads the state, exception and transfer of a {@code packageStatus} element onto this status. */
        public void readFrom(final Element element) {
            final PackageState state = G2sXml.readEnum(element, "packageState", PackageState::getInstance);
            if (state != null) {
                this.packageState = state;
            }
            // Always overwritten, unlike packageState and transferState, which keep their value
            // when the element lacks them.
            this.packageException = G2sXml.readInt(element, "packageException");
            final TransferState transfer = G2sXml.readEnum(element, "transferState", TransferState::getInstance);
            if (transfer != null) {
                this.transferState = transfer;
            }
            // With several children the last one wins; with none, the current transfer status is
            // kept.
            for (final Element child : G2sXml.children(element, "packageTransferStatus")) {
                this.packageTransferStatus = new PackageTransferStatus(G2sXml.readLong(child, "transferId"),
                        G2sXml.readString(child, "transferLocation"), G2sXml.readString(child, "transferParameters"),
                        G2sXml.readEnum(child, "transferType", TransferType::getInstance));
            }
        }

        /** Writes this status onto a {@code packageStatus} element. */
        public void writeTo(final Element element) {
            G2sXml.write(element, "packageId", this.packageId);
            G2sXml.write(element, "packageState", this.packageState);
            G2sXml.write(element, "packageException", this.packageException);
            G2sXml.write(element, "transferState", this.transferState);
            // Read once so that the null check and the writes below use the same transfer.
            final PackageTransferStatus transfer = this.packageTransferStatus;
            if (transfer != null) {
                final Element child = G2sXml.addChild(element, "packageTransferStatus");
                G2sXml.write(child, "transferId", transfer.getTransferId());
                G2sXml.write(child, "transferLocation", transfer.getTransferLocation());
                G2sXml.write(child, "transferParameters", transfer.getTransferParameters());
                G2sXml.write(child, "transferType", transfer.getTransferType());
            }
        }

        @Override
        public String toString() {
            final PackageTransferStatus transfer = this.packageTransferStatus;
            return "package " + this.packageId + " [" + this.packageState + ", exception " + this.packageException
                    + ", transfer " + this.transferState + (transfer == null ? "" : " #" + transfer.getTransferId())
                    + "]";
        }
    }

    /**
     * The transfer of a package the host asked for ({@code packageTransferStatus}): its id, where from or to, and how.
     */
    public static class PackageTransferStatus {

        private final long transferId;
        private final String transferLocation;
        private final String transferParameters;
        private final TransferType transferType;

        public PackageTransferStatus(final long transferId, final String transferLocation,
                final String transferParameters, final TransferType transferType) {
            this.transferId = transferId;
            this.transferLocation = transferLocation;
            this.transferParameters = transferParameters;
            this.transferType = transferType;
        }

        public long getTransferId() {
            return this.transferId;
        }

        public String getTransferLocation() {
            return this.transferLocation;
        }

        public String getTransferParameters() {
            return this.transferParameters;
        }

        public TransferType getTransferType() {
            return this.transferType;
        }
    }
}
