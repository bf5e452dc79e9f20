/*
 * Read-only accessors for a junket entry: identifier, name, representative id, start and end
 * gaming dates, and notify and active flags. No setters are declared here.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sGamingDate;
import com.caldanix.gsa.s2s.core.types.S2sJunketId;
import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;

public interface PropertyJunket {

    S2sJunketId getJunketId();

    S2sDescription getJunketName();
    
    S2sJunketRepId getJunketRepId();
    
    S2sGamingDate getJunketStartDate();
    
    S2sGamingDate getJunketEndDate();
    
    boolean isJunketNotify();
    
    boolean isJunketActive();
}
