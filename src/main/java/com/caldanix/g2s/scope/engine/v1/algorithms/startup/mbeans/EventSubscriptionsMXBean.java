/*
 * Management interface exposing a list of event subscription snapshot beans.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

import java.util.List;

public interface EventSubscriptionsMXBean {

    List<EventSubscriptionMXBean> getEventSubscriptions();
}
