package com.caldanix.gsa.common.environment;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import uber.prime.logger.LoggerFacade;

/**
 * Logs, off the caller's thread, the environment the program runs in: Java, operating system,
 * processors, memory, working directory and JVM arguments.
 */
public final class EnvironmentThread implements Runnable {

    /**
     * Private: instances are made only by logEnvironment.
     */
    private EnvironmentThread() {
    }

    /**
     * Starts a daemon thread that logs the environment.
     */
    public static void logEnvironment() {
        final Thread thread = new Thread(new EnvironmentThread(), "environment-logger");
        // As a daemon thread, logging never keeps the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        final Runtime runtime = Runtime.getRuntime();
        final RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
        LoggerFacade.infof("Java              : %s (%s) at %s", System.getProperty("java.version"),
                System.getProperty("java.vm.name"), System.getProperty("java.home"));
        LoggerFacade.infof("Operating system  : %s %s (%s)", System.getProperty("os.name"), System.getProperty("os.version"),
                System.getProperty("os.arch"));
        LoggerFacade.infof("Processors        : %d", runtime.availableProcessors());
        // Shifting by 20 divides by 1,048,576 and truncates: 1,572,863 bytes logs as 1 MB. With no
        // heap limit, maxMemory may be Long.MAX_VALUE, which logs as 8796093022207 MB.
        LoggerFacade.infof("Memory            : %d MB max, %d MB total, %d MB free", runtime.maxMemory() >> 20,
                runtime.totalMemory() >> 20, runtime.freeMemory() >> 20);
        LoggerFacade.infof("User / directory  : %s in %s", System.getProperty("user.name"), System.getProperty("user.dir"));
        LoggerFacade.infof("JVM arguments     : %s", bean.getInputArguments());
    }
}
