package com.caldanix.core.utils.jmx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class published over JMX as open (composite) data, or a getter that returns such a
 * nested object.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface OpenMBeanPojo {

    /** The composite type name; taken from the class or getter when empty. */
    String name() default "";

    /** The composite type description. */
    String description() default "";

    /** Whether the value may be read through JMX. */
    boolean readable() default true;
}
