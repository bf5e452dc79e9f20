package uber.prime.types.jmx;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * A bean whose getChildBeans answers null (as some SmartHost beans do on purpose) is published and removed as a
 * bean without children.
 */
class UberJMXObjectSkeletonTest {

    /** The management interface of the sample bean. */
    public interface SampleMXBean {
        /**
         * JMX accepts an MXBean interface only if it is public.
         */
        int getValue();
    }

    /** A bean that answers null for its children. */
    static final class Sample extends UberJMXObjectSkeleton implements SampleMXBean {

        Sample() {
            super(",id=Sample");
        }

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public List<UberJMXObject> getChildBeans() {
            // null, not an empty list, is the case under test. Publishing and unpublishing must
            // both take it as no children.
            return null;
        }
    }

    @Test
    void aNullChildListMeansNoChildren() throws Exception {
        final Sample sample = new Sample();
        final ObjectName name = sample.publishSelf("uber.test:type=Test");
        assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
        sample.unpublishSelf();
        // Unpublishing removes the registration despite the null child list.
        assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
    }
}
