package com.caldanix.gsa.common.services.jmxmonitor;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;

/**
 * Samples the readable attributes of the configured MBeans at each interval and writes the newest
 * samples to an XML file ({@code <jmx-monitor>} of {@code <sample date>} of {@code <mbean name>}
 * of {@code <attribute name>} text).
 */
public class JmxMonitorService extends PlatformService<JmxMonitorServiceConfig, PlatformServiceApi> {

    private final PlatformServiceApi api = new PlatformServiceApiSkeleton() {
    };

    /**
     * Oldest sample at the head, newest at the tail. Each call to sample() adds one and trims to
     * getSamplesKept(), then rewrites the whole file from this deque.
     */
    private final Deque<Element> samples = new ArrayDeque<>();

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public JmxMonitorService(final JmxMonitorServiceConfig config) {
        super(config);
    }

    @Override
    public PlatformServiceApi getApi() {
        return this.api;
    }

    @Override
    protected PlatformServiceBusinessLogic createBusinessLogic() {
        return new PlatformServiceBusinessLogic(JmxMonitorService.class, "jmx-monitor") {
            @Override
            protected void execute() throws Exception {
                // Waits at least one second before each sample, so a short, zero or negative
                // interval cannot make the loop spin. For example, an interval of 200 ms sleeps
                // 1000 ms. Because the sleep comes first, the first sample is taken one interval
                // after start.
                Thread.sleep(Math.max(getConfig().getInterval().asMilliseconds(), 1000L));
                sample();
            }
        };
    }

    /**
     * Takes one sample of every configured MBean, keeps the newest getSamplesKept() samples, and
     * rewrites the file. Only the write throws; MBean failures are recorded in the sample.
     */
    void sample() throws FileUtil.FileUtilException {
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement sample = builder.createRoot("sample");
        sample.addAttribute("date", DateUtil.formatXML(DateUtil.newInstance(), true));
        for (final String name : getConfig().getObjectNames()) {
            final XmlContentBuilder.XElement mbean = sample.addElement("mbean").addAttribute("name", name);
            // A name that does not parse, or an MBean that cannot be described, marks its mbean
            // element with an error attribute. Sampling then goes on with the next name.
            try {
                final ObjectName objectName = new ObjectName(name);
                for (final MBeanAttributeInfo info : server.getMBeanInfo(objectName).getAttributes()) {
                    if (!info.isReadable()) {
                        continue;
                    }
                    // A failing attribute is left out and only logged at debug level, so the other
                    // attributes of the same MBean are still recorded.
                    try {
                        mbean.addElement("attribute").addAttribute("name", info.getName())
                                .addText(String.valueOf(server.getAttribute(objectName, info.getName())));
                    } catch (final Exception e) {
                        debugf("%s %s not read: %s", name, info.getName(), e.getMessage());
                    }
                }
            } catch (final Exception e) {
                // getMessage() may return null; String.valueOf turns that into the text "null".
                mbean.addAttribute("error", String.valueOf(e.getMessage()));
            }
        }
        this.samples.addLast(sample.getElement());
        // Drops the oldest samples first. With 3 kept and a fourth just added, the first one goes.
        // The config keeps this limit at 1 or more.
        while (this.samples.size() > getConfig().getSamplesKept()) {
            this.samples.removeFirst();
        }
        final XmlContentBuilder file = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = file.createRoot("jmx-monitor");
        for (final Element kept : this.samples) {
            root.addChild(kept);
        }
        final File target = new File(getConfig().getFileName());
        // The parent is null only for a filesystem root. A failed mkdirs is not checked here; it
        // shows up as a failed write.
        if (target.getAbsoluteFile().getParentFile() != null) {
            target.getAbsoluteFile().getParentFile().mkdirs();
        }
        FileUtil.writeToDisk(target, file.build());
    }
}
