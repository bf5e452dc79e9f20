package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sProgramId;
import com.caldanix.gsa.s2s.core.types.enums.S2sProgramType;

/**
 * Logical representation of a discount program record on the properties dataset.
 *
 * @see PropertyProgramImpl
 */
public interface PropertyProgram {
    /**
     * Gets the program identifier, the record's key.
     */
    S2sProgramId getProgramId();

    S2sDescription getProgramName();

    S2sProgramType getProgramType();

    /**
     * Tells whether staff should be notified that a player is in the program.
     */
    boolean isProgramNotify();

    boolean isProgramActive();
}
