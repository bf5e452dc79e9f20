package com.caldanix.gsa.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is saved with its {@link RBGEntity}; the value is set back through
 * the matching setter, or the field of the same name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RBGField {

    /**
     * Tells whether the value identifies the entity among those of its class.
     *
     * @return true for the key
     */
    boolean key() default false;
}
