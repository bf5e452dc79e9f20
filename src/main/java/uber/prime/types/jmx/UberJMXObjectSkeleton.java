package uber.prime.types.jmx;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Base for UberJMXObjects. Each bean has a name part (e.g. ",id=Cabinet Algorithm Config") that is
 * appended to the name it is published under; its children are published under the result.
 */
public abstract class UberJMXObjectSkeleton implements UberJMXObject {

    private final String namePart;
    /**
     * volatile so getObjectName, which takes no lock, sees the name set by publish and unpublish.
     */
    private volatile ObjectName objectName;

    protected UberJMXObjectSkeleton() {
        this("");
    }

    protected UberJMXObjectSkeleton(final String namePart) {
        this.namePart = namePart == null ? "" : namePart;
    }

    @Override
    public synchronized ObjectName publishSelf(final String baseName) throws UberJMXBeanException {
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            // The name part is appended as text, e.g. "d:type=T" plus ",id=A" gives
            // "d:type=T,id=A"; a malformed result throws a JMException.
            final ObjectName name = new ObjectName(baseName + this.namePart);
            // A bean already under this name is replaced instead of failing with
            // InstanceAlreadyExistsException.
            if (server.isRegistered(name)) {
                server.unregisterMBean(name);
            }
            server.registerMBean(this, name);
            // Recorded before the children are published, so if a child fails, unpublishSelf still
            // removes this bean.
            this.objectName = name;
            for (final UberJMXObject child : childBeans()) {
                // Children use this bean's full name as their base; a child's failure propagates
                // as is.
                child.publishSelf(name.toString());
            }
            return name;
        } catch (JMException e) {
            throw new UberJMXBeanException(e, "Unable to publish %s under %s: %s", toDisplayable(), baseName,
                    e.getMessage());
        }
    }

    /** Removes the children, then this bean; a bean already gone from the server counts as removed. */
    @Override
    public synchronized void unpublishSelf() throws UberJMXBeanException {
        // Children go first, the reverse of publishing; a child's failure stops before this bean
        // is removed.
        for (final UberJMXObject child : childBeans()) {
            child.unpublishSelf();
        }
        final ObjectName name = this.objectName;
        if (name != null) {
            // Cleared before unregistering: after a failure the bean reads as unpublished and a
            // second call does nothing.
            this.objectName = null;
            try {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
            } catch (InstanceNotFoundException e) {
                // Already gone.
            } catch (JMException e) {
                throw new UberJMXBeanException(e, "Unable to remove %s (%s): %s", toDisplayable(), name, e.getMessage());
            }
        }
    }

    /** No children unless a subclass has some. */
    @Override
    public List<UberJMXObject> getChildBeans() {
        return Collections.emptyList();
    }

    /** The child beans, none when {@link #getChildBeans()} answers null. */
    private List<UberJMXObject> childBeans() {
        final List<UberJMXObject> children = getChildBeans();
        // Guards against a subclass whose getChildBeans answers null.
        return (children == null) ? Collections.emptyList() : children;
    }

    /** The name this bean is published under; null when not published. */
    public ObjectName getObjectName() {
        return this.objectName;
    }

    @Override
    public String toDisplayable() {
        return getClass().getSimpleName() + this.namePart;
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
