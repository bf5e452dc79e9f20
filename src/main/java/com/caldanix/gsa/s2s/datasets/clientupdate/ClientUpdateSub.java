/*
 * Declares the read-only view of a client update subscription: its identifier, delivery mode,
 * retention time, include-all flag and the list of data set requests it carries.
 */
package com.caldanix.gsa.s2s.datasets.clientupdate;

import com.caldanix.gsa.s2s.core.types.clientupdate.GetDataSet;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sMillisecond;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.clientupdate.enums.S2sSubDelivery;

import java.util.List;

/**
 * A Client Update Subscription.
 * 
 */
public interface ClientUpdateSub
{
    public S2sSubId getSubId();
    public S2sSubDelivery getSubDelivery();
    public S2sMillisecond getSubRetention();
    public boolean isIncludeAll();
    public List<GetDataSet> getGetDataSets();
}
