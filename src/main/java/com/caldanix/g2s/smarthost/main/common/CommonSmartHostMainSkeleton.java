package com.caldanix.g2s.smarthost.main.common;

import com.caldanix.common.metadata.ToolMetadata;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatform;
import com.caldanix.gsa.common.services.http.HttpHostingServiceApi;
import com.caldanix.gsa.common.transcript.TranscriptManagerConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.GUID;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.RuntimeUtil;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;

/**
 * Base for SmartHost entry points. Subclasses must declare a public constructor taking a single
 * CommonSmartHostMainConfig, because bootstrap looks that constructor up reflectively.
 */
public abstract class CommonSmartHostMainSkeleton< //
        T extends CommonSmartHostMainConfig //
> extends LoggerProvider {

    /**
     * Holds an exclusive lock on watch-dog/watchdog.lck for the life of the JVM, so another
     * process can tell whether this one is still running.
     */
    private static class LockFileWorker extends ShortRunningThread {

        LockFileWorker() {
        }

        protected void execute() throws Exception {
            FileChannel channel = null;
            RandomAccessFile raf = null;

            try {
                // The path is relative to the environment root directory, and the watch-dog folder
                // must already exist or opening the file fails.
                String lockFile = UberEnvironment.getRootDirectory() + File.separator + "watch-dog"
                        + File.separator + "watchdog.lck";

                // Opened in "rw" mode because FileChannel.lock() needs a writable channel for an
                // exclusive lock.
                raf = new RandomAccessFile(lockFile, "rw");
                channel = raf.getChannel();
                channel.lock();
                // Sleeps forever so the finally block never runs while the process is alive;
                // closing the file would release the lock.
                ThreadUtil.sleep(Long.MAX_VALUE);
            } catch (Exception e) {
                // A lock failure is only logged. Startup continues without the lock.
                LoggerFacade.errorf(e, "Error locking watchdog file");
                return;
            } finally {
                StreamUtil.close(raf);
                StreamUtil.close(channel);
            }
        }
    }

    /**
     * Runs on JVM exit and flushes log4j before printing the stop message, so buffered log lines
     * are not lost.
     */
    private static class ShutdownHook extends ShortRunningThread {
        private final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> clazz;

        ShutdownHook(
                final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> clazz) {
            super(ShutdownHook.class, "shutdown-hook");
            this.clazz = clazz;
        }

        public void execute() {
            Log4jUtil.shutdown();
            SystemUtil.println(clazz.getCanonicalName() + " has been stopped gracefully.");
        }
    }

    /**
     * Startup entry point. Any exception here is logged rather than rethrown, so a failed start
     * leaves the JVM running unless start() itself exits it.
     */
    public static final void bootstrap(final CommonSmartHostMainConfig config, final String[] args) {
        SystemUtil.println(config.getMainClass().getCanonicalName() + " has started.");

        try {
            // Under Eclipse the environment is set up first, so the root directory used by the
            // lock worker is resolved correctly.
            if (EclipseUtil.isInsideOfEclipse()) {
                EclipseUtil.setupRunEnvironment(config.getEnvironmentalName(), true);
            }

            // Started before anything else so the lock is held as early as possible. It runs on a
            // daemon-style background thread and does not block.
            lockFile();
            // initialize (load) the schema information
            G2SSchemaVersion.autoLoad(null);
            // have any out of memory exceptions -1 the jvm
            ThreadManagerUtil.setExitOnMemoryException(true);
            // add a shutdown hook
            RuntimeUtil.addShutdownHook(new ShutdownHook(config.getMainClass()));
            // create a instance and start it up
            @SuppressWarnings({ "rawtypes", "unchecked" })
            ClassUtil.UberConstructor<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> constructor = //
                    ClassUtil.getConstructor(config.getMainClass(),
                            new Class[] { CommonSmartHostMainConfig.class });
            // Raw types are needed because the generic constructor returns a wildcard type that
            // cannot be called on directly.
            @SuppressWarnings("rawtypes")
            CommonSmartHostMainSkeleton smartHostMain = constructor.newInstance(new Object[] { config });
            // The return value is ignored here; start() validates again and exits the JVM on
            // failure.
            smartHostMain.validate();
            smartHostMain.start();
        } catch (Exception e) {
            LoggerFacade.errorf(e, "Error starting %s", config.getProductName());
        }
    }

    private static void lockFile() {
        ThreadManagerUtil.newInstance(new LockFileWorker(), "lock-file", true).start();
    }

    /**
     * SmartHost configuration parameters
     */
    private final CommonSmartHostMainConfig config;

    protected CommonSmartHostMainSkeleton( //
            final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> mainClass, //
            final CommonSmartHostMainConfig config) {
        // The logger is named after the concrete main class and the environment, so each product
        // logs under its own name.
        super(LoggerFacade.getInstanceByClassName(mainClass, config.getEnvironmentalName()));
        this.config = config;
    }

    /**
     * Logs the banner, validates, makes sure a unique id exists and is persisted, sets up
     * transcripts, then starts the platform and blocks until it either initializes or fails.
     */
    public void start() throws CommonSmartHostMainException {

        // get the version information
        InterfaceProductVersion version = getVersion();

        // get some info to log
        boolean jmxEnabled = JMXUtil.isEnabled();

        // getLog4j2ConfigurationFileUrl is called twice; the ternary only unwraps the value when
        // it is present.
        File log4jFile = //
                (Log4jUtil.getLog4j2ConfigurationFileUrl().isPresent() ? //
                        UrlUtil.getFile(Log4jUtil.getLog4j2ConfigurationFileUrl().get()) : //
                        null //
                );

        // log the startup information
        infof("---------------------------------------------------------------------");
        infof("Product Name        : %s [%s]", config.getProductName(), version.getProductName());
        infof("Product Description : %s", version.getProductDescription());
        infof("Product Version     : %s", version.getVersionFull());
        infof("Build Date          : %s", version.getBuildDate());
        infof("Mode                : Engine");
        infof("JMX Enabled         : %s", jmxEnabled);
        infof("Log4j Properties    : %s [%s]", //
                Log4jUtil.getLog4jConfigurationProperty(), //
                log4jFile == null ? "NOT FOUND" : log4jFile.getAbsolutePath());
        infof("Log4j Debug         : %s", Log4jUtil.isDebugEnabled());
        infof("Log4j Filename      : %s", Log4jUtil.getDiscoveredConfigurationFile());
        logExtraInfo();
        infof("---------------------------------------------------------------------");

        // Runs before validate(), so a subclass license check can stop startup before any
        // configuration work is done.
        validateLicense();

        // we are going to validate the config as well, if it fails we are done
        if (!validate()) {
            // Exits with -1 here instead of throwing, so a bad config stops the whole process
            // rather than just this call.
            SystemUtil.exitJvm(-1);
        }

        // get the config options
        CommonSmartHostConfigOptions options = getConfigOptions();
        // Subclasses must return options; a null fails here, before the UUID step dereferences it.
        ValidateUtils.notNull(options, "The options cannot be null");

        // do we have a uuid
        if (options.getUniqueIdentifier() == null) {
            // A GUID is generated once and saved straight away, so later starts reuse the same
            // identifier.
            options.setUniqueIdentifier(new GUID());
            saveConfigOptions(options);
        }

        // configure transcripts
        configureTranscripts(options);

        // register a new version tool metadata
        saveToolMetadata();

        // Every failure from building or starting the platform is wrapped in
        // CommonSmartHostMainException for the caller.
        try {
            // build our configuration
            SmartHostConfig smartHostConfig = buildConfiguration();
            // create the platform
            SmartHostPlatform platform = new SmartHostPlatform();
            // ask the platform to startup
            platform.startAsync(smartHostConfig);
            // wait for the platform to startup
            while (!platform.isFailedToStart() && !platform.isInitialized()) {
                // Polls once a second with no timeout. A failed start is reported after the loop.
                UberDuration.C_1_SECOND.sleep();
            }
            if (platform.isFailedToStart()) {
                throw new IllegalStateException("The platform failed to start");
            }
            // enable the host service
            platform.enableHostService();
        } catch (Exception e) {
            throw new CommonSmartHostMainException(e);
        }
    }

    /**
     * The default action is to just say valid.
     * @return true if it is valid, false if not
     */
    public boolean validate() {
        // Subclasses override this to reject their configuration. Returning false makes start()
        // exit the JVM.
        return true;
    }

    /**
     * The default action - do nothing
     */
    public void validateLicense() {
        // do nothing
    }

    /**
     * Called from start() after transcripts and tool metadata are set up.
     */
    protected abstract SmartHostConfig buildConfiguration();

    /**
     * The default turns transcript version 1 off entirely.
     */
    protected void configureT1(final CommonSmartHostConfigOptions options) {
        TranscriptManagerConfig.getInstance().setEnabled(false);
    }

    /**
     * This is final and guarded by SystemUtil.isAlwaysFalse, so the transcript 2 engine starts
     * only if that check returns true.
     */
    protected final void configureT2(final CommonSmartHostConfigOptions options) {
        if (SystemUtil.isAlwaysFalse("unknown")) {
            Transcript2EngineConfig.Builder t2ConfigBuilder = Transcript2EngineConfig.builder()
                    .dbTranscriptEnabled(false);

            t2ConfigBuilder.rootClass(this.config.getMainClass())
                    .uniqueIdentifier(options.getUniqueIdentifier());
            Transcript2EngineConfig t2Config = t2ConfigBuilder.build();
            Transcript2EngineImplFacade
                    .start(G2SSchemaVersion.getInstance(options.getSchemaVersion()), t2Config);
        }
    }

    /**
     * Derived classes can override to supply the transcript configuration.
     *
     * @param options the config options
     */

    protected void configureTranscripts(final CommonSmartHostConfigOptions options) {
        // Order matters: T1 is configured first, then T2.
        configureT1(options);
        configureT2(options);
    }

    /**
     * This will return the configuration of the SmartHost
     *
     * @return the smart host config parameters
     */
    protected final CommonSmartHostMainConfig getConfig() {
        return this.config;
    }

    protected abstract CommonSmartHostConfigOptions getConfigOptions();

    protected abstract InterfaceProductVersion getVersion();

    /**
     * Log any derived class information
     */
    protected void logExtraInfo() {

    }

    /**
     * Get a hook to push out static html content when the http hosting service
     * comes online
     *
     * @param api the http hosting service
     */
    protected void publishHttpContent(final HttpHostingServiceApi api) {

    }

    /**
     * Called only when a new unique identifier has just been assigned.
     */
    protected void saveConfigOptions(final CommonSmartHostConfigOptions options) {
        options.save();
    }

    /**
     * Failures are logged and swallowed, so missing tool metadata never stops startup.
     */
    protected void saveToolMetadata() {
        try {

            // initialize the schemas
            List<ToolMetadata.ToolMetadataSchema> schemas = new ArrayList<>();
            // when we update the schemas we also need to update the GUI
            schemas.addAll(G2SSchemaVersion.getAllVersions());
            // get our properties we will discover
            Properties props = PropertiesUtil.cloneSystemProperties();
            // create the tool metadata
            ToolMetadata.newInstance(this.getVersion(), null, schemas, props,
                    G2SSchemaVersion.getDefault());
        } catch (Exception e) {
            // The errors this catches are only logged, so startup continues.
            LoggerFacade.errorf(e, "We caught a problem with the ToolMetadata");
        }
    }
}
