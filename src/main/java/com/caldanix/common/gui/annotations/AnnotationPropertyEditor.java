package com.caldanix.common.gui.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command panel class that brings its own editor; without it a generic property editor is
 * built from the command's annotated getters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnotationPropertyEditor
{
    /** Whether the class is its own editor. */
    boolean hasCustomEditor() default false;
}
