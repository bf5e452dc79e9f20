package com.caldanix.gsa.common.services.jmxmonitor;

import com.caldanix.gsa.common.services.PlatformServiceConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uber.prime.types.UberDuration;

/**
 * Config of the {@link JmxMonitorService}: how often it samples, the MBeans it samples, the file
 * the samples go to and how many samples the file keeps.
 */
public class JmxMonitorServiceConfig extends PlatformServiceConfig {

    /**
     * The service sleeps at least 1000 ms whatever this is set to.
     */
    private final UberDuration interval;

    private final List<String> objectNames;

    private final String fileName;

    private final int samplesKept;

    /**
     * Creates the config.
     *
     * @param interval the time between samples
     * @param objectNames the names of the MBeans sampled
     * @param fileName the file the samples go to
     * @param samplesKept how many samples the file keeps, the newest
     */
    public JmxMonitorServiceConfig(final UberDuration interval, final List<String> objectNames, final String fileName,
            final int samplesKept) {
        super(JmxMonitorService.class, "JMX Monitor", "jmx-monitor");
        this.interval = interval;
        // Copied so later changes to the caller's list do not change the config, and read-only so
        // callers cannot change it either. A null list throws here.
        this.objectNames = Collections.unmodifiableList(new ArrayList<>(objectNames));
        this.fileName = fileName;
        // Values below 1 are raised to 1, so the file always holds at least the newest sample. For
        // example, 0 or -5 becomes 1.
        this.samplesKept = Math.max(samplesKept, 1);
    }

    /**
     * Gets the time between samples.
     *
     * @return the interval
     */
    public UberDuration getInterval() {
        return this.interval;
    }

    /**
     * Gets the names of the MBeans sampled.
     *
     * @return the object names
     */
    public List<String> getObjectNames() {
        return this.objectNames;
    }

    /**
     * Gets the file the samples go to.
     *
     * @return the file name
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Gets how many samples the file keeps.
     *
     * @return the number
     */
    public int getSamplesKept() {
        return this.samplesKept;
    }
}
