/*
 * Builds a read-only summary of one player session, either from a player event report or as a
 * zeroed record for a known player. The event constructor reads attributes from the first
 * transaction log entry when its device class is PLAYER. It then works out time played, average
 * wager and theoretical hold. Any value it cannot read keeps its default. The getters return
 * everything as text: counts as decimal strings and meter values formatted as dollars. Total
 * points and total bet are computed again on each call.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecordSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Calendar;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/** Player Demo Algorithm
 *
 */
public final class SessionRecordImpl extends SessionRecordSkeleton
{
    // 
    // SessionRecord Data Members Implementation
    // 
    private final String averageWager;
    private final long basePoints;
    private final long currentHotLevel;
    private final G2sMeterValue egmPaidGameWonAmount;
    private final long extraPoints;
    private final String idNumber;
    private final long lostCnt;
    private final long maxHotLevel;
    /**
     * Caller-supplied starting balance, which getTotalPoints adds to the base and extra points of
     * this session.
     */
    private final long originalTotalPoints;
    /**
     * Comes from the caller, never from the event report; it is returned unchanged by
     * getStartTime.
     */
    private final String startTime;
    private final String theoHold;
    /**
     * Holds only the clock part of the duration; see the substring step in the event constructor.
     */
    private final String timePlayed;
    private final long transactionId;
    private final G2sMeterValue wageredCashableAmt;
    private final G2sMeterValue wageredNonCashAmt;
    private final G2sMeterValue wageredPromoAmt;
    private final long wonCnt;
    
    
    /**
     * Uses a start time of "00:00:00" and an original point balance of zero.
     */
    public SessionRecordImpl(EventHandlerEventReport request)
    {
        this(request,"00:00:00",0L);
    }
    
    public SessionRecordImpl(EventHandlerEventReport request,String startTime)
    {
        this(request,startTime,0L);
    }
    
    public SessionRecordImpl(EventHandlerEventReport request,
                            String            startTime,
                            long              originalTotalPoints)
    {
        // Requires the report to carry one of the three player event codes before any attribute is
        // read.
        ValidateUtils.isTrue(request.getEventReport().isEvent("G2S_PRE102","G2S_PRE113","G2S_PRE114"));
        this.startTime           = startTime;
        this.originalTotalPoints = originalTotalPoints;
        
        String idNumberValue          = "";
        long   currentHotLevelValue   = 0L;
        long   transactionIdValue     = 0L;
        long   basePointAward         = 0L;
        long   extraPointsValue       = 0L;

        // Start and stop both default to the same current timestamp, so a log with no dates gives
        // a time played of zero.
        String        startDateText     = DateUtil.formatXML();
        String        stopDateText      = startDateText;
        long          theoHoldValue     = 0L;
        long          wonCntValue       = 0L;
        long          lostCntValue      = 0L;
        long          wageredCashableValue     = 0L;
        long          wageredNonCashValue     = 0L;
        long          wageredPromoValue     = 0L;
        long          highestHotLevel   = 0L;
        long          egmPaidGameWonValue     = 0L;
        
        try
        {
            // These three award parts are summed only if every attribute read in the try block
            // succeeds, because the sum comes after the reads.
            long                  overridePointAward      = 0L;
            long                  playerPointAward        = 0L;
            long                  hostPointAward          = 0L;
            
            Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logEntries      = request.getEventReport().getTransactionLogInfo();
            // Only the first log entry is used; any further entries in the report are ignored.
            EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry             log             = CollectionUtil.getFirst(logEntries);
            
            // With no entry, or an entry from another device class, every field keeps its default
            // and idNumber stays empty, so isUncarded returns true.
            if (log!=null && log.getDeviceClass()==DeviceClass.PLAYER)
            {
                Element element = log.getLogInfoElement();
                if (element!=null)
                {
                    // A missing idNumber attribute yields "0", which is not empty, so the record
                    // still counts as carded.
                    idNumberValue          = W3CUtils.getAttribute(element, "idNumber","0");
                    transactionIdValue     = W3CUtils.getAttribute(element, "transactionId",0L);
                    currentHotLevelValue   = W3CUtils.getAttribute(element, "currentHotLevel",0L);
                    basePointAward         = W3CUtils.getAttribute(element, "basePointAward",0L);
                    overridePointAward     = W3CUtils.getAttribute(element, "overridePointAward",0L);
                    playerPointAward       = W3CUtils.getAttribute(element, "playerPointAward",0L);
                    hostPointAward         = W3CUtils.getAttribute(element, "hostPointAward",0L);
                    
                    startDateText          = W3CUtils.getAttribute(element, "startDateTime",startDateText);
                    stopDateText           = W3CUtils.getAttribute(element, "stopDateTime",stopDateText);
                    theoHoldValue          = W3CUtils.getAttribute(element, "theoHoldAmt",0L);
                    wonCntValue            = W3CUtils.getAttribute(element, "wonCnt",0L);
                    lostCntValue           = W3CUtils.getAttribute(element, "lostCnt",0L);
                    wageredCashableValue   = W3CUtils.getAttribute(element, "wageredCashableAmt",0L);
                    wageredNonCashValue    = W3CUtils.getAttribute(element, "wageredNonCashAmt",0L);
                    wageredPromoValue      = W3CUtils.getAttribute(element, "wageredPromoAmt",0L);
                    highestHotLevel        = W3CUtils.getAttribute(element, "highestHotLevel",0L);
                    egmPaidGameWonValue    = W3CUtils.getAttribute(element, "egmPaidGameWonAmt",0L);
                }
            }

            // Bonus points are whatever is awarded beyond the base award, for example override 10
            // + player 5 + host 0 = 15.
            extraPointsValue = overridePointAward + playerPointAward + hostPointAward;
        }
        catch (Exception e)
        {
            // The error is only logged. Values read before the failing attribute are kept, and
            // extraPoints stays 0 because the sum was never reached.
            LoggerFacade.errorf(e, "SessionRecordImpl throw an exception");
        }
        
        this.idNumber         = idNumberValue;
        this.transactionId    = transactionIdValue;
        this.basePoints       = basePointAward;
        this.extraPoints      = extraPointsValue;
        this.currentHotLevel  = currentHotLevelValue;
        this.maxHotLevel      = highestHotLevel;
        
        final Calendar startDate = DateUtil.parseXML(startDateText);
        final Calendar stopDate  = DateUtil.parseXML(stopDateText);
        
        final String deltaText = DateUtil.deltaInDDHHMMSS(stopDate,startDate);
        // Keeps the text that starts two characters after the first comma of the delta. With no
        // comma, indexOf gives -1, so only the first character is dropped.
        this.timePlayed           = deltaText.substring(deltaText.indexOf(',')+2);
        this.wonCnt               = wonCntValue;
        this.lostCnt              = lostCntValue;
        this.wageredCashableAmt   = G2sMeterValue.getInstance(wageredCashableValue);
        this.wageredNonCashAmt    = G2sMeterValue.getInstance(wageredNonCashValue);
        this.wageredPromoAmt      = G2sMeterValue.getInstance(wageredPromoValue);
        this.egmPaidGameWonAmount = G2sMeterValue.getInstance(egmPaidGameWonValue);
        // Divides only the cashable wagered amount by the number of games (won plus lost). For
        // example, 1000 over 3 won and 7 lost gives 100 before dollar formatting. With zero games
        // it returns "0.00", which avoids a division by zero.
        this.averageWager         = ((wonCnt + lostCnt) != 0 ? G2sMeterValue.getInstance(wageredCashableAmt.getValue() / (wonCnt + lostCnt)).formatAsDollars()  : "0.00");
        this.theoHold             = G2sMeterValue.getInstance(theoHoldValue).formatAsDollars();
    }
    
    /**
     * Record for a player with no session data yet: it keeps the player's id, start time and
     * starting points, and zeroes every other count and meter.
     */
    public SessionRecordImpl(CaldaNixPlayer player,
                             String        startTime,
                             long          originalTotalPoints)
    {
        this.idNumber            = player.getIdNumber();
        this.startTime           = startTime;
        this.originalTotalPoints = originalTotalPoints;
        
        this.currentHotLevel  = 0L;
        this.extraPoints      = 0L;
        this.timePlayed       = "00:00:00";
        this.transactionId    = 0L;
        this.averageWager     = "0.00";
        this.theoHold         = "0.00";
        this.basePoints       = 0L;
        this.wonCnt           = 0L;
        this.lostCnt          = 0L;
        this.maxHotLevel      = 0L;
        this.wageredCashableAmt = G2sMeterValue.ZERO;
        this.wageredNonCashAmt = G2sMeterValue.ZERO;
        this.wageredPromoAmt = G2sMeterValue.ZERO;
        this.egmPaidGameWonAmount = G2sMeterValue.ZERO;
    }
    
    public String getAverageWager()
    {
        return this.averageWager;
    }
    
    public String getBasePoints()
    {
        return Long.toString(this.basePoints);
    }
    
    public String getCurrentHotLevel()
    {
        return Long.toString(this.currentHotLevel);
    }
    
    public String getEgmPaidGameWonAmount()
    {
        return this.egmPaidGameWonAmount.formatAsDollars();
    }
    
    public String getExtraPoints()
    {
        return Long.toString(this.extraPoints);
    }
    
    public String getLostCount()
    {
        return Long.toString(this.lostCnt);
    }
    
    public String getMaxHotLevel()
    {
        return Long.toString(this.maxHotLevel);
    }
    
    public String getStartTime()
    {
        return this.startTime;
    }
    
    public String getTheoHoldAmt()
    {
        return this.theoHold;
    }
    
    public String getTimePlayed()
    {
        return this.timePlayed;
    }
    
    /**
     * Total bet is the cashable, non-cashable and promotional wagered meters added together, then
     * formatted as dollars.
     */
    public String getTotalBet()
    {
        return G2sMeterValue
                    .getInstance(this.wageredCashableAmt)
                        .addTo(this.wageredNonCashAmt)
                            .addTo(this.wageredPromoAmt)
                                .formatAsDollars();
    }
    
    /**
     * Computed on each call, for example original 500 + base 20 + extra 15 = 535.
     */
    public String getTotalPoints()
    {
        return Long.toString(this.originalTotalPoints + this.basePoints + this.extraPoints);
    }
    
    public String getWageredCashableAmt()
    {
        return this.wageredCashableAmt.formatAsDollars();
    }
    
    public String getWageredNonCashAmt()
    {
        return this.wageredNonCashAmt.formatAsDollars();
    }
    
    public String getWageredPromoAmt()
    {
        return this.wageredPromoAmt.formatAsDollars();
    }
    
    public String getWonCount()
    {
        return Long.toString(this.wonCnt);
    }
    
    /**
     * True only when idNumber is empty. The event constructor leaves it empty when no PLAYER log
     * element was read, or when an exception occurred before the idNumber read.
     */
    public boolean isUncarded()
    {
        return this.idNumber.isEmpty();
    }

    /**
     * Shows only the player id and transaction id, not the meters or counts.
     */
    @Override
    public String toString()
    {
        return "SessionRecordImpl( "+
              "idNumber="+this.idNumber+", "+
              "transactionId="+this.transactionId+
              " )";
    }
}
