package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the allowed range of an int value in a generated schema.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JaxbIntegerRestriction {

    String documentation() default "";

    // Both bounds are inclusive. The defaults span the whole int range, so no value is excluded.
    int minInclusive() default Integer.MIN_VALUE;

    int maxInclusive() default Integer.MAX_VALUE;
}
