package uber.prime.utils.jaxb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to an XML attribute of the class's element.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JaxbElementAttributeAnnotation {

    /** The attribute name; the field name when empty. */
    String name() default "";

    /** True when the attribute must be present. */
    boolean required() default false;

    /** The text used when the attribute is absent (ignored when empty, unless the field is a String). */
    String defaultValue() default "";

    /** True when an absent attribute leaves the field null (or an empty UberOptional). */
    boolean defaultValueIsNull() default false;

    /** How the attribute text is encoded. */
    JaxbEncoding encoding() default JaxbEncoding.NONE;

    /**
     * A class that builds the field value: it has a public newInstance method taking the (decoded)
     * value as a String or byte[]. Void means the field type converts the text itself.
     */
    Class<?> factory() default Void.class;
}
