/*
 * Starts the host process and keeps it supervised. bootstrap runs a fixed sequence of steps: it
 * starts a thread that holds an exclusive lock on a watchdog file, clears rolled-over log files,
 * auto-loads the schema version, and makes the thread manager exit on memory errors. It then
 * registers a shutdown hook and publishes a JMX bean. After that it builds the concrete main class
 * named in the config by reflection and calls validate and then start on it. Subclasses supply the
 * configuration, options and version. configureTranscripts adds a REST transcript engine that
 * writes to file only on top of the inherited transcript setup.
 */
package com.caldanix.rge.main;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptions;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainConfig;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainSkeleton;
import com.caldanix.gsa.common.services.http.HttpHostingServiceApi;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.rge.core.types.RgeConfigOptions;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineConfig;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;
import com.caldanix.rge.watchdog.WatchedAppMXBean;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.Log4jUtil;
import uber.prime.utils.RuntimeUtil;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.jmx.JMXUtil;

public abstract class RgeSmartHostMainSkeleton
extends CommonSmartHostMainSkeleton<RgeSmartHostMainConfig> {
	/**
	 * Any exception thrown by a step is logged under the product name and swallowed, so bootstrap
	 * returns normally and every step after the failing one is skipped.
	 */
	public final static void bootstrap(final RgeSmartHostMainConfig config, final String[] args) {
		SystemUtil.println(config.getMainClass().getCanonicalName() + " has started.");
		try {
			if (EclipseUtil.isInsideOfEclipse()) {
				EclipseUtil.setupRunEnvironment(config.getEnvironmentalName(), false);
			}

			// The lock is taken on its own thread, so bootstrap carries on without waiting for the
			// lock to be granted.
			lockFile();
			cleanLogFiles();
			G2SSchemaVersion.autoLoad(null);
			ThreadManagerUtil.setExitOnMemoryException(true);
			RuntimeUtil.addShutdownHook(new ShutdownHook(config.getMainClass()));
			JMXUtil.publish(JMXUtil.newObjectName("com.caldanix:Thing=RGE Watchdog,Type=Watched App,Name=Stats"), new WatchedImpl());

			// The main class must declare a constructor whose only parameter type is exactly
			// RgeSmartHostMainConfig, because that is the signature looked up here.
			final ClassUtil.UberConstructor<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> constructor =
				ClassUtil.<CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>>getConstructor(
						config.getMainClass(),
						new Class<?>[] { RgeSmartHostMainConfig.class });

			final CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig> smartHostMain =
				constructor.newInstance(new Object[] { config });
			// start follows validate without looking at its result, so a subclass that must stop
			// startup has to throw, which lands in the catch below.
			smartHostMain.validate();
			smartHostMain.start();
		} catch (final Exception e) {
			LoggerFacade.errorf(e, "Error starting %s", config.getProductName());
		}
	}

	protected static void lockFile() {
		ThreadManagerUtil.newInstance(new LockFileWorker(), "lock-file", true).start();
	}

	/**
	 * Clean up any log files previously rolled over.
	 */
	private static void cleanLogFiles() {
		Log4jUtil.cleanRolledFiles();
	}

	protected RgeSmartHostMainSkeleton(final Class<? extends RgeSmartHostMainSkeleton> mainClass, final RgeSmartHostMainConfig config) {
		super(mainClass, config);
	}
	/**
	 * Accepts every configuration here; subclasses override this to add real checks.
	 */
	@Override
	public boolean validate() {
		return true;
	}

	public void validateLicense() {
		return;
	}

	protected abstract SmartHostConfig buildConfiguration();

	/**
	 * Builds an engine config keyed by the main class and the options' unique identifier, with
	 * file transcripts on and database transcripts off, and starts it. RgeAdminService later
	 * attaches its forwarder to the engine taken from this same facade.
	 */
	protected void configureRgeRestTranscript(final RgeConfigOptions options) {
		final RgeRestTranscriptEngineConfig.Builder builder =
			new RgeRestTranscriptEngineConfig.Builder(getConfig().getMainClass(), options.getUniqueIdentifier());
		builder.fileTranscriptEnabled(true).dbTranscriptEnabled(false);
		RgeRestTranscriptEngineImplFacade.start(builder.build());
	}

	protected void configureT2(final RgeConfigOptions options) {
		getConfig().getMainClass();
	}

	/**
	 * The inherited transcript setup runs first. The cast then relies on getConfigOptions
	 * returning RgeConfigOptions, and any other options type would throw ClassCastException.
	 */
	@Override
	protected void configureTranscripts(final CommonSmartHostConfigOptions options) {
		super.configureTranscripts(options);
		configureRgeRestTranscript((RgeConfigOptions)options);
	}

	@Override
	protected abstract RgeConfigOptions getConfigOptions();

	protected abstract InterfaceProductVersion getVersion();

	protected void logExtraInfo() {
		return;
	}

	protected void publishHttpContent(final HttpHostingServiceApi reference) {
		return;
	}

	/**
	 * Creates the watch-dog directory under the root directory and opens watchdog.lck in "rw"
	 * mode, which creates the file if it is absent. It then blocks in FileChannel.lock until it
	 * gets an exclusive lock on the whole file, and sleeps for Long.MAX_VALUE so the lock is held
	 * for the life of the process.
	 */
	private static class LockFileWorker extends ShortRunningThread {
		LockFileWorker() {
		}

		@Override
		protected void execute() throws Exception {
			RandomAccessFile raf = null;
			FileChannel channel = null;

			try {
				// The mkdirs result is not checked; if the directory is missing, opening the file
				// throws and the error is only logged.
				new File(UberEnvironment.getRootDirectory() + File.separator + "watch-dog").mkdirs();
				final String lockFile = UberEnvironment.getRootDirectory() + File.separator + "watch-dog" + File.separator + "watchdog.lck";
				raf = new RandomAccessFile(lockFile, "rw");
				channel = raf.getChannel();
				channel.lock();
				ThreadUtil.sleep(Long.MAX_VALUE);
			} catch (final Exception e) {
				LoggerFacade.errorf(e, "Error locking watchdog file");
			} finally {
				// Closing the file and channel releases the lock, so this is reached only if
				// locking fails or the sleep ends.
				StreamUtil.close(raf);
				StreamUtil.close(channel);
			}
		}
	}

	/**
	 * Log4j is shut down first, so the stop message goes to the console through SystemUtil rather
	 * than through the logger.
	 */
	@SuppressWarnings("synthetic-access")
	private static class ShutdownHook extends ShortRunningThread {
		private final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> clazz;

		ShutdownHook(final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> clazz) {
			super(ShutdownHook.class, "shutdown-hook");
			this.clazz = clazz;
		}

		@Override
		public void execute() {
			Log4jUtil.shutdown();

			SystemUtil.println(this.clazz.getCanonicalName() + " has been stopped gracefully.");
		}
	}

	/**
	 * JMX view of the process. The start time in epoch milliseconds and the uptime in milliseconds
	 * come from the JVM runtime MXBean.
	 */
	@SuppressWarnings("synthetic-access")
	private static class WatchedImpl implements WatchedAppMXBean {
		private static final long SLEEP_INTERVAL = 100;

		WatchedImpl() {
		}

		@Override
		public long getStartTime() {
			return JMXUtil.getRuntimeMXBean().getStartTime();
		}

		@Override
		public long getUpTime() {
			return JMXUtil.getRuntimeMXBean().getUptime();
		}

		/**
		 * Returns to the JMX caller at once; a separate thread waits SLEEP_INTERVAL (100 ms) and
		 * then exits the JVM with status 0.
		 */
		@Override
		public void stopApp() {
			LoggerFacade.errorf("RGE has been asked to shutdown via JMX.");

			final ShortRunningThread thread = new ShortRunningThread() {
				@Override
				protected void execute() {
					ThreadUtil.sleep(SLEEP_INTERVAL);
					SystemUtil.exitJvm(0);
				}
			};

			ThreadManagerUtil.newInstance(thread).start();
		}
	}
}
