package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the allowed length and pattern of a string value in a generated schema.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JaxbStringRestriction {

    String documentation() default "";

    // The defaults allow any length from 0 to Integer.MAX_VALUE. Patterns are empty by default.
    int minLength() default 0;

    int maxLength() default Integer.MAX_VALUE;

    String pattern() default "";
}
