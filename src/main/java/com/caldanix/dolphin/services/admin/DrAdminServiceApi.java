/*
 * Service API joining the RGE admin service API with the DR admin endpoint calls, and adding a
 * query for connected DR EGMs.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.dolphin.apis.DrAdminEndpointService;
import com.caldanix.dolphin.services.dr.DrSmartHostEgm;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceApi;

import java.util.Collection;

public interface DrAdminServiceApi extends RgeAdminServiceApi<DrAdminServiceConfig>,
        DrAdminEndpointService {

    Collection<DrSmartHostEgm> getConnectedDrEgms();
}
