/*
 * Operations other components call on the bonus service to register, update and drop EGMs as their
 * comms change, and to turn periodic activity sending on or off.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface BonusServiceApi extends PlatformServiceApi {

    public void commsClosing();

    public void commsLost(CoreSmartHostEgm egm);

    public void commsOnline();

    public boolean isSendActivity();

    public void register(CoreSmartHostEgm egm);

    public void setSendActivity(boolean sendActivity);

    public void unregister(CoreSmartHostEgm egm);

    public void update(CoreSmartHostEgm egm);

}
