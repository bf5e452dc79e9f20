package com.caldanix.core.utils.jmx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of an {@link OpenMBeanPojo} whose value is one item of the open data the POJO
 * is published as.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OpenMBeanField {

    /** The item name. */
    String name();

    /** The item description; the name when empty. */
    String description() default "";
}
