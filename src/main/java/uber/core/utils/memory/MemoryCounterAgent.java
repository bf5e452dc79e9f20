package uber.core.utils.memory;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A Java agent (started with -javaagent) that measures how much heap an object graph uses.
 * Without the agent no size can be measured.
 */
public final class MemoryCounterAgent {

    /**
     * Set by an entry point and read from any thread; volatile makes the set value visible to
     * them.
     */
    private static volatile Instrumentation instrumentation;

    private MemoryCounterAgent() {
    }

    /** Agent entry point when given on the command line. */
    public static void premain(final String args, final Instrumentation inst) {
        instrumentation = inst;
    }

    /** Agent entry point when attached to a running JVM. */
    public static void agentmain(final String args, final Instrumentation inst) {
        instrumentation = inst;
    }

    /** True when the agent is loaded in this JVM. */
    public static boolean isAvailable() {
        return instrumentation != null;
    }

    /**
     * The bytes used by the object and every object reachable from it through instance fields
     * and array elements, each counted once. Fields of classes whose internals cannot be read
     * (closed JDK modules) are not followed.
     *
     * @throws IllegalStateException when the agent is not loaded
     */
    public static long deepSizeOf(final Object root) {
        // Read once into a local so the whole walk uses one instance.
        final Instrumentation inst = instrumentation;
        if (inst == null) {
            throw new IllegalStateException("The memory counter agent is not loaded");
        }
        // Identity, not equals: two equal but distinct objects are both counted, one object
        // reached twice is counted once, and cycles end.
        final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // An explicit stack rather than recursion, so a long chain such as a big linked list
        // cannot overflow the thread stack.
        final Deque<Object> pending = new ArrayDeque<>();
        // A null root gives 0.
        if (root != null) {
            pending.push(root);
        }
        long total = 0;
        while (!pending.isEmpty()) {
            final Object object = pending.pop();
            if (!seen.add(object)) {
                continue;
            }
            // Shallow size only; referenced objects are added when they are popped.
            total += inst.getObjectSize(object);
            final Class<?> type = object.getClass();
            if (type.isArray()) {
                // Primitive arrays hold no references; their elements are already in the shallow
                // size.
                if (!type.getComponentType().isPrimitive()) {
                    for (int i = 0; i < Array.getLength(object); i++) {
                        final Object element = Array.get(object, i);
                        if (element != null) {
                            pending.push(element);
                        }
                    }
                }
                continue;
            }
            // Climbs to Object so fields declared in superclasses are followed too.
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (final Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    final Object value = read(field, object);
                    if (value != null) {
                        pending.push(value);
                    }
                }
            }
        }
        return total;
    }

    private static Object read(final Field field, final Object object) {
        try {
            // A field that cannot be opened is treated as null, so what it refers to is not
            // counted.
            if (!field.trySetAccessible()) {
                return null;
            }
            return field.get(object);
        } catch (final IllegalAccessException | RuntimeException e) {
            return null;
        }
    }
}
