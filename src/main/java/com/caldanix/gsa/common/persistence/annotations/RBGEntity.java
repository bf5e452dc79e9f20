package com.caldanix.gsa.common.persistence.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose objects the {@link com.caldanix.gsa.common.persistence.PersistenceManager}
 * saves and restores through their {@link RBGField} getters; the class needs a constructor without
 * arguments.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RBGEntity {
}
