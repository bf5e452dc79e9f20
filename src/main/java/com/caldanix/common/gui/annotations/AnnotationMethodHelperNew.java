package com.caldanix.common.gui.annotations;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Finds the getters of a class that carry {@link AnnotationPresentation}.
 */
public final class AnnotationMethodHelperNew
{
    private AnnotationMethodHelperNew()
    {
    }

    /**
     * The public no-argument getters of the class with the annotation, not transient, in display
     * order (those without a display index last, by name).
     */
    public static List<AnnotatedMethodNew> getAnnotatedMethods(final Class<?> type)
    {
        final List<AnnotatedMethodNew> result = new ArrayList<>();
        // getMethods returns public methods, inherited ones included, in no set order; hence the
        // sort below.
        for (final Method m : type.getMethods())
        {
            final AnnotationPresentation a = m.getAnnotation(AnnotationPresentation.class);
            // Static methods and methods that take arguments are skipped, since they cannot be
            // called as getters on an instance.
            if (a != null && !a.isTransient() && m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers()))
            {
                result.add(new AnnotatedMethodNew(m, a));
            }
        }
        // A negative display index sorts last, and ties are broken by name for a fixed order.
        // Indexes 2, -1 and 0 give the order 0, 2, then -1. An index of Integer.MAX_VALUE ties
        // with the unindexed getters.
        result.sort(Comparator.comparingInt((AnnotatedMethodNew x) -> x.getAnnotation().displayIndex() < 0
                ? Integer.MAX_VALUE : x.getAnnotation().displayIndex()).thenComparing(x -> x.getMethod().getName()));
        return result;
    }
}
