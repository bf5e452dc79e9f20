package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the allowed range of a long value in a generated schema.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JaxbLongRestriction {

    String documentation() default "";

    // Both bounds are inclusive. The defaults span the whole long range, so no value is excluded.
    long minInclusive() default Long.MIN_VALUE;

    long maxInclusive() default Long.MAX_VALUE;
}
