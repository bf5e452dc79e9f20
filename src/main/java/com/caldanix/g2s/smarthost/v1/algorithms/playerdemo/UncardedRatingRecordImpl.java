/*
 * Reads the result of a single game from a G2S_GPE112 event report. When the first log entry is
 * from the GAME_PLAY device class, it takes the device id, final win, final wager and play result
 * from that entry's XML element. If there is no such entry, the defaults are zero meters, a zero
 * device id and a lost game. The values are fixed at construction and exposed through getters and
 * the win/loss tests.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.PlayResult;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/** Player Demo Algorithm
 *
 */
public class UncardedRatingRecordImpl
{
    private final G2sMeterValue finalWager;
    private final G2sMeterValue finalWin;
    private final DeviceId      gamePlayDeviceId;
    private final PlayResult    playResult;

    public UncardedRatingRecordImpl(EventHandlerEventReport request)
    {
        // Requires the report to carry this game-play event code before anything is read.
        ValidateUtils.isTrue(request.getEventReport().isEvent("G2S_GPE112"));

        G2sMeterValue finalWinValue     = G2sMeterValue.ZERO;
        G2sMeterValue finalWagerValue   = G2sMeterValue.ZERO;
        // With no usable log entry, the record reports a loss with zero wager and zero win.
        PlayResult    playResultValue   = PlayResult.GAME_LOST;
        DeviceId      gamePlayDeviceIdValue   = DeviceId.ZERO;

        try
        {
            Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logEntries    = request.getEventReport().getTransactionLogInfo();
            // Only the first transaction log entry is examined.
            EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry             log           = CollectionUtil.getFirst(logEntries);

            if (log!=null && log.getDeviceClass() == DeviceClass.GAME_PLAY)
            {
                final Element element = log.getLogInfoElement();

                gamePlayDeviceIdValue   = DeviceId.getInstance(W3CUtils.getAttribute(element, "deviceId"   ,0L));
                finalWinValue           = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, "finalWin"   ,0L));
                finalWagerValue         = G2sMeterValue.getInstance(W3CUtils.getAttribute(element, "finalWager",0L));
                // A missing playResult attribute falls back to the facet of GAME_LOST, so the
                // record reads as a loss.
                playResultValue         = PlayResult.getInstance(W3CUtils.getAttribute(element, "playResult"   ,PlayResult.GAME_LOST.getFacet()));
            }
        }
        catch (Exception e)
        {
            // Only logged: attributes read before the failure keep their values, and the rest keep
            // their defaults.
            LoggerFacade.errorf(e,"Error processing event reports: %s.",e.getMessage());
        }

        this.finalWager          = finalWagerValue;
        this.finalWin            = finalWinValue;
        this.gamePlayDeviceId    = gamePlayDeviceIdValue;
        this.playResult          = playResultValue;
    }

    public G2sMeterValue getFinalWager()
    {
        return this.finalWager;
    }

    public G2sMeterValue getFinalWin()
    {
        return this.finalWin;
    }

    public DeviceId getGamePlayDeviceId()
    {
        return this.gamePlayDeviceId;
    }

    /**
     * isWin and isLoss are both false for any play result other than GAME_WON or GAME_LOST.
     */
    public boolean isLoss()
    {
        return this.playResult == PlayResult.GAME_LOST;
    }

    public boolean isWin()
    {
        return this.playResult == PlayResult.GAME_WON;
    }

    @Override
    public String toString()
    {
        // Shows the meters in dollar format and the play result by its facet text.
        return "UncardedRatingRecordImpl( "+
                    "finalWager="+this.finalWager.formatAsDollars()+", "+
                    "finalWin="+this.finalWin.formatAsDollars()+", "+
                    "result="+this.playResult.getFacet()+
               " )";
    }
}
