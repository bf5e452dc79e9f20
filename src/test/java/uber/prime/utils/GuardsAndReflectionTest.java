package uber.prime.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ValidateUtils guards, the SystemUtil switches, and finding and calling constructors and methods by
 * reflection.
 */
class GuardsAndReflectionTest {

    /** A class built and called by reflection. */
    public static final class Target {
        private final String name;

        @ClassUtil.NewInstanceConstructor
        public Target(final String name) {
            this.name = name;
        }

        @ClassUtil.InvokedByReflection
        public String greet(final String who) {
            return name + " greets " + who;
        }

        public void fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    void guardsThrowWithTheirFormattedMessage() {
        final Object value = new Object();
        // notNull hands back its argument, so it can be used inline.
        assertSame(value, ValidateUtils.notNull(value));
        final IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ValidateUtils.notNull(null, "device %d is missing", 7));
        assertEquals("device 7 is missing", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> ValidateUtils.isTrue(false, "must hold"));
        // The empty string counts as empty.
        assertThrows(IllegalArgumentException.class, () -> ValidateUtils.notEmpty(""));
        assertThrows(IllegalArgumentException.class, () -> ValidateUtils.isEqual("a", "b"));
    }

    @Test
    void alwaysSwitchesAnswerAsNamed() {
        assertTrue(SystemUtil.isAlwaysTrue("unknown"));
        assertFalse(SystemUtil.isAlwaysFalse("unknown"));
    }

    @Test
    void constructorsAndMethodsAreFoundAndCalled() throws Exception {
        final ClassUtil.UberConstructor<Target> constructor = ClassUtil.getConstructor(Target.class, String.class);
        final Target target = constructor.newInstance("host");

        // Looked up on the object's class by name and parameter types.
        final Method greet = ClassUtil.getMethod(target, "greet", String.class);
        assertEquals("host greets egm", ClassUtil.invokeMethod(greet, target, "egm"));

        // For a missing method, getMethod throws while getMethodNoException answers null.
        assertThrows(ClassUtil.ClassUtilException.class, () -> ClassUtil.getMethod(target, "absent"));
        assertNull(ClassUtil.getMethodNoException(target, "absent"));
        // The only constructor takes a String, and none accepts an Integer.
        assertThrows(ClassUtil.ClassUtilException.class, () -> ClassUtil.getConstructor(Target.class, Integer.class));
        // no exact match: the constructor whose parameter accepts the type given, ArrayList(Collection)
        assertEquals(List.of("a"), ClassUtil.getConstructor(ArrayList.class, ArrayList.class).newInstance(new ArrayList<>(List.of("a"))));
        assertThrows(ClassUtil.ClassUtilException.class, () -> ClassUtil.forName("no.such.Type"));

        // An exception thrown by the called method comes back wrapped in ClassUtilException, with
        // the original as its cause.
        final ClassUtil.ClassUtilException thrown = assertThrows(ClassUtil.ClassUtilException.class,
                () -> ClassUtil.invokeMethod(ClassUtil.getMethod(target, "fail"), target));
        assertTrue(thrown.getCause() instanceof IllegalStateException);
    }
}
