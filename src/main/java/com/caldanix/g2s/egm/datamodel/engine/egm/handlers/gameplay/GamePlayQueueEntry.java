/*
 * Holds one deferred gamePlay.setGamePlayState command together with its message, target game play
 * device and cabinet, plus an expiry time fixed when the entry is built. GamePlayChangeThread uses
 * isTimeOut to decide whether a command still waiting for the game to go idle must be rejected.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay;

import com.caldanix.gsa.g2s.commands.gameplay.GamePlaySetGamePlayState;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.Calendar;

import uber.prime.utils.DateUtil;

public final class GamePlayQueueEntry {

    private final CabinetDevice cabinetDevice;
    private final GamePlayDevice device;
    private final G2sMessage message;
    private final GamePlaySetGamePlayState request;
    private final Calendar timeoutDate;

    public GamePlayQueueEntry(final G2sMessage message, final GamePlayDevice device, final CabinetDevice cabinetDevice, final GamePlaySetGamePlayState request) {
        super();
        this.message = message;
        this.device = device;
        this.cabinetDevice = cabinetDevice;
        this.request = request;

        // The deadline is construction time plus the request's time-to-live in milliseconds; a
        // time-to-live of 30000 makes the entry expire 30 seconds after it is created.
        this.timeoutDate = DateUtil.newInstance();
        this.timeoutDate.add(Calendar.MILLISECOND, (int) request.getTimeToLive());
    }

    public final CabinetDevice getCabinetDevice() {
        return cabinetDevice;
    }

    public final GamePlayDevice getDevice() {
        return device;
    }

    public final G2sMessage getMessage() {
        return message;
    }

    public final GamePlaySetGamePlayState getRequest() {
        return request;
    }

    /**
     * True once the deadline has passed, as judged by DateUtil.after; the deadline never moves, so
     * putting the entry back on the queue does not extend it.
     */
    public boolean isTimeOut() {
        /* Check to see if we have timed out */
        return DateUtil.after(timeoutDate);
    }

}
