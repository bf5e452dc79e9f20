package com.caldanix.core.utils.jmx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names and describes a getter of an {@link MBean} that is shown as a JMX attribute.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MBeanAttribute {

    /** The attribute name shown in JMX. */
    String name();

    /** The attribute description shown in JMX. */
    String description() default "";
}
