package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the allowed size and element type of a collection in a generated schema.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JaxbCollectionRestriction {

    String documentation() default "";

    // Together the defaults put no bound on the count: 0 up to Integer.MAX_VALUE.
    int minOccurs() default 0;

    int maxOccurs() default Integer.MAX_VALUE;

    // Object is the default element type.
    Class<?> type() default Object.class;
}
