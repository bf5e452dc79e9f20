/*
 * Host algorithm that connects a player-demo service to one EGM's PlayerDemoCommandHandler. init
 * resolves any service API the constructor left null through the platform services manager, then
 * registers this object with the demo service under the EGM id. initAlgorithm then blocks for up
 * to 60 seconds until egmHasConnected releases the startup semaphore. After that it runs
 * PlayerDemoAlgorithmInitializer and hands the resulting player and themes to the handler. The
 * callback methods, getCardedPlayer and wantsEvent all forward to the registered handler and do
 * nothing, return null or fall back to the base class when none is registered.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.ClassUtil;

public final class PlayerDemoAlgorithm extends HostAlgorithm<PlayerDemoAlgorithmConfig>
        implements PlayerDemoAlgorithmCallback {

    /**
     * These are set by the constructor or filled in later by init; volatile makes those later
     * writes visible to threads that call in afterwards.
     */
    private volatile PlayerDemoServiceApi playerDemoServiceApi;
    private volatile PlayerServiceApi playerServiceApi;

    // Released when the EGM connects; initAlgorithm waits on it once and then clears it.
    private volatile Semaphore startup;

    /**
     * Passes null services, so init will look up both APIs itself.
     */
    @ClassUtil.NewInstanceConstructor
    public PlayerDemoAlgorithm(final PlayerDemoAlgorithmConfig config, final CoreSmartHostEgm egm) {
        this(config, egm, null, null);
    }

    /**
     * Services passed in non-null here are kept; init only fetches the ones that are still null.
     */
    public PlayerDemoAlgorithm(final PlayerDemoAlgorithmConfig config, final CoreSmartHostEgm egm,
                               final PlayerServiceApi playerServiceApi, final PlayerDemoServiceApi playerDemoServiceApi) {
        super(config, egm);
        this.playerServiceApi = playerServiceApi;
        this.playerDemoServiceApi = playerDemoServiceApi;
        // Starts with zero permits, so the first tryAcquire in initAlgorithm waits until
        // egmHasConnected adds one.
        startup = new Semaphore(0);
    }

    @Override
    public void askQuestions(final Questions questions) {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.askQuestions(questions);
        }
    }

    @Override
    public void cocktailIsOnTheWay(final long transactionId, final String cocktail) {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.cocktailIsOnTheWay(transactionId, cocktail);
        }
    }

    @Override
    public void egmHasConnected() {
        // Reads the field once into a local because initAlgorithm may set it to null. Once it is
        // null, later connect notifications release nothing.
        final Semaphore semaphore = startup;
        if (semaphore != null) {
            semaphore.release();
        }
    }

    @Override
    public BusinessLogic<PlayerDemoAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    public CaldaNixPlayer getCardedPlayer() {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            return commandHandler.getCardedPlayer();
        }
        return null;
    }

    @Override
    public void init() throws HostAlgorithmException {
        super.init();

        // The lookup only happens when the constructor was given null for this service.
        if (playerServiceApi == null) {
            playerServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(PlayerServiceApi.class).get();
        }

        if (playerDemoServiceApi == null) {
            playerDemoServiceApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(PlayerDemoServiceApi.class).get();
        }

        // The demo service needs this registration to deliver callbacks for this EGM id.
        playerDemoServiceApi.register(getEgmId(), this);
    }

    @Override
    public boolean initAlgorithm() {
        playerDemoServiceApi.register(getEgmId(), this);
        if (!super.initAlgorithm()) {
            return false;
        }

        // startup is only non-null until the first successful acquire, so later calls skip the
        // wait entirely.
        if (startup != null) {
            boolean result;
            try {
                // If the EGM connected before this point, a permit is already there and the call
                // returns at once. Otherwise it waits at most 60 seconds and then fails
                // initialization.
                result = startup.tryAcquire(60, TimeUnit.SECONDS);
                if (!result) {
                    errorf("Timed out waiting for the startup semaphore.  The Player Demo algorithm is dead in the water.");
                    return false;
                } else {
                    // Clearing the field makes the wait happen once and turns later
                    // egmHasConnected calls into no-ops.
                    startup = null;
                }
            } catch (InterruptedException e) {
                errorf("Unable to obtain the startup semaphore.  We were intercepted.");
                return false;
            }
        }

        // The initializer runs only after the EGM has connected.
        final PlayerDemoAlgorithmInitializer algorithmInitializer = new PlayerDemoAlgorithmInitializer(this, playerServiceApi, playerDemoServiceApi);
        final boolean result = algorithmInitializer.execute();
        // The handler keeps its previous player and themes when the initializer fails.
        if (result) {
            final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
            if (commandHandler != null) {
                commandHandler.setPlayer(algorithmInitializer.getPlayer());
                commandHandler.setThemes(algorithmInitializer.getThemes());
            }
        }

        return result;
    }

    @Override
    public void playerHasOptedOutOfAutoEnroll() {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.playerHasOptedOutOfAutoEnroll();
        }
    }

    @Override
    public void playerSessionHasTimedOut() {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.playerSessionHasTimedOut();
        }
    }

    @Override
    public void postInstantMessageToEgm(final String message) {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.postInstanceMessageToEgm(message);
        }
    }

    @Override
    public void pushNewId(final String idNumber) {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.pushNewId(idNumber);
        }
    }

    /**
     * The handler is shut down before the base class shutdown runs.
     */
    @Override
    public void shutdown(final long timeout) {
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            commandHandler.shutdown();
        }
        super.shutdown(timeout);
    }

    @Override
    public String toString() {
        return "PlayerDemoAlgorithm( " + super.toString() + " )";
    }

    @Override
    public boolean wantsEvent(final EventHandlerEventReport eventReport) {
        // When a handler exists, its answer is final; the base class is asked only when none is
        // registered.
        final PlayerDemoCommandHandler commandHandler = getCommandHandler(PlayerDemoCommandHandler.class);
        if (commandHandler != null) {
            return commandHandler.wantsEvent(eventReport);
        }
        return super.wantsEvent(eventReport);
    }

    @Override
    protected void registerCommandHandlers() {
        // The handler receives whatever the service fields hold at the moment the base class calls
        // this method.
        registerCommandHandler(new PlayerDemoCommandHandler(this, playerServiceApi, playerDemoServiceApi));
    }
}
