/*
 * Contract for fetching an outcome facade keyed by device, theme, paytable and denomination;
 * CentralOutcomeService treats a null result as no outcome.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcomedb;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.common.outcome.OutcomeFacade;

public interface CentralOutcomeDbServiceApi extends PlatformServiceApi {

	public OutcomeFacade getOutcomeFacade(final long deviceId, final String themeId, final String payTableId, final long denomId);
}
