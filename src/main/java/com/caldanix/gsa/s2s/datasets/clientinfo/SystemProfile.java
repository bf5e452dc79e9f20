package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;

/**
 * Interface for the S2S "SystemProfile" dataset.
 */
public interface SystemProfile
{
    /**
     * @return Identifies the system (location).
     */
    S2sDescription getSystemName();
}
