package com.caldanix.gsa.g2s.commands.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a GSA (G2S or S2S) command or message class with its wire name, its summary key and its command tag,
 * read at run time by the GUIs and the command factories.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnotationGSACommand {

    /** The wire name of the command element (for example {@code getCabinetStatus}). */
    String frameKey() default "";

    /** The qualified summary key of the command (for example {@code cabinet.getCabinetStatus}). */
    String summary() default "";

    /** The short tag under which the command is shown and logged. */
    String commandTag() default "";

    /** A free text description of the command. */
    String description() default "";
}
