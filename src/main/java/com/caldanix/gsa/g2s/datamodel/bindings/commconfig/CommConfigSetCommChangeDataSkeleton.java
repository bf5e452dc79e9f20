package com.caldanix.gsa.g2s.datamodel.bindings.commconfig;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;

/**
 * Base for a communications configuration change. The default answers describe an empty change with id 0, applied
 * immediately, no authorization, no restart and no time window.
 */
public abstract class CommConfigSetCommChangeDataSkeleton implements CommConfigSetCommChangeData {

    protected CommConfigSetCommChangeDataSkeleton() {
    }

    @Override
    public ApplyCondition getApplyCondition() {
        return ApplyCondition.IMMEDIATE;
    }

    @Override
    public Collection<? extends G2sAuthorizeItem> getAuthorizeItems() {
        // A shared empty list. Subclasses that have authorize items must override this.
        return Collections.emptyList();
    }

    @Override
    public long getConfigurationId() {
        return 0L;
    }

    @Override
    public DisableCondition getDisableCondition() {
        return DisableCondition.NONE;
    }

    @Override
    public Calendar getEndDateTime() {
        // Null start and end times mean the change has no time window.
        return null;
    }

    @Override
    public Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
        // With no hosts, getHost always returns null and areEquals only compares the host counts.
        return Collections.emptyList();
    }

    @Override
    public Calendar getStartDateTime() {
        return null;
    }

    @Override
    public boolean isAuthorizationRequired() {
        return false;
    }

    @Override
    public boolean isRestartAfter() {
        return false;
    }
}
