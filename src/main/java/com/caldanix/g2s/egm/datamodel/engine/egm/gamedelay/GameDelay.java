/*
 * Holds one device's game delay: a delay value, an optional end time, a count of remaining games
 * and a delayLater flag, which calculateDelay turns into the delay to apply. It starts STARTED;
 * delayPeriodEnded moves it to ENDED and calls back the source handler, after which getters and
 * calculateDelay report neutral values. gameCycleEnded counts games down and also calls back the
 * handler.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.mystery.MysteryCommandHandler;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.devices.MysteryDevice;

import java.util.Calendar;

import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class GameDelay
{
    public enum GameDelayState
    {
        ENDED,
        STARTED,
    }

    private final Calendar delayEndTime;

    /**
     * Volatile, as is state, so updates from gameCycleEnded and delayPeriodEnded are seen by other
     * threads reading the delay.
     */
    private volatile int delayGames;

    private final boolean delayLater;

    private final long delayValue;

    private final G2sDeviceIdentifier device;

    private final GameDelayCommandHandler source;

    private volatile GameDelayState state;

    public GameDelay(final BonusDevice device,
                     final GameDelayCommandHandler source)
    {
        this(device, source, device.getStatus().getDelayValue(),
            device.getStatus().getDelayEndTimeAsCalendar(),
            device.getStatus().getDelayGames(),
            device.getStatus().isDelayLater());
    }

    /**
     * Informed player delays have no end time: the short constructor supplies
     * DateUtil.ZERO_CALENDAR and delayLater true, so only the game count decides the delay.
     */
    public GameDelay(final InformedPlayerDevice device,
                     final InformedPlayerCommandHandler source)
    {
        this(device, source, device.getStatus().getDelayValue(), device.getStatus().getDelayGames());
    }

    public GameDelay(final MysteryDevice device,
                     final MysteryCommandHandler source)
    {
        this(device, source, device.getStatus().getDelayValue(),
            device.getStatus().getDelayEndTime(),
            device.getStatus().getDelayGames(),
            device.getStatus().isDelayLater());
    }

    GameDelay(final G2sDeviceIdentifier device,
              final GameDelayCommandHandler source,
              final long delayValue,
              final Calendar delayEndTime,
              final int delayGames,
              final boolean delayLater)
    {
        // Device, source, delay value and game count pass through ValidateUtils; the count's
        // checked result is cast back to int.
        this.source = ValidateUtils.notNull(source);
        this.device = ValidateUtils.notNull(device);
        this.delayValue = ValidateUtils.isNotNegative(delayValue);
        this.delayEndTime = DateUtil.newInstance(delayEndTime);
        this.delayGames = (int) ValidateUtils.isNotNegative(delayGames);
        this.delayLater = delayLater;
        this.state = GameDelayState.STARTED;
    }

    GameDelay(final G2sDeviceIdentifier device,
              final GameDelayCommandHandler source,
              final long delayValue,
              final int delayGames)
    {
        this(device, source, delayValue, DateUtil.ZERO_CALENDAR, delayGames, true);
    }

    public long calculateDelay()
    {
        return calculateDelay(DateUtil.newInstance());
    }

    /**
     * Sets ENDED before calling the handler, so the handler already sees zero delay, zero games
     * and a zero end time.
     */
    public void delayPeriodEnded()
    {
        state = GameDelayState.ENDED;
        source.delayPeriodEnded(this);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        GameDelay other = (GameDelay)obj;

        // Two delays for the same device class and id are equal whatever their values or state.
        if (!device.getDeviceClass().equals(other.getDevice().getDeviceClass()))
        {
            return false;
        }

        if (!device.getDeviceId().equals(other.getDevice().getDeviceId()))
        {
            return false;
        }

        return true;
    }

    public void gameCycleEnded()
    {
        // The count stops at zero, but the handler is told of every game cycle.
        if (delayGames > 0)
        {
            delayGames--;
        }

        source.gameCycleEnded(this);
    }

    /**
     * Once ENDED, this and the next two getters report ZERO_CALENDAR, 0 games and 0 value;
     * isDelayLater reports true, matching the short constructor's defaults.
     */
    public Calendar getDelayEndTime()
    {
        return state != GameDelayState.ENDED ? delayEndTime : DateUtil.ZERO_CALENDAR;
    }

    public int getDelayGames()
    {
        return state != GameDelayState.ENDED ? delayGames : 0;
    }

    public long getDelayValue()
    {
        return state != GameDelayState.ENDED ? delayValue : 0;
    }

    public G2sDeviceIdentifier getDevice()
    {
        return device;
    }

    public GameDelayCommandHandler getSource()
    {
        return source;
    }

    public GameDelayState getState()
    {
        return state;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, so equal delays hash alike.
        final int prime = 37;
        int result = 17;
        result = prime * result + HashUtil.calculate(device.getDeviceClass());
        result = prime * result + HashUtil.calculate(device.getDeviceId());
        return result;
    }

    public boolean isDelayLater()
    {
        return state != GameDelayState.ENDED ? delayLater : true;
    }

    @Override
    public String toString()
    {
        return TextUtil.format("GameDelay(device=%s, delayValue=%s)", device, delayValue);
    }

    /**
     * Takes the game time as a parameter; the public overload supplies DateUtil.newInstance().
     */
    long calculateDelay(final Calendar gameTime)
    {
        if (state == GameDelayState.ENDED)
        {
            return 0;
        }

        // A zero end time counts as already expired, so only the game count matters.
        boolean expired = DateUtil.isZero(delayEndTime) ? true : DateUtil.after(gameTime, delayEndTime);
        boolean gamesExpired = delayGames == 0;

        // delayLater keeps delaying until both time and games have run out; the other mode stops
        // once either runs out. Example: delayValue 500, 2 games left, end time passed: delayLater
        // returns 500, the other mode 0.
        if (delayLater)
        {
            if (expired && gamesExpired)
            {
                return 0;
            }

            return delayValue;
        }

        if (expired || gamesExpired)
        {
            return 0;
        }

        return delayValue;
    }
}
