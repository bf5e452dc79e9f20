package com.caldanix.gsa.common.services;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names, by their config classes, the services a service needs started before it.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlatformServiceDependency {

    /**
     * The config classes of the services this one depends on.
     *
     * @return the config classes
     */
    Class<? extends PlatformServiceConfig>[] dependentServices();
}
