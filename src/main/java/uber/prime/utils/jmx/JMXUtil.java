package uber.prime.utils.jmx;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.JMException;
import javax.management.JMX;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;

/**
 * Publishing MBeans/MXBeans on the platform MBean server, and proxies to MXBeans of another JVM reached
 * through its JMX RMI connector.
 */
public final class JMXUtil {

    /** The open connector behind each proxy, closed by releaseProxySilent. */
    private static final Map<Object, JMXConnector> CONNECTORS = new ConcurrentHashMap<>();

    private JMXUtil() {
    }

    private static MBeanServer server() {
        // The one platform server is shared JVM-wide, so registrations are visible to every
        // caller.
        return ManagementFactory.getPlatformMBeanServer();
    }

    /** True: the platform MBean server is always there. */
    public static boolean isEnabled() {
        return true;
    }

    public static RuntimeMXBean getRuntimeMXBean() {
        return ManagementFactory.getRuntimeMXBean();
    }

    public static ObjectName newObjectName(final String name) throws JMXUtilException {
        try {
            return new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new JMXUtilException("Bad JMX object name: " + name, e);
        }
    }

    public static boolean isRegistered(final String name) {
        try {
            // A malformed name is reported as not registered instead of throwing.
            return server().isRegistered(new ObjectName(name));
        } catch (MalformedObjectNameException e) {
            return false;
        }
    }

    public static boolean isRegistered(final ObjectName name) {
        return server().isRegistered(name);
    }

    /** Registers the bean under the name; fails when the name is taken. */
    public static void publish(final String name, final Object bean) throws JMXUtilException {
        publish(newObjectName(name), bean, false);
    }

    /** Registers the bean under the name, first removing a bean of that name when replace is true. */
    public static void publish(final String name, final Object bean, final boolean replace) throws JMXUtilException {
        publish(newObjectName(name), bean, replace);
    }

    public static void publish(final ObjectName name, final Object bean) throws JMXUtilException {
        publish(name, bean, false);
    }

    public static void publish(final ObjectName name, final Object bean, final boolean replace)
            throws JMXUtilException {
        try {
            // Without replace, a taken name makes registerMBean throw
            // InstanceAlreadyExistsException, which is wrapped below.
            if (replace && server().isRegistered(name)) {
                server().unregisterMBean(name);
            }
            server().registerMBean(bean, name);
        } catch (JMException | RuntimeException e) {
            throw new JMXUtilException("Cannot publish " + name + ": " + e.getMessage(), e);
        }
    }

    public static void unpublish(final String name) throws JMXUtilException {
        unpublish(newObjectName(name));
    }

    /** Removes the bean of that name (nothing when there is none). */
    public static void unpublish(final ObjectName name) throws JMXUtilException {
        try {
            // Unregistering an absent name would throw InstanceNotFoundException. The check turns
            // that case into a no-op.
            if (server().isRegistered(name)) {
                server().unregisterMBean(name);
            }
        } catch (JMException e) {
            throw new JMXUtilException("Cannot unpublish " + name + ": " + e.getMessage(), e);
        }
    }

    /** A proxy to the MXBean of that name in the JVM whose JMX RMI connector listens at host:port. */
    public static <T> T newProxy(final Class<T> type, final String host, final int port, final String name)
            throws JMXUtilException {
        return newProxy(type, "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi", name);
    }

    /** A proxy to the MXBean of that name in the JVM at the JMX service URL. */
    public static <T> T newProxy(final Class<T> type, final String jmxUrl, final String name)
            throws JMXUtilException {
        try {
            // Each proxy opens its own connection, which stays open until releaseProxySilent is
            // called with that proxy.
            final JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(jmxUrl));
            final T proxy = JMX.newMXBeanProxy(connector.getMBeanServerConnection(), newObjectName(name), type);
            // The connector is recorded only after the proxy is built, so a failure above leaves
            // no entry in the map.
            CONNECTORS.put(proxy, connector);
            return proxy;
        } catch (IOException | RuntimeException e) {
            throw new JMXUtilException("Cannot reach " + name + " at " + jmxUrl + ": " + e.getMessage(), e);
        }
    }

    /** Closes the connection behind a proxy (null and unknown proxies are ignored). */
    public static void releaseProxySilent(final Object proxy) {
        if (proxy == null) {
            return;
        }
        // The entry is removed, so releasing the same proxy twice closes it only once.
        final JMXConnector connector = CONNECTORS.remove(proxy);
        if (connector != null) {
            try {
                // Close failures are swallowed; the entry is already gone either way.
                connector.close();
            } catch (IOException e) {
                // nothing more can be done
            }
        }
    }

    /** Writes every registered MBean with its readable attributes to the file as text. */
    public static void exportToDisk(final File file) throws JMXUtilException {
        final StringBuilder sb = new StringBuilder();
        // A TreeSet orders the names by ObjectName's natural order, so the export lists beans in a
        // stable sequence. Null and null query every registered bean.
        final Set<ObjectName> names = new TreeSet<>(server().queryNames(null, null));
        for (ObjectName name : names) {
            sb.append(name).append('\n');
            try {
                final MBeanAttributeInfo[] infos = server().getMBeanInfo(name).getAttributes();
                final String[] attributeNames = new String[infos.length];
                for (int i = 0; i < infos.length; i++) {
                    attributeNames[i] = infos[i].getName();
                }
                // getAttributes leaves out attributes it cannot read rather than failing, so those
                // names are just missing from the output.
                final AttributeList values = server().getAttributes(name, attributeNames);
                for (Attribute a : values.asList()) {
                    sb.append(TextUtil.format("    %s = %s%n", a.getName(), a.getValue()));
                }
            } catch (JMException | RuntimeException e) {
                // A bean whose info cannot be read gets one line here, and the export goes on with
                // the rest.
                sb.append("    (unreadable: ").append(e.getMessage()).append(")\n");
            }
        }
        try {
            // The whole export is built in memory first, and the file is written only once every
            // bean has been read.
            FileUtil.writeToDisk(file, sb);
        } catch (FileUtil.FileUtilException e) {
            throw new JMXUtilException(e.getMessage(), e);
        }
    }

    public static void exportToDisk(final String fileName) throws JMXUtilException {
        exportToDisk(new File(fileName));
    }
}
