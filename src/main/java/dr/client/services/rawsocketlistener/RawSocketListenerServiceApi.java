/*
 * Marker API that adds no methods to PlatformServiceApi.
 */
package dr.client.services.rawsocketlistener;

import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface RawSocketListenerServiceApi extends PlatformServiceApi
{
}
