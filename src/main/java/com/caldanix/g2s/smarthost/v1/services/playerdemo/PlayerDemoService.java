/*
 * Runs the player demo feature as a platform service. The constructor builds the per-feature
 * managers and an inner API object, and init() then obtains the player service API and creates the
 * hot player manager, which needs that API. Callers work through PlayerDemoServiceApiImpl, which
 * forwards each call to the manager that owns that feature. register and unregister fan a per-EGM
 * algorithm callback out to five managers, and machine location and meter reports go to the
 * listeners kept in this class. Because init() creates the hot player manager, it must run before
 * shutdown() and before any API call that reaches that manager.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingUpdate;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.cocktail.CocktailManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.im.InstantMessageManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.player.HotPlayerManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.player.PlayerTracker;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.ShellAnswerMan;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;

/**
 * Declares the player service as a dependency; init() looks up that service's API when the
 * constructor was given none.
 */
@PlatformServiceDependency(dependentServices = PlayerServiceConfig.class)
public final class PlayerDemoService extends G2sPlatformService<PlayerDemoServiceConfig, PlayerDemoServiceApi>
        implements PlayerDemoServiceSource {

    /**
     * The single API object handed out by getApi(); as an inner class it reaches the managers
     * through this service's protected getters.
     */
    private final PlayerDemoServiceApiImpl api;

    private final BonusManager bonusManager;

    private final CocktailManager cocktailManager;

    // Created in init() once the player service API is available.
    private volatile HotPlayerManager hotPlayerManager;

    private final InstantMessageManager instantMessageManager;

    /**
     * Listeners kept in the order they were added. ArrayList allows the same listener twice, and
     * each copy then receives every report until it has been removed once per add.
     */
    private final List<PlayerDemoServiceListener> listeners;

    // Given via the constructor or looked up in init().
    private volatile PlayerServiceApi playerServiceApi;

    private final PlayerTracker playerTracker;

    private final ShellAnswerMan shellAnswerMan;

    /**
     * Keeps each EGM's callback only so a connect event can be passed to the right algorithm.
     */
    private final StartupManager startupManager;

    @ClassUtil.NewInstanceConstructor
    public PlayerDemoService(final PlayerDemoServiceConfig config) {
        // With a null player service API, init() looks the API up later.
        this(config, null);
    }

    /**
     * Builds every manager except the hot player manager, which waits for init() because it needs
     * the player service API.
     */
    public PlayerDemoService(final PlayerDemoServiceConfig config, final PlayerServiceApi playerServiceApi) {
        super(config);

        this.playerServiceApi = playerServiceApi;

        this.listeners = new ArrayList<>();

        this.playerTracker = new PlayerTracker(this);

        // The cocktail manager config is read only once, here, so replacing it on the config
        // object later does not reach this manager.
        this.cocktailManager = new CocktailManager(this, config.getCocktailManagerConfig());

        this.bonusManager = new BonusManager(this);

        this.shellAnswerMan = new ShellAnswerMan(this);

        this.instantMessageManager = new InstantMessageManager(this);

        // StartupManager's constructor takes a ModernLogger, so this service itself is passed in
        // as its logger.
        this.startupManager = new StartupManager(this);

        // Built last, but it reads the managers only when its methods run, so this order does not
        // matter to it.
        this.api = new PlayerDemoServiceApiImpl();
    }

    @Override
    public void addListener(final PlayerDemoServiceListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public PlayerDemoServiceApi getApi() {
        return this.api;
    }

    @Override
    public Collection<PlayerDemoServiceListener> getListeners() {
        // Returns the live list, not a copy, so a change made by a caller shows up in later
        // reports.
        return this.listeners;
    }

    @Override
    public void init() {
        // Base initialisation runs before the player service lookup below.
        super.init();

        // An API passed to the two-argument constructor is kept, and the platform lookup runs only
        // when none was given.
        if (this.playerServiceApi == null) {
            this.playerServiceApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .waitForServiceApi(PlayerServiceApi.class)
                    .get();
        }

        // Until this line runs, getHotPlayerManager() returns null, so API calls that reach it,
        // such as register or enableAutoPlayerEnrollment, need init() first.
        hotPlayerManager = new HotPlayerManager(this, this.playerServiceApi);
    }

    @Override
    public void removeListener(final PlayerDemoServiceListener listener) {
        // ArrayList.remove takes out only the first matching entry and does nothing when the
        // listener is absent.
        this.listeners.remove(listener);
    }

    @Override
    public void shutdown() {
        // Stops the bonus, cocktail, hot player and answer managers, in that order, before the
        // base service. hotPlayerManager must already exist, so init() has to have run.
        this.bonusManager.shutdown();

        this.cocktailManager.shutdown();

        this.hotPlayerManager.shutdown();

        this.shellAnswerMan.shutdown();

        super.shutdown();
    }

    /**
     * Used by the API
     */
    protected BonusManager getBonusManager() {
        return this.bonusManager;
    }

    /**
     * Used by the API
     */
    protected CocktailManager getCocktailManager() {
        return this.cocktailManager;
    }

    /**
     * Used by the API
     */
    protected HotPlayerManager getHotPlayerManager() {
        return this.hotPlayerManager;
    }

    /**
     * Used by the API
     */
    protected InstantMessageManager getInstantMessageManager() {
        return this.instantMessageManager;
    }

    /**
     * Used by the API
     */
    protected PlayerTracker getPlayerTracker() {
        return this.playerTracker;
    }

    /**
     * Used by the API
     */
    protected ShellAnswerMan getShellAnswerMan() {
        return this.shellAnswerMan;
    }

    /**
     * Used by the API
     */
    protected StartupManager getStartupManager() {
        return this.startupManager;
    }

    /**
     * Report machine location to our listeners.
     */
    void reportMachineLocation(final EgmId egmId, final String machineLocation) {
        this.infof("[%s] Report Machine Location '%s'", egmId, machineLocation);

        // Each listener is called in turn on the caller's thread. An exception from one listener
        // leaves this loop, so the listeners after it miss this report.
        for (final PlayerDemoServiceListener listener : this.listeners) {
            listener.reportMachineLocation(egmId, machineLocation);
        }
    }

    /**
     * Report meters to our listeners.
     */
    void reportMeters(final EgmId egmId, final G2sAmount meters) {
        this.debugf("[%s] Report Current Meters %s", egmId, meters);

        // Same loop as reportMachineLocation, so the same ordering rule applies; these reports are
        // logged at debug rather than info.
        for (final PlayerDemoServiceListener listener : this.listeners) {
            listener.reportMeters(egmId, meters);
        }
    }

    /**
     * Forwards each API call to the manager that owns it, fetching managers through the getters at
     * call time so the hot player manager created in init() is picked up.
     */
    private class PlayerDemoServiceApiImpl implements PlayerDemoServiceApi {

        PlayerDemoServiceApiImpl() {
        }

        @Override
        public void addListener(final PlayerDemoServiceListener listener) {
            PlayerDemoService.this.addListener(listener);
        }

        @Override
        public void askQuestions(final EgmId egmId, final Questions questions) {
            getShellAnswerMan().askQuestions(egmId, questions);
        }

        @Override
        public void changeTheme(final EgmId egmId, final String oldThemeId, final String newThemeId) {
            getPlayerTracker().changeTheme(egmId, oldThemeId, newThemeId);
        }

        @Override
        public void cocktailHasBeenDelivered(final EgmId egmId, final String cocktail) {
            getCocktailManager().cocktailHasBeenDelivered(egmId, cocktail);
        }

        @Override
        public void cocktailHasBeenRequested(final EgmId egmId, final String cocktail) {
            getCocktailManager().cocktailHasBeenRequested(egmId, cocktail);
        }

        @Override
        public void cocktailIsOnTheWay(final EgmId egmId, final long transactionId) {
            getCocktailManager().cocktailIsOnTheWay(egmId, transactionId);
        }

        @Override
        public void disableAutoPlayerEnrollment() {
            getHotPlayerManager().disableAutoPlayerEnrollment();
        }

        @Override
        public void disableBonusing() {
            getBonusManager().disableBonusing();
        }

        @Override
        public void egmHasConnected(final EgmId egmId) {
            // Only the startup manager is told; it passes the event to the algorithm registered
            // for this EGM, if there is one.
            getStartupManager().egmHasConnected(egmId);
        }

        @Override
        public void egmHasDisconnected(final EgmId egmId) {
            // A disconnect removes the EGM's callback from all five managers, exactly as an
            // algorithm unregistering itself would.
            unregister(egmId);
        }

        @Override
        public void enableAutoPlayerEnrollment() {
            getHotPlayerManager().enableAutoPlayerEnrollment();
        }

        @Override
        public void enableBonusing() {
            getBonusManager().enableBonusing();
        }

        @Override
        public AutoPlayerEnrollmentConfig getAutoPlayerEnrollmentConfig() {
            return getHotPlayerManager().getAutoPlayerEnrollmentConfig();
        }

        @Override
        public BonusingConfig getBonusingConfiguration() {
            return getBonusManager().getBonusingConfiguration();
        }

        @Override
        public boolean isAutoPlayerEnrollmentEnabled() {
            return getHotPlayerManager().isAutoEnrollmentEnabled();
        }

        @Override
        public boolean isBonusingEnabled() {
            return getBonusManager().isBonusingEnabled();
        }

        @Override
        public void playerSessionEnded(final EgmId egmId, final CaldaNixPlayer player) {
            getPlayerTracker().playerSessionEnded(egmId);
        }

        @Override
        public void playerSessionStarted(final EgmId egmId, final CaldaNixPlayer player, final String startTime) {
            getPlayerTracker().playerSessionStarted(egmId, player, startTime);
        }

        @Override
        public BonusPrize postBonusingUpdate(final EgmId egmId, final BonusingUpdate update) {
            return getBonusManager().postBonusingUpdate(egmId, update);
        }

        @Override
        public void postInstantMessageFromEgm(final EgmId egmId, final String message) {
            getInstantMessageManager().postInstantMessageFromEgm(egmId, message);
        }

        @Override
        public void postInstantMessageToEgm(final EgmId egmId, final String message) {
            getInstantMessageManager().postInstantMessageToEgm(egmId, message);
        }

        @Override
        public void questionsAnswered(final EgmId egmId, final Answers answers) {
            // Answers marked internal go to the hot player manager, which is not given the EGM id.
            // All other answers go to the shell answer manager together with the EGM id.
            if (answers.isInternal()) {
                getHotPlayerManager().questionsAnswered(answers);
            } else {
                getShellAnswerMan().questionsAnswered(egmId, answers);
            }
        }

        @Override
        public void questionsCanceledByUser(final EgmId egmId, final Answers answers) {
            // Uses the same internal/external split as questionsAnswered.
            if (answers.isInternal()) {
                getHotPlayerManager().questionsCanceledByUser(answers);
            } else {
                getShellAnswerMan().questionsCanceledByUser(egmId, answers);
            }
        }

        @Override
        public void questionsTimedOut(final EgmId egmId, final Answers answers) {
            // Uses the same split again, so a timeout reaches the same manager that would have
            // received the answers.
            if (answers.isInternal()) {
                getHotPlayerManager().questionsTimedOut(answers);
            } else {
                getShellAnswerMan().questionsTimedOut(egmId, answers);
            }
        }

        @Override
        public void register(final EgmId egmId, final PlayerDemoAlgorithmCallback algorithm) {
            // The callback is stored in five managers; the player tracker and the bonus manager
            // are not given it. In StartupManager, as in any CallbackManager, a second register
            // for the same EGM replaces the first.
            getCocktailManager().register(egmId, algorithm);

            getShellAnswerMan().register(egmId, algorithm);

            // init() must have run before this call. Otherwise it fails here, after the cocktail
            // and answer managers already hold the callback.
            getHotPlayerManager().register(egmId, algorithm);

            getStartupManager().register(egmId, algorithm);

            getInstantMessageManager().register(egmId, algorithm);
        }

        @Override
        public void removeListener(final PlayerDemoServiceListener listener) {
            PlayerDemoService.this.removeListener(listener);
        }

        @Override
        public void reportMachineLocation(final EgmId egmId, final String machineLocation) {
            PlayerDemoService.this.reportMachineLocation(egmId, machineLocation);
        }

        @Override
        public void reportMeters(final EgmId egmId, final G2sAmount meters) {
            PlayerDemoService.this.reportMeters(egmId, meters);
        }

        @Override
        public void setAutoPlayerEnrollmentConfig(final AutoPlayerEnrollmentConfig autoPlayerEnrollmentConfig) {
            getHotPlayerManager().setAutoPlayerEnrollmentConfig(autoPlayerEnrollmentConfig);
        }

        @Override
        public void setBonusingConfig(final BonusingConfig bonusingConfiguration) {
            getBonusManager().setBonusingConfig(bonusingConfiguration);
        }

        @Override
        public void setPlayerUncardedSessionTimeout(final long timeout, final TimeUnit timeUnit) {
            getHotPlayerManager().setPlayerUncardedSessionTimeout(timeout, timeUnit);
        }

        @Override
        public void unregister(final EgmId egmId) {
            // Visits the same five managers in the same order as register, so a full unregister
            // undoes a full register.
            getCocktailManager().unregister(egmId);

            getShellAnswerMan().unregister(egmId);

            getHotPlayerManager().unregister(egmId);

            getStartupManager().unregister(egmId);

            getInstantMessageManager().unregister(egmId);
        }

        @Override
        public void updateRatingRecord(final EgmId egmId, final RatingRecord ratingRecord) {
            getPlayerTracker().updateRatingRecord(egmId, ratingRecord);
        }

        @Override
        public void updateSessionRecord(
                final EgmId egmId, final boolean playerHasOptedOutOfAutoEnroll, final SessionRecord sessionRecord) {
            getHotPlayerManager().updateSessionRecord(egmId, playerHasOptedOutOfAutoEnroll, sessionRecord);
        }

    }

    /**
     * Uses CallbackManager's map to keep one algorithm callback per EGM, solely so that a connect
     * event can reach that EGM's algorithm.
     */
    private class StartupManager extends CallbackManager {

        StartupManager(final ModernLogger logger) {
            super(logger);
        }

        void egmHasConnected(final EgmId egmId) {
            final PlayerDemoAlgorithmCallback callback = getCallback(egmId);

            // An EGM that connects before its algorithm registers, or after it has unregistered,
            // is ignored.
            if (callback != null) {
                callback.egmHasConnected();
            }
        }

    }

}
