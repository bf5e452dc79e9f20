package dr.client.services.bonus;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The bonus service API interface.
 *
 */
public interface BonusServiceApi extends PlatformServiceApi
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Awards a bonus to the specified EGM ID in the specified amount.
     *
     * @param egmId the EGM ID to award the bonus against.
     * @param amount the amount to award.
     */
    void awardBonus(EgmId egmId, G2sMeterValue amount);
}
