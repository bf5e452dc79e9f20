package uber.prime.junit.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the getter-testing extension which getters of the annotated class to leave out.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnotationTestGetters {

    /** The names of the getters to leave out (an entry may also list several, separated by commas). */
    String[] ignoreGetters() default {};
}
