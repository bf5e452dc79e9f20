package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sChipSetId;

/**
 * A chip set that may be assigned to a {@link TableProfile} for use for that table.
 *
 */
public interface TableChipSet
{
    /**
     * @return ID of the chip set that can be assigned to the table.
     */
    S2sChipSetId getChipSetId();

    /**
     * @return Whether (true/false) the chip set is active (valid) for the location.
     */
    boolean isTableChipSetActive();
}
