package dr.client.services.mediadisplay;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;

/**
 * The media display service API interface.
 *
 */
public interface MediaDisplayServiceApi extends PlatformServiceApi
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Hides the content of the EGM with the given EGM ID.
     *
     * @param egmId the EGM ID of the EGM to hide the content of.
     */
    void hideContent(EgmId egmId);

    /**
     * Shows the content of the EGM with the given EGM ID.
     *
     * @param egmId the EGM ID of the EGM to show the content of.
     */
    void showContent(EgmId egmId);
}
