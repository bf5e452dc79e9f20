package com.caldanix.gsa.common.services.gc;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;

/**
 * Config of the {@link GarbageCollectorService}: how often it looks at the heap, how it decides,
 * and the used share of the heap (in percent) at which it collects. In a config file these are the
 * {@code interval}, {@code mode} and {@code kill-percentage} attributes of the service element.
 */
public class GarbageCollectorServiceConfig extends PlatformServiceConfig {

    /** The interval, in milliseconds, when none is given. */
    public static final long DEFAULT_INTERVAL = 60000L;

    /** The percentage when none is given. */
    public static final double DEFAULT_KILL_PERCENTAGE = 80.0;

    /**
     * In milliseconds. The service treats anything below 1000 as 1000.
     */
    private final long interval;

    /**
     * Only SIMPLE exists.
     */
    private final GarbageCollectorService.GarbageCollectionMode mode;

    /**
     * A percentage of the maximum heap. The used share never exceeds 100, so a value above 100
     * never triggers a collection, while 0 collects at every check.
     */
    private final double killPercentage;

    /**
     * Creates a config with the defaults.
     */
    public GarbageCollectorServiceConfig() {
        // The defaults are a 60000 ms interval, SIMPLE mode and 80.0 percent.
        this(DEFAULT_INTERVAL, GarbageCollectorService.GarbageCollectionMode.SIMPLE, DEFAULT_KILL_PERCENTAGE);
    }

    /**
     * Creates a config.
     *
     * @param interval the interval in milliseconds
     * @param mode how to decide
     * @param killPercentage the used share of the heap, in percent, at which to collect
     */
    public GarbageCollectorServiceConfig(final long interval, final GarbageCollectorService.GarbageCollectionMode mode,
            final double killPercentage) {
        // Ties this config to GarbageCollectorService under the names "Garbage Collector" and
        // "garbage-collector".
        super(GarbageCollectorService.class, "Garbage Collector", "garbage-collector");
        this.interval = interval;
        this.mode = mode;
        this.killPercentage = killPercentage;
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public GarbageCollectorServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
        final Element element = definition.getPlatformServiceElement();
        // Uses 60000 when the attribute is absent.
        this.interval = getAttribute(element, "interval", DEFAULT_INTERVAL);
        // valueOf is case-sensitive: "simple" or any unknown name throws IllegalArgumentException.
        this.mode = GarbageCollectorService.GarbageCollectionMode.valueOf(getAttribute(element, "mode", "SIMPLE"));
        // The default passes through text as "80.0". A value that is not a number throws
        // NumberFormatException.
        this.killPercentage = Double.parseDouble(getAttribute(element, "kill-percentage", String.valueOf(DEFAULT_KILL_PERCENTAGE)));
    }

    /**
     * Gets the interval.
     *
     * @return the interval in milliseconds
     */
    public long getInterval() {
        return this.interval;
    }

    /**
     * Gets the mode.
     *
     * @return the mode
     */
    public GarbageCollectorService.GarbageCollectionMode getMode() {
        return this.mode;
    }

    /**
     * Gets the percentage at which the service collects.
     *
     * @return the percentage
     */
    public double getKillPercentage() {
        return this.killPercentage;
    }

    /**
     * Writes the same attribute names the definition constructor reads, so a written config reads
     * back unchanged.
     */
    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement element) {
        element.addAttribute("interval", this.interval);
        element.addAttribute("mode", this.mode.name());
        // Written with String.valueOf, so it parses back with Double.parseDouble.
        element.addAttribute("kill-percentage", String.valueOf(this.killPercentage));
    }
}
