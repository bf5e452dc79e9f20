package com.caldanix.common.gui.annotations;

import java.lang.reflect.Method;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A getter together with its {@link AnnotationPresentation}.
 */
public class AnnotatedMethodNew
{
    /**
     * Neither field is checked; a null passed to the constructor is kept as given.
     */
    private final Method method;
    private final AnnotationPresentation annotation;

    /** Pairs a getter with its annotation. */
    public AnnotatedMethodNew(final Method method, final AnnotationPresentation annotation)
    {
        this.method = method;
        this.annotation = annotation;
    }

    /** The getter. */
    public Method getMethod()
    {
        return this.method;
    }

    /** The annotation of the getter. */
    public AnnotationPresentation getAnnotation()
    {
        return this.annotation;
    }
}
