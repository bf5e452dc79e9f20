/*
 * Marker API for the EGM SOAP server service; it declares nothing beyond PlatformServiceApi.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmsoapserver;

import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface EgmSoapServerServiceApi
        extends PlatformServiceApi {
}
