package dr.client.rest;

import com.caldanix.dolphin.apis.DrSystemEndpointService;
import com.caldanix.dolphin.apis.types.BonusResult;
import com.caldanix.dolphin.apis.types.EgmEvent;
import com.caldanix.dolphin.apis.types.EgmStateChanged;
import com.caldanix.dolphin.apis.types.GameWonEvent;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.dolphin.apis.types.PlayerSession;
import com.caldanix.dolphin.apis.types.RgeMeterList;
import com.caldanix.dolphin.apis.types.ServiceLampEvent;
import com.caldanix.dolphin.apis.types.SystemResponse;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import dr.client.app.DrContext;
import dr.client.services.bonus.BonusServiceApi;
import dr.client.services.mediadisplay.MediaDisplayServiceApi;

import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebService;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.TextUtil;

/**
 * The class below provides the implementation of the RestDrClient implementation used for servicing
 * RGE messages sent by the RGE game engine.  The RGE game engine calls this implementation
 * and the implementation will contain an RGE 'callback' handler for each of the methods defined by the
 * RGE interface it is implementing.
 *
 */
@WebService(endpointInterface = "com.caldanix.dolphin.apis.DrSystemEndpointService")
public class RestDrClientImpl implements DrSystemEndpointService
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** Cached instance of the bonus service API used for awarding a bonus to the engine. */
    protected BonusServiceApi bonusApi;
    /** Cached instance of the media display service used for hiding/showing media. */
    protected MediaDisplayServiceApi mediaDisplayServiceApi;

    /**
     * Flipped only inside gameWonEvent on every fifth win; volatile so each callback thread sees
     * the last value written, though check and write are not one atomic step.
     */
    private volatile boolean contentShowing;
    private final DrContext context;
    /**
     * Counts winning games only while remote control is enabled; with more than one EGM calling
     * in, the count and the show/hide state are shared across all of them.
     */
    private final AtomicInteger counter;
    private final ModernLogger logger;


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Public constructor for this API handler.
     *
     * @param context the context used to store the driver state.
     */
    public RestDrClientImpl(final DrContext context)  {
        // Fields are set in this order because the logger and the enable flags both come from the
        // context given here.
        super();

        this.context = context;

        logger = context.getLogger();

        // Initialize the counter used for showing/hiding content.
        counter = new AtomicInteger();

        // The media service reference is looked up once here and never refreshed, so the flag must
        // not change after construction or the show and hide calls would hit a null reference.
        if (context.isRemoteControlEnabled())  {
            mediaDisplayServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                .getServiceApi(MediaDisplayServiceApi.class).get();
        } else  {
            // Left null when remote control is off; gameWonEvent checks the same flag before
            // anything reads this field.
            mediaDisplayServiceApi = null;
        }

        // Same rule as the media service: playerSession checks isBonusEnabled before awardBonus,
        // so bonusApi is only read when it was set here.
        if (context.isBonusEnabled())  {
            // Cache a reference to the bonus service API.
            bonusApi = PlatformServicesManagerFactoryImpl.newInstance
                ().getInstance().getServiceApi(BonusServiceApi.class).get();
         } else  {
            // Null when bonus is disabled; the thread started by awardBonus would fail if the flag
            // were enabled later.
            bonusApi = null;
        }
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // RGE METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /* (non-Javadoc)
     * @see com.caldanix.dolphin.apis.DrSystemEndpointService#bonusResult(
     *          com.caldanix.dolphin.apis.types.BonusResult)
     */
    @Override
    public SystemResponse bonusResult(final BonusResult bonusResult)  {
        // Log the event.
        logger.infof(
              "RGE Engine is calling bonus result. (%s %d %s)"  // $SUPPRESS WARNING - Literal Reuse
            , bonusResult .getEgmId   ()                        // $SUPPRESS WARNING - Literal Reuse
            , bonusResult .getBonusId ()                        // $SUPPRESS WARNING - Literal Reuse
            , bonusResult .getBonusState()                      // $SUPPRESS WARNING - Literal Reuse
            );

        // Only logs; any bonus state reported by the engine is not acted on.
        return new SystemResponse();
    }
    /**
     * Method invoked by the RGE to notify an EGM event has occurred.
     *
     * @param egmEvent an instance of the EGM event object containing the pertinent event information.
     * @return a system response.
     */
    @Override
    public SystemResponse egmEvent (final EgmEvent egmEvent)  {
        // Log the event.
        logger.infof(
            "RGE Engine is calling egm event. (%s %s)",     // $SUPPRESS WARNING - Literal Reuse
              egmEvent .getEgmId()                          // $SUPPRESS WARNING - Literal Reuse
            , egmEvent .getEventCode()                      // $SUPPRESS WARNING - Literal Reuse
            );

        // Only logs the event code; no state is kept.
        return new SystemResponse();
    }
    /**
     * Method invoked by the RGE to notify an EGM state changed event has occurred.
     *
     * @param stateChanged an instance of the EGM state changed object containing the pertinent state information.
     * @return a system response.
     */
    @Override
    public SystemResponse egmStateChanged(final EgmStateChanged stateChanged)  {
        // Log the event.
        logger.infof(
            "RGE Engine is calling egm state changed. (%s %s)"  // $SUPPRESS WARNING - String Literal
            , stateChanged.getEgmId    ()                       // $SUPPRESS WARNING - String Literal
            , stateChanged.getEgmState ()                       // $SUPPRESS WARNING - String Literal
            );

        // Logs the new state and returns an empty response; nothing here depends on the state
        // value.
        return new SystemResponse();
    }
    /**
     * Method that will be invoked by the game engine when a winning game result has occurred.  If
     * remote control is enabled, every fifth call toggles the media content between shown and hidden.
     *
     * @param gameWonEvent the {@code GameWonEvent} representing the game that produced a winning
     *          result for the cabinet.
     * @return the {@code SystemResponse} instance.
     */
    @Override
    public SystemResponse gameWonEvent(final GameWonEvent gameWonEvent) {
        // If enabled, show and hide the media periodically by calling the remote control service.
        if (context.isRemoteControlEnabled()) {
            // Counts wins from one upward, so the 5th, 10th and 15th wins toggle; the first toggle
            // shows content because contentShowing starts false.
            if (counter.incrementAndGet() % 5 == 0) {
                // The flag is flipped right after the call is queued, not after the service call
                // finishes, so it holds the intended state, not a confirmed one.
                if (contentShowing) {
                    hideContent(EgmId.getInstance(gameWonEvent.getEgmId()));
                    contentShowing = false;
                } else {
                    showContent(EgmId.getInstance(gameWonEvent.getEgmId()));
                    contentShowing = true;
                }
            }
        }

        // Logged on every win, toggled or not; the amount is in millicents, so 100000 is shown as
        // one dollar.
        logger.infof(
            "RGE Engine is calling game won event method. (%s %s %d %s)"    // $SUPPRESS WARNING - String Literal
            , gameWonEvent.getEventTimeStamp    ()                          // $SUPPRESS WARNING - String Literal
            , gameWonEvent.getEgmId             ()                          // $SUPPRESS WARNING - String Literal
            , gameWonEvent.getEventId           ()                          // $SUPPRESS WARNING - String Literal
            , TextUtil     .formatMillicentsAsDollars(gameWonEvent.getAmount()) // $SUPPRESS WARNING - String Literal
        );

        return new SystemResponse();
    }
    /**
     * Invoked by the RGE game engine as a keep alive.
     *
     * @return an instance of the {@code PingResponse} object.
     */
    @Override
    public PingResponse getPing() {
        // Log the event.
        logger.infof("RGE Engine is calling keep alive method.", new Object[0] );
        // Keep-alive answer; no state is read or changed.
        return new PingResponse();
    }
    /**
     * Called by the engine to push the latest set of meter information for the
     * cabinet.
     *
     * @param rgeMeterList an instance of the Rge Meter List.
     * @return the {@code SystemResponse} instance.
     */
    @Override
    public SystemResponse metersUpdate(final RgeMeterList rgeMeterList)  {
        // Only log the fact that a meter update was received.
        logger.infof("Received meter update for %s. Meter count = %d",  // $SUPPRESS WARNING - String Literal
            rgeMeterList.getEgmId(), rgeMeterList.getMeterList().size());

        // Only the meter count is logged; the values are dropped.
        return new SystemResponse();
    }
    /**
     * Used by the RGE game engine to notify the host about a player session.  A bonus is
     * awarded when the session has started.
     *
     * @param playerSession the player session.
     * @return the {@code SystemResponse} instance.
     */
    @Override
    public SystemResponse playerSession(final PlayerSession playerSession)  {
        logger.infof("RGE Engine is calling player session method.", new Object[0]);

        // The bonus is awarded only when a session starts; a session end or a disabled bonus
        // service just logs.
        if (context.isBonusEnabled() && playerSession.isStarted()) {
            awardBonus(EgmId.getInstance(playerSession.getEgmId()));
        }

        return new SystemResponse();
    }
    /**
     * Used by the RGE game engine to notify the host that service lamp has changed.
     *
     * @param serviceLampEvent the service lamp event.
     * @return the {@code SystemResponse} instance.
     */
    @Override
    public SystemResponse serviceLampEvent(final ServiceLampEvent serviceLampEvent)  {
        logger.infof("Service Lamp Event. Lamp On = %s", serviceLampEvent.isLampOn());
        return new SystemResponse();
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // OTHER METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    private void awardBonus(final EgmId egmId)  {
        // Every session start awards the same fixed amount of one dollar.
        final G2sMeterValue awardAmount = G2sMeterValue.ONE_DOLLAR;

        logger.infof("Award bonus $%s", awardAmount.formatAsDollars());

        // This will launch a short running thread to award the bonus on a separate
        // thread (away from the RGE callback thread).
        ThreadManagerUtil.newInstance(new ShortRunningThread() {
            /* (non-Javadoc)
             * @see uber.prime.threads.ShortRunningThread#execute()
             */
            @Override
            protected void execute() throws Exception {
                // Runs after awardBonus has returned, so a slow or failing remote call does not
                // hold up the engine callback.
                bonusApi.awardBonus(egmId, awardAmount);
            }
        }).start();
    }

    private void hideContent(final EgmId egmId)  {
        logger.infof("Hide Content", new Object[0]);

        // This will launch a short running thread to hide the content on a separate
        // thread (away from the RGE callback thread).
        ThreadManagerUtil.newInstance(new ShortRunningThread() {
            /* (non-Javadoc)
             * @see uber.prime.threads.ShortRunningThread#execute()
             */
            @Override
            protected void execute() throws Exception {
                // Uses the cached media service reference, which is set only when remote control
                // was enabled at construction.
                mediaDisplayServiceApi.hideContent(egmId);
            }
        }).start();
    }

    private void showContent(final EgmId egmId)  {
        logger.infof("Show Content", new Object[0]);

        // This will launch a short running thread to present the content on a separate
        // thread (away from the RGE callback thread).
        ThreadManagerUtil.newInstance(new ShortRunningThread() {
            /* (non-Javadoc)
             * @see uber.prime.threads.ShortRunningThread#execute()
             */
            @Override
            protected void execute() throws Exception {
                // Runs on its own thread, so a show and a later hide for the same EGM are not
                // guaranteed to reach the service in order.
                mediaDisplayServiceApi.showContent(egmId);
            }
        }).start();
    }
}
