package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a List field to the child elements of the types it names.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JaxbListAnnotation {

    /** The position of this list among the element's child lists when written. */
    int ordinal() default 0;

    /** The single element type of the list (when compositeTypes is empty). */
    Class<?> type() default Object.class;

    /** The element types the list may hold, matched on their element names. */
    JaxbElementObjectAnnotation[] compositeTypes() default {};
}
