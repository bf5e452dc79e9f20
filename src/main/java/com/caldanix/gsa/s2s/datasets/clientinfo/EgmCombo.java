package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sDenomination;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.S2sPaytableId;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sThemeId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

/**
 * Interface to encapsulate equipment combination information.
 *
 * The EGM combination tuple relates the elements of each user-displayable (hence, customer-visible) piece of information
 * regarding an EGM configuration.
 *
 */
public interface EgmCombo {
    /**
     * Gets the details of the device class.
     *
     * @return the details of the device class.
     *
     */
    S2sClassType getDeviceClass();

    /**
     * Gets the unique ID of the device.
     *
     * @return the unique ID of the device.
     *
     * @see S2sDeviceId
     */
    S2sDeviceId getDeviceId();

    /**
     * Gets the unique ID of the device's theme.
     *
     * @return the unique ID of the device's theme.
     */
    S2sThemeId getThemeId();

    /**
     * Gets the unique ID of the device's pay table.
     *
     * @return the unique ID of the device's pay table.
     */
    S2sPaytableId getPaytableId();

    /**
     * Gets the device's denomination.
     *
     * @return the device's denomination.
     */
    S2sDenomination getDenom();

    /**
     * Gets the device's maximum bet.
     *
     * @return the device's maximum bet.
     */
    S2sQuantity getMaxCredits();

    /**
     * Gets the number of pay lines.
     *
     * @return the number of pay lines.
     */
    S2sQuantity getPayLines();

    /**
     * Gets the return percentage.
     *
     * @return the return percentage.
     */
    S2sPercent getReturnPct();

    /**
     * Gets the status of the equipment combination.
     *
     * @return the status of the equipment combination.
     */
    boolean isEgmComboActive();
}
