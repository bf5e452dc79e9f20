package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a child element built by the type's (Element) constructor; also names a type allowed in a list.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JaxbElementObjectAnnotation {

    /** The element name; the type's @JaxbElement name when empty. */
    String name() default "";

    /** True when the child element must be present. */
    boolean required() default false;

    /** The class of the child object; Object means the field's declared type. */
    Class<?> type() default Object.class;
}
