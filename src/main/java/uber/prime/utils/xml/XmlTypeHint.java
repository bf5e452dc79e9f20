package uber.prime.utils.xml;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the value type of a field whose declared type is generic (e.g. UberOptional&lt;Calendar&gt;).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlTypeHint {

    /** The value type. */
    Class<?> value();
}
