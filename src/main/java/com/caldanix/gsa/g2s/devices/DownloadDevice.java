package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.download.DownloadAddPackage;
import com.caldanix.gsa.g2s.commands.download.DownloadCreatePackage;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2SDownloadTransferException;
import com.caldanix.gsa.g2s.core.enums.PackageState;
import com.caldanix.gsa.g2s.core.enums.TransferState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadDeviceDeletePackageCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S download device.
 */
public class DownloadDevice extends AbstractDevice {

    /**
     * The status of a download device.
     */
    public static class DownloadDeviceStatusImpl extends DeviceStatus {
    }

    /**
     * The profile of a download device.
     */
    public static class DownloadDeviceProfileImpl extends DeviceProfile {

        private volatile int authorizationWaitRetry;

        private volatile int ftpTransferTimeout = 30000;

        private volatile int httpTransferMaxRetries = 3;

        private volatile int httpTransferTimeout = 30000;

        private volatile long noResponseTimer = 30000L;

        public int getAuthorizationWaitRetry() {
            return this.authorizationWaitRetry;
        }

        public void setAuthorizationWaitRetry(final int authorizationWaitRetry) {
            this.authorizationWaitRetry = authorizationWaitRetry;
        }

        public int getFtpTransferTimeout() {
            return this.ftpTransferTimeout;
        }

        public void setFtpTransferTimeout(final int ftpTransferTimeout) {
            this.ftpTransferTimeout = ftpTransferTimeout;
        }

        public int getHttpTransferMaxRetries() {
            return this.httpTransferMaxRetries;
        }

        public void setHttpTransferMaxRetries(final int httpTransferMaxRetries) {
            this.httpTransferMaxRetries = httpTransferMaxRetries;
        }

        public int getHttpTransferTimeout() {
            return this.httpTransferTimeout;
        }

        public void setHttpTransferTimeout(final int httpTransferTimeout) {
            this.httpTransferTimeout = httpTransferTimeout;
        }

        public long getNoResponseTimer() {
            return this.noResponseTimer;
        }

        public void setNoResponseTimer(final long noResponseTimer) {
            this.noResponseTimer = noResponseTimer;
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, defaultDeviceId(DeviceClass.DOWNLOAD, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public DownloadDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.DOWNLOAD, host, dataElement);
    }

    @Override
    protected DeviceStatus newStatus() {
        return new DownloadDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public DownloadDeviceStatusImpl getStatus() {
        return (DownloadDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new DownloadDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public DownloadDeviceProfileImpl getProfile() {
        return (DownloadDeviceProfileImpl) getDeviceProfile();
    }

    // ---------------------------------------------------------------- packages and modules

    /** The packages of the device, by package id. */
    private final Map<String, G2sDownloadPackage> packages = new LinkedHashMap<>();

    /** The modules installed on the device, by module id. */
    private final Map<String, G2sDownloadModule> modules = new LinkedHashMap<>();

    /** The transfer exception of each package whose transfer ended in one, by package id. */
    private final Map<String, G2SDownloadTransferException> transferExceptions = new ConcurrentHashMap<>();

    /**
     * This is a relative path, resolved against the working directory of the process.
     */
    private volatile Path packageDirectory = Path.of("packages");

    public Path getPackageDirectory() {
        return this.packageDirectory;
    }

    /**
     * Sets the directory the package files of the device are kept in.
     *
     * @param packageDirectory the directory
     */
    public void setPackageDirectory(final Path packageDirectory) {
        this.packageDirectory = Objects.requireNonNull(packageDirectory, "packageDirectory");
    }

    private String fileNameOf(final String packageId) {
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, and the device id is put in front. For example, device 3 and package "pkg/1
        // a" give "packages/3-pkg_1_a.zip", so a package id cannot reach outside the package
        // directory.
        return this.packageDirectory.resolve(getDeviceId().getValue() + "-" + packageId.replaceAll("[^A-Za-z0-9._-]", "_")
                + ".zip").toString();
    }

    /**
     * Adds the package a {@code download.addPackage} names; its file is still to be transferred.
     *
     * @param command the command
     * @return the new package
     */
    public G2sDownloadPackage addPackage(final DownloadAddPackage command) {
        final G2sDownloadPackage pkg = new G2sDownloadPackage(command.getPackageId(), fileNameOf(command.getPackageId()));
        synchronized (this.packages) {
            this.packages.put(pkg.getPackageId(), pkg);
        }
        return pkg;
    }

    /**
     * Makes the package a {@code download.createPackage} asks for: a zip of the files of the modules, one folder
     * per module, which is then unpacked as any package is.
     *
     * @param command the command
     * @param packageModules the modules the package holds
     * @return the new package, available
     */
    public G2sDownloadPackage addPackage(final DownloadCreatePackage command,
            final Collection<G2sDownloadModule> packageModules) {
        final G2sDownloadPackage pkg = new G2sDownloadPackage(command.getPackageId(), fileNameOf(command.getPackageId()));
        try {
            // The directory is made before the zip is opened, because the output stream cannot
            // create missing parents. An UncheckedIOException from here is not caught below, so
            // the package is then neither stored nor returned.
            makePackageFilename(pkg);
            // The zip is closed at the end of this block, before unpack, so unpack reads a
            // complete file.
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Path.of(pkg.getFileName())))) {
                for (final G2sDownloadModule module : packageModules) {
                    zipModule(zip, module);
                }
            }
            // States are set only after unpacking succeeds; a failure anywhere in the try leaves
            // the package in ERROR.
            pkg.unpack();
            pkg.getStatus().update(PackageState.AVAILABLE);
            pkg.getStatus().update(TransferState.VALIDATED);
        } catch (final IOException e) {
            errorf("Cannot create package %s: %s", command.getPackageId(), e.getMessage());
            pkg.getStatus().update(PackageState.ERROR);
        }
        // The package is stored even when it ended in ERROR, so the host can see the failure
        // through getPackage.
        synchronized (this.packages) {
            this.packages.put(pkg.getPackageId(), pkg);
        }
        return pkg;
    }

    private static void zipModule(final ZipOutputStream zip, final G2sDownloadModule module) throws IOException {
        // A module with no file name, or whose path does not exist, still gets an empty
        // "moduleId/" folder, so every module has a folder in the package.
        final Path source = module.getFileName() == null ? null : Path.of(module.getFileName());
        if ((source == null) || !Files.exists(source)) {
            zip.putNextEntry(new ZipEntry(module.getModuleId() + "/"));
            zip.closeEntry();
            return;
        }
        if (Files.isRegularFile(source)) {
            // A single file goes in as "moduleId/fileName", keeping only its last name part.
            zip.putNextEntry(new ZipEntry(module.getModuleId() + "/" + source.getFileName()));
            Files.copy(source, zip);
            zip.closeEntry();
            return;
        }
        final List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            // Paths are collected and sorted before any entry is written, so the zip order does
            // not change from run to run. A directory with no regular files adds no entries at
            // all, not even the folder.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (final Path file : files) {
            zip.putNextEntry(new ZipEntry(module.getModuleId() + "/"
                    + source.relativize(file).toString().replace('\\', '/')));
            Files.copy(file, zip);
            zip.closeEntry();
        }
    }

    /**
     * Makes sure the directory of the package's file exists, so the file can be written.
     *
     * @param pkg the package
     */
    public void makePackageFilename(final G2sDownloadPackage pkg) {
        // The path is made absolute first, so a bare relative name still has a parent directory to
        // create.
        final Path parent = Path.of(pkg.getFileName()).toAbsolutePath().getParent();
        try {
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (final IOException e) {
            throw new UncheckedIOException("Cannot make the directory of " + pkg.getFileName(), e);
        }
    }

    /**
     * Gets a package.
     *
     * @param packageId the package id
     * @return the package, or null
     */
    public G2sDownloadPackage getPackage(final String packageId) {
        synchronized (this.packages) {
            return this.packages.get(packageId);
        }
    }

    /**
     * Gets the packages.
     *
     * @return a copy, in the order they were added
     */
    public List<G2sDownloadPackage> getPackages() {
        synchronized (this.packages) {
            return new ArrayList<>(this.packages.values());
        }
    }

    public boolean isValidPackageId(final String packageId) {
        return getPackage(packageId) != null;
    }

    /**
     * Moves a package to a state.
     *
     * @param pkg the package
     * @param state the state
     */
    public void updatePackage(final G2sDownloadPackage pkg, final PackageState state) {
        pkg.getStatus().update(state);
    }

    /**
     * Moves the transfer of a package to a state.
     *
     * @param pkg the package
     * @param state the state
     */
    public void updatePackage(final G2sDownloadPackage pkg, final TransferState state) {
        pkg.getStatus().update(state);
    }

    /**
     * Moves the transfer of a package to a state, with the exception it ended in.
     *
     * @param pkg the package
     * @param state the state
     * @param exception the exception
     */
    public void updatePackage(final G2sDownloadPackage pkg, final TransferState state,
            final G2SDownloadTransferException exception) {
        pkg.getStatus().update(state);
        // A null exception clears any exception an earlier transfer of the package left behind.
        if (exception == null) {
            this.transferExceptions.remove(pkg.getPackageId());
        } else {
            this.transferExceptions.put(pkg.getPackageId(), exception);
        }
    }

    /**
     * Applies the status the EGM reported for one of its packages (host side); a package the device does not know
     * yet is left to the next package list.
     *
     * @param reported the status, naming its package
     */
    public void updatePackage(final G2sDownloadPackage.PackageStatus reported) {
        final G2sDownloadPackage pkg = getPackage(reported.getPackageId());
        // A status for an unknown package is dropped without any error.
        if (pkg != null) {
            pkg.getStatus().update(reported);
        }
    }

    /**
     * Marks a package deleted, as a {@code download.deletePackage} asks.
     *
     * @param pkg the package
     * @param command the command
     */
    public void updatePackage(final G2sDownloadPackage pkg, final DownloadDeviceDeletePackageCommand command) {
        pkg.getStatus().update(PackageState.DELETED);
    }

    /**
     * Gets the exception the transfer of a package ended in.
     *
     * @param pkg the package
     * @return the exception, or null
     */
    public G2SDownloadTransferException getTransferException(final G2sDownloadPackage pkg) {
        return this.transferExceptions.get(pkg.getPackageId());
    }

    /**
     * Removes a package and its files.
     *
     * @param pkg the package (null does nothing)
     */
    public void deletePackage(final G2sDownloadPackage pkg) {
        if (pkg == null) {
            return;
        }
        synchronized (this.packages) {
            this.packages.remove(pkg.getPackageId());
        }
        // The stored transfer exception goes with the package, so a later package with the same id
        // starts clean.
        this.transferExceptions.remove(pkg.getPackageId());
        deleteQuietly(Path.of(pkg.getFileName()));
        // The package file and its ".content" path are both removed, whether either is a file or a
        // directory.
        deleteQuietly(Path.of(pkg.getFileName() + ".content"));
    }

    private void deleteQuietly(final Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(path)) {
            // Reverse order deletes the entries of a directory before the directory itself. The
            // first failure is logged as a warning and ends the walk, so some files can remain.
            for (final Path each : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.deleteIfExists(each);
            }
        } catch (final IOException e) {
            warnf("Cannot delete %s: %s", path, e.getMessage());
        }
    }

    /**
     * Installs a module.
     *
     * @param module the module
     */
    public void install(final G2sDownloadModule module) {
        synchronized (this.modules) {
            this.modules.put(module.getModuleId(), module);
        }
    }

    /**
     * Uninstalls a module.
     *
     * @param module the module
     */
    public void uninstall(final G2sDownloadModule module) {
        synchronized (this.modules) {
            this.modules.remove(module.getModuleId());
        }
    }

    /**
     * Gets the installed modules.
     *
     * @return a copy, in install order
     */
    public List<G2sDownloadModule> getModules() {
        synchronized (this.modules) {
            return new ArrayList<>(this.modules.values());
        }
    }

    /**
     * Gets the installed modules with the ids given (unknown ids are left out).
     *
     * @param moduleIds the ids
     * @return the modules, in the order of the ids
     */
    public List<G2sDownloadModule> getModules(final List<String> moduleIds) {
        final List<G2sDownloadModule> result = new ArrayList<>();
        synchronized (this.modules) {
            // The result follows the order of the ids given; an id listed twice gives its module
            // twice.
            for (final String moduleId : moduleIds) {
                final G2sDownloadModule module = this.modules.get(moduleId);
                if (module != null) {
                    result.add(module);
                }
            }
        }
        return result;
    }

    /**
     * Gets an installed module.
     *
     * @param moduleId the id
     * @return the module, or null
     */
    public G2sDownloadModule getModule(final String moduleId) {
        synchronized (this.modules) {
            return this.modules.get(moduleId);
        }
    }

    public boolean isInstalledModule(final String moduleId) {
        return getModule(moduleId) != null;
    }

    public boolean isInstalledModule(final G2sDownloadModule module) {
        return (module != null) && isInstalledModule(module.getModuleId());
    }

    /**
     * Replaces the packages with those the EGM reported (host side).
     *
     * @param reported the packages
     */
    public void updatePackages(final Collection<? extends G2sDownloadPackage> reported) {
        // Clearing and refilling happen under one lock, so getPackage never sees the map half
        // replaced. Among reported packages with the same id, the last one wins.
        synchronized (this.packages) {
            this.packages.clear();
            for (final G2sDownloadPackage pkg : reported) {
                this.packages.put(pkg.getPackageId(), pkg);
            }
        }
    }

    /**
     * Replaces the installed modules with those the EGM reported (host side).
     *
     * @param reported the modules
     */
    public void updateModules(final Collection<? extends G2sDownloadModule> reported) {
        // The same rules as for packages apply: the swap is done under the lock, and the last
        // module with a given id wins.
        synchronized (this.modules) {
            this.modules.clear();
            for (final G2sDownloadModule module : reported) {
                this.modules.put(module.getModuleId(), module);
            }
        }
    }

    private final List<DownloadScriptLogEntry> scripts = new CopyOnWriteArrayList<>();

    /**
     * Replaces the scripts with those the EGM reported (host side).
     *
     * @param reported the scripts
     */
    public void updateScripts(final Collection<? extends DownloadScriptLogEntry> reported) {
        this.scripts.clear();
        this.scripts.addAll(reported);
    }

    /**
     * Gets the scripts the EGM reported (host side).
     *
     * @return a copy
     */
    public List<DownloadScriptLogEntry> getScripts() {
        // The copy does not change when the scripts are replaced later.
        return new ArrayList<>(this.scripts);
    }

    /**
     * Replaces the locales the device supports with those it reported.
     *
     * @param reported the locale ids
     */
    public void update(final List<String> reported) {
        updateLocales(reported);
    }
}
