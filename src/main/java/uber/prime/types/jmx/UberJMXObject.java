package uber.prime.types.jmx;

import java.util.List;

import javax.management.ObjectName;

import uber.prime.types.Displayable;

/**
 * An MXBean that publishes itself, and the child beans under it, on the platform MBean server.
 */
public interface UberJMXObject extends Displayable {

    /**
     * Registers this bean under the base name followed by its own name part, then its children
     * under that name; returns the name used.
     */
    ObjectName publishSelf(String baseName) throws UberJMXBeanException;

    /** Removes this bean and its children from the MBean server. */
    void unpublishSelf() throws UberJMXBeanException;

    /** The beans published under this one. */
    List<UberJMXObject> getChildBeans();
}
