package com.caldanix.rge.watchdog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.core.utils.ZipUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.license.LicenseInfo;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.threads.UberThreadFactory;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.types.TwoTuple;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.RuntimeUtil;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * WatchDog Thread Implementation that restarts a watched application.
 */
public class WatchDog extends LongRunningThreadSkeleton  {
    /**
     * Runs the watched application as a child process, restarts it whenever it exits, and exposes
     * status and control through JMX.
     */
    private static final ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(WatchDog.class);
    //Delete zip after getting to 10, so we never have more than 9 zip files.
    private static final int MAX_FILES_TO_KEEP = 10;
    /**
     * Zero padding keeps file names sorting in number order. For example, 7 becomes
     * debug-00007.zip.
     */
    private static final int PAD_SIZE = 5;
    /**
     * Delay, in seconds, between passes of execute.
     */
    private static final int RESPAWN_TIMEOUT = 1;
    /**
     * Group 1 captures the numeric part used both for ordering and for choosing the next number.
     */
    private static final Pattern ZIP_FILE_PATTERN = Pattern.compile("debug\\-(\\d+).zip");
    private final String appName;
    private final AtomicBoolean appRestarting;
    private final AtomicReference<WatchDogMXBean.AppStatus> engineStatus;
    private final AtomicInteger lastExitCode;
    private final AtomicReference<Calendar> lastStartDate;
    private final File lockFile;
    private final AtomicReference<Process> process;
    private final AtomicBoolean restartApp;
    private final AtomicLong startCount;
    private final UberThreadFactory threadFactory;
    private final File workDir = new File(UberEnvironment.getRootDirectory(), "watch-dog");

    /**
     * JVM Entry Point
     *
     * @param args Command Line Arguments.
     */
    public static void main(final String[] args) {
        // With the wrong argument count the JVM exits with status 0.
        if (args.length != 1) {
            LOGGER.errorf("WatchDog [APP to Restart]");
            SystemUtil.exitJvm(0);
        }

        ModernLogger logger = LoggerFacade.getInstanceByClassName(WatchDog.class, "watchdog");

        logger.infof("---------------------------------------------------------------------");
        logger.infof("WatchDog");
        logger.infof("JMX Enabled      : " + JMXUtil.isEnabled());
        logger.infof("Log4j Config File: " + Log4jUtil.getLog4j2ConfigurationFileUrl());
        logger.infof("Log4j Debug      : " + Log4jUtil.isDebugEnabled());
        logger.infof("App Name         : " + args[0]);
        logger.infof("---------------------------------------------------------------------");

        new WatchDog(args[0]).init();
    }

    public WatchDog(final String appName) {
        super("WatchDog", LOGGER);
        // getLockFile is overridable and called before appName is set, so an override must not
        // depend on appName.
        this.lockFile = getLockFile();
        this.appName = appName;
        this.engineStatus = new AtomicReference<>(WatchDogMXBean.AppStatus.UNKNOWN);
        // MIN_VALUE marks that no exit code has been recorded yet.
        this.lastExitCode = new AtomicInteger(Integer.MIN_VALUE);
        this.lastStartDate = new AtomicReference<>(DateUtil.ZERO_CALENDAR);
        this.startCount = new AtomicLong();
        this.restartApp = new AtomicBoolean(true);
        this.process = new AtomicReference<>();
        this.appRestarting = new AtomicBoolean(false);
        this.threadFactory = UberThreadFactoryImpl.newInstance("Watch Dog Thread Factory", "Watch Dog Thread Group");

        try {
            JMXUtil.publish(JMXUtil.newObjectName("com.caldanix:Thing=RGE Watchdog,Type=Watchdog,Name=Stats"), new WatchDogMXBeanImpl());
        } catch (JMXUtilException e) {
            LOGGER.errorf(e, "Could not publish watchdog.");
        }
        // On JVM shutdown the hook tries to stop the child application as well.
        RuntimeUtil.addShutdownHook(new Hook());
    }

    /** {@inheritDoc} */
    @Override
    public void execute() {
        LOGGER.debugf("Executing Watch Dog.  Restart app? %b.", isRestartApp());

        if (isRestartApp()) {
            LOGGER.debugf("Wait for app to stop running.");

            // This blocks until the lock on the lock file can be taken, i.e. until the holder has
            // released it.
            waitForAppToExit();

            LOGGER.debugf("App is not running.");

            // The restart flag is checked again because it may have been cleared over JMX while
            // waiting. cleanStart blocks until the started process exits.
            if (isRestartApp() && checkForValidLicense()) {
                cleanStart();
            }
        }

        ThreadUtil.sleep(TimeUnit.SECONDS.toMillis(RESPAWN_TIMEOUT));
    }

    /**
     * Checks to see if the licenseInfo for the app is valid.
     *
     * @return True if the license is valid.
     */
    protected boolean checkForValidLicense() {
        LOGGER.debugf("Checking for a valid license");

        // With no license the check passes. getLicense is called twice, so an override should
        // return a stable value.
        boolean valid = (getLicense() != null) ? getLicense().isValid() : true;

        LOGGER.debugf("Valid license: %b.", valid);

        if (!valid) {
            LOGGER.errorf("%s does not have a valid license.", appName);
        }
        return valid;
    }

    /**
     * Creates a file with debugging information.
     * Information in this file comes from situations where application has
     * halted unexpectantly.
     *
     * @return True if all the files were successfully placed into the debugging file.
     */
    protected boolean createDebugFile() {
        String debugFileName = getDebugFileName();

        LOGGER.infof("Creating %s to capture previous debug information.", debugFileName);

        try {
            // Captures the conf, logs and license folders as they stand before the next start.
            ZipUtil.createZip(debugFileName, getDebugFolders());
        } catch (ZipUtil.ZipUtilException e) {
            LOGGER.errorf("Could not create zip file %s", e.getMessage());

            return false;
        }

        return true;
    }

    /**
     * Deletes the oldest zip files. We only store MAX_FILES_TO_KEEP.
     * Won't store any more than that and will delete the oldest
     * zip files if it exceeds the threshold.
     *
     * @return True if oldest file has been deleted or number of files have not been
     * reached.
     */
    protected boolean deleteOldestZipFiles() {
        List<TwoTuple<Long, File>> fileDates = getZipFilesInOrder();

        //We created this file so we always have +1 zip files then what we want to keep.
        while (fileDates.size() >= MAX_FILES_TO_KEEP) {
            TwoTuple<Long, File> fileDate = fileDates.remove(0);

            LOGGER.infof("Deleting %s debug zip file.", fileDate.getB().getAbsolutePath());
            FileUtil.delete(fileDate.getB());
        }

        return true;
    }

    /**
     * The status of the application.
     *
     * @return A String representation of what the status of the application.
     */
    protected String getAppStatus() {
        // Returns the enum constant name, e.g. NOT_RUNNING, not its facet.
        return engineStatus.get().name();
    }

    /**
     * Gets a new debug file name and stores it in the work directory.
     *
     * @return The debug file name with the absolution path attached to the filename.
     */
    protected String getDebugFileName() {
        return new File(workDir, getNextDebugFileName()).getAbsolutePath();
    }

    /**
     * A list of files and folders that contain information that should
     * be stored in the debug file.
     *
     * @return A list of paths that contain debugging information.
     */
    protected List<String> getDebugFolders() {
        List<String> debugFolders = new ArrayList<>();
        String rootDir = UberEnvironment.getRootDirectory();
        File f = new File(rootDir);

        debugFolders.add(f.getPath() + File.separator + "conf");
        debugFolders.add(f.getPath() + File.separator + "logs");
        debugFolders.add(f.getPath() + File.separator + "license");

        return debugFolders;
    }

    /**
     * Extracts the last exit code from the application that was started
     * by the WatchDog process.
     *
     * @return Application exit code.
     */
    protected int getLastExitCode() {
        return lastExitCode.get();
    }

    /**
     * A Date that denotes the last time the application was started.
     *
     * @return A Date if the software has been restarted at least once.
     * A default date if the software has not been restarted.
     */
    protected Date getLastStartDate() {
        return lastStartDate.get().getTime();
    }

    /**
     * Returns a license information.
     *
     * @return Always null. Subclasses should override to
     * return the license needed to start the application.
     */
    protected LicenseInfo getLicense() {
        return null;
    }

    /**
     * The lock file.
     *
     * @return A File to check the application state.
     */
    protected File getLockFile() {
        return new File(workDir, "watchdog.lck");
    }

    /**
     * Generates the next zip file debug so that there is a unique file
     * and the rolling of the zip files can occur.
     *
     * @return The next debug file name. Example: debug-00001.zip. This is so debug files
     * do not overlap by the sorted date.
     */
    protected String getNextDebugFileName() {
        List<TwoTuple<Long, File>> files = getZipFilesInOrder();

        // The list is sorted by number, so the last entry holds the highest. Starting from
        // debug-00004.zip gives debug-00005.zip.
        if (files.size() > 0) {
            String fileName = files.get(files.size() - 1).getB().getName();

            // A .zip that does not match the pattern gives -1, so the next number becomes 0.
            int fileNumber = getDebugFileNumber(fileName);

            return getDebugFileName(fileNumber + 1);
        } else {
            return getDebugFileName(0);
        }
    }

    /**
     * The total number of times the application has been restarted.
     *
     * @return A long representing the total number of times the application has
     * been restarted.
     */
    protected long getStartCount() {
        return startCount.get();
    }

    /**
     * Indictor that denotes when to start/stop the application.
     *
     * @return True if the application should start.
     */
    protected boolean isRestartApp() {
        return restartApp.get();
    }

    /**
     * Sets the state of the application restart operation.
     *
     * @param restart True if the application should be restarted at the next wakeup interval.
     */
    protected void setRestartApp(final boolean restart) {
        LOGGER.infof("Watch Dog instructed to %s %s.", restart ? "restart" : "stop watching", appName);
        restartApp.set(restart);
    }

    /**
     * Starts the application.
     */
    protected void startApp() {
        LOGGER.infof("Watch Dog instructed to start %s (%s/%s).", appName, Boolean.toString(appRestarting.get()), engineStatus.get());

        // This only prevents overlap during cleanStart's cleanup phase. Once the process has been
        // launched the flag is already false.
        if (appRestarting.get()) {
            LOGGER.infof("%s is already restarting.", appName);
            return;
        } else if (!appRestarting.get() && engineStatus.get() == WatchDogMXBean.AppStatus.NOT_RUNNING) {
            // cleanStart blocks until the process exits, so it runs on its own thread to keep the
            // JMX call from hanging.
            ThreadManagerUtil.newInstance(threadFactory, new ShortRunningThread() {
                /** {@inheritDoc} */
                @Override
                protected void execute() {
                    cleanStart();
                }
            }).start();
        }

        LOGGER.infof("Finished starting %s (%s)", appName, engineStatus.get());
    }

    /**
     * Shutdown the application.
     */
    protected void stopApp() {
        LOGGER.infof("Watch Dog instructed to stop %s (%s).", appName, engineStatus.get());

        // Nothing is done unless the status is RUNNING.
        if (engineStatus.get() == WatchDogMXBean.AppStatus.RUNNING) {
            Process p = process.get();

            // Without a child handle, the app was found through the lock file rather than started
            // by this watchdog, so it is asked to stop over JMX.
            if (p != null) {
                p.destroy();
            } else {
                final String jmxUrl = "service:jmx:rmi:///jndi/rmi://localhost:30401/jmxrmi";

                try {
                    WatchedAppMXBean proxy =
                            JMXUtil.newProxy(WatchedAppMXBean.class, jmxUrl, WatchedAppMXBean.OBJECT_NAME);

                    proxy.stopApp();
                } catch (JMXUtilException e) {
                    LOGGER.errorf(e, "Could not send JMX message.");
                }
            }

            LOGGER.infof("Signal to stop has been sent to %s (%s).", appName, engineStatus.get());
        }
    }

    /**
     * Blocking operation that waits for the application to release
     * the lock file.
     *
     * @return True if the lock was obtained; false if an error occurred.
     */
    protected boolean waitForAppToExit() {
        LOGGER.infof("Checking to see if %s is already running. " + "Lock file already exists? %s", appName, lockFile.exists());

        FileChannel channel = null;
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();

            // tryLock returns null when another process holds the lock, which is taken to mean the
            // app is running.
            FileLock lock = channel.tryLock();

            if (null == lock) {
                LOGGER.infof("%s is already running. Waiting for the application to exit.", appName);
                engineStatus.set(WatchDogMXBean.AppStatus.RUNNING);
                // Blocks until the application releases the lock, normally when it exits.
                lock = channel.lock();
            }

            LOGGER.infof("%s is not running", appName);

            lock.release();

            channel.close();
            engineStatus.set(WatchDogMXBean.AppStatus.NOT_RUNNING);

            return true;
        } catch (Exception e) {
            LOGGER.errorf("Error waiting for app. %s", e.getMessage());

            return false;
        } finally {
            // Closing here also covers the error path, where the lock may never have been released
            // or the channel closed.
            StreamUtil.close(raf);
            StreamUtil.close(channel);
        }
    }

    /**
     * Deletes the oldest debug zip files, creates a new debug file and
     * starts the application.
     */
    void cleanStart() {
        // The flag keeps starts from overlapping. It is held until the child has been launched and
        // is cleared inside startAppProcess, because that call blocks for the whole life of the child.
        if (!appRestarting.compareAndSet(false, true)) {
            return;
        }
        Process running = process.get();

        if (running != null && running.isAlive()) {
            appRestarting.set(false);
            return;
        }
        deleteOldestZipFiles();
        createDebugFile();
        // The return values of the zip steps are ignored, so the app starts even if debug capture
        // fails.
        startAppProcess();
    }

    /**
     * Creates the name of the debug zip file.
     *
     * @param number The number in sequential order.
     * @return The name of the debug file name. Example: debug-00001.zip. This is so debug files
     * do not overlap by the sorted date.
     */
    private String getDebugFileName(final int number) {
        return "debug-" + TextUtil.padLeftZero(number, PAD_SIZE) + ".zip";
    }

    /**
     * Extracts the debug file number out of the file.
     *
     * @param fileName The name of the debug file name. Example: debug-00001.zip
     * @return The unique number assigned to the debug file name.
     */
    private int getDebugFileNumber(final String fileName) {
        Matcher matcher = ZIP_FILE_PATTERN.matcher(fileName);

        if (matcher.find()) {
            // Digits larger than int range make parseInt throw NumberFormatException.
            return Integer.parseInt(matcher.group(1));
        }

        return -1;
    }

    /**
     * Retrieves the debug zip files ordered by their debug file number.
     *
     * @return A list of debug files from lowest to highest number.
     */
    private List<TwoTuple<Long, File>> getZipFilesInOrder() {
        File[] files = workDir.listFiles((dir, name) -> {
                                       return name.endsWith(".zip");
                                   });

        LinkedList<TwoTuple<Long, File>> fileDates = new LinkedList<>();

        // listFiles returns null when the work directory does not exist
        if (files == null) {
            return fileDates;
        }

        for (File file : files) {
            fileDates.add(new TwoTuple<>(Long.valueOf(getDebugFileNumber(file.getName())), file));
        }

        // Ordering is by extracted number, not file date. Non-matching files (-1) come first and
        // are deleted first.
        Collections.sort(fileDates, (first, second) -> first.getA().compareTo(second.getA()));

        return fileDates;
    }

    /**
     * Initializes the watchdog application.
     */
    private void init() {
        ThreadManagerUtil.setExitOnMemoryException(true);
        // The last argument is passed as false, unlike the other calls, which do not pass it.
        ThreadManagerUtil.newInstance(threadFactory, this, "WatchDog", false).start();
    }

    /**
     * Starts the application used by the WatchDog as an OS process and
     * waits for it to exit.
     *
     * @return True if the application was successfully started.
     */
    private boolean startAppProcess() {
        try {
            LOGGER.infof("Starting %s.", appName);

            // appName is used as the single command token, so it cannot include arguments.
            ProcessBuilder pb = new ProcessBuilder(appName);
            pb.inheritIO();
            Process p;

            try {
                p = pb.start();
                process.set(p);
            } finally {
                appRestarting.set(false);
            }
            lastStartDate.set(DateUtil.newInstance());
            startCount.incrementAndGet();
            engineStatus.set(WatchDogMXBean.AppStatus.RUNNING);
            // Blocks this thread until the child exits. The status stays RUNNING throughout.
            lastExitCode.set(p.waitFor());
            // Process is terminal at this point
            process.set(null);
            LOGGER.infof("%s has stop running with exit code %s.", appName, lastExitCode.get());
            engineStatus.set(WatchDogMXBean.AppStatus.NOT_RUNNING);
        } catch (Exception e) {
            LOGGER.errorf(e, "Error starting %s", appName);

            return false;
        }

        return true;
    }

    /**
     * Shutdown hook.
     */
    private class Hook extends ShortRunningThread {
        Hook() {
            super(Hook.class, "hook");
        }

        /** {@inheritDoc} */
        @Override
        public void execute() {
            stopApp();
        }
    }

    /**
     * Defaults implementation of the Watch Dog MBeans interface.
     */
    private class WatchDogMXBeanImpl implements WatchDogMXBean {
        WatchDogMXBeanImpl() {
            super();
        }

        /** {@inheritDoc} */
        @Override public String getAppStatus() {
            return WatchDog.this.getAppStatus();
        }

        /** {@inheritDoc} */
        @Override public int getLastExitCode() {
            return WatchDog.this.getLastExitCode();
        }

        /** {@inheritDoc} */
        @Override public Date getLastStartDate() {
            return WatchDog.this.getLastStartDate();
        }

        /** {@inheritDoc} */
        @Override public long getStartCount() {
            return WatchDog.this.getStartCount();
        }

        /** {@inheritDoc} */
        @Override public boolean isRestartApp() {
            return WatchDog.this.isRestartApp();
        }

        /** {@inheritDoc} */
        @Override public void setRestartApp(final boolean restart) {
            WatchDog.this.setRestartApp(restart);
        }

        /** {@inheritDoc} */
        @Override public void startApp() {
            WatchDog.this.startApp();
        }

        /** {@inheritDoc} */
         @Override public void stopApp() {
            WatchDog.this.stopApp();
        }
    }
}
