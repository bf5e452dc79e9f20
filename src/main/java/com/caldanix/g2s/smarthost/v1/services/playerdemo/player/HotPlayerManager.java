/*
 * Runs auto enrollment of uncarded players using two worker threads that the constructor starts.
 * An uncarded session record at a qualifying hot level, while enrollment is enabled and the player
 * has not opted out, queues the EGM for the AutoPrompter, which sends name and password questions
 * through the EGM's callback. Answers posted back go to the AutoEnroller queue, which finds or
 * creates the player and pushes its ID number to the EGM. Canceled or timed-out questions report
 * an opt-out instead. Each queued item carries a semaphore that its worker releases once the item
 * is handled, and a session life manager follows the same register, unregister and disconnect
 * events.
 */
package com.caldanix.g2s.smarthost.v1.services.playerdemo.player;

import com.caldanix.g2s.smarthost.v1.algorithms.playerdemo.PlayerDemoAlgorithmCallback;
import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.AutoPlayerEnrollmentConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.CallbackManager;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceSource;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.enums.QuestionType;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.TwoTuple;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public final class HotPlayerManager extends CallbackManager
{
    /**
     * Poll timeout and idle sleep for both workers, so one call to execute waits about one second
     * when there is nothing to do.
     */
    protected static final long                    SLEEP_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    /**
     * Starting configuration until setAutoPlayerEnrollmentConfig replaces it. Its title and prompt
     * head the enrollment questions.
     */
    private static final AutoPlayerEnrollmentConfig DEFAULT        = new AutoPlayerEnrollmentConfig(3, "Auto Player Enrollment Service",
                                                                        "Would you like to join our Player Rewards Program?");

    private final AutoEnroller                     autoEnroller;

    private final AutoPrompter                     autoPrompter;

    /**
     * Read by updateSessionRecord and replaced by the setter. The prompter holds its own copy,
     * which setAutoPlayerEnrollmentConfig updates at the same time.
     */
    private volatile AutoPlayerEnrollmentConfig     config;

    /**
     * Starts false, so no prompts are queued until enableAutoPlayerEnrollment is called.
     */
    private volatile boolean                       managerEnabled;

    private final SessionLifeManager               sessionLifeManager;

    private final PlayerDemoServiceSource          source;

    public HotPlayerManager(final PlayerDemoServiceSource source, final PlayerServiceApi playerServiceApi)
    {
        super(source);

        ValidateUtils.notNull(playerServiceApi);

        this.source = source;

        this.managerEnabled = false;
        this.config = DEFAULT;

        // Both workers start inside the constructor with this manager as their callback source.
        // The prompter's enabled flag defaults to false, which matches managerEnabled.
        this.autoPrompter = new AutoPrompter(this, config);
        final Thread autoPrompterThread = ThreadManagerUtil.newInstance(autoPrompter, "AutoPrompter");
        autoPrompterThread.start();

        this.autoEnroller = new AutoEnroller(this, playerServiceApi);
        final Thread autoEnrollerThread = ThreadManagerUtil.newInstance(autoEnroller, "AutoEnroller");
        autoEnrollerThread.start();

        this.sessionLifeManager = new SessionLifeManager();
    }

    public void disableAutoPlayerEnrollment()
    {
        infof("Hot Player Auto Enroll Disabled");

        managerEnabled = false;
        // Entries already queued stay in the prompter's queue while it is disabled. They are
        // handled, and their semaphores released, only after it is enabled again.
        autoPrompter.disableAutoPrompter();
    }

    public void egmHasDisconnected(final EgmId egmId)
    {
        sessionLifeManager.egmHasDisconnected(egmId);
    }

    public void enableAutoPlayerEnrollment()
    {
        infof("Hot Player Auto Enroll Enabled");

        managerEnabled = true;
        autoPrompter.enableAutoPrompter();
    }

    public AutoPlayerEnrollmentConfig getAutoPlayerEnrollmentConfig()
    {
        return config;
    }

    public boolean isAutoEnrollmentEnabled()
    {
        return managerEnabled;
    }

    /**
     * The one-argument forms pass a fresh zero-permit semaphore that nothing waits on. A caller
     * that needs to know when the worker has finished passes its own semaphore and acquires it.
     */
    public void questionsAnswered(final Answers answers)
    {
        questionsAnswered(answers, new Semaphore(0));
    }

    public void questionsAnswered(final Answers answers, final Semaphore semaphore)
    {
        autoEnroller.post(answers, semaphore);
    }

    /**
     * Cancel and timeout are both treated as an opt-out, so the EGM's algorithm is told and no
     * enrollment is queued.
     */
    public void questionsCanceledByUser(final Answers answers)
    {
        playerHasOptedOutOfAutoEnroll(answers);
    }

    public void questionsTimedOut(final Answers answers)
    {
        playerHasOptedOutOfAutoEnroll(answers);
    }

    /** Tells the EGM's player demo algorithm that the player opted out; an EGM without one is only logged. */
    private void playerHasOptedOutOfAutoEnroll(final Answers answers)
    {
        final PlayerDemoAlgorithmCallback callback = getCallback(answers.getEgmId());

        if (callback == null)
        {
            warnf("Unable to locate Player Demo Algorithm for %s", answers.getEgmId());
            return;
        }

        callback.playerHasOptedOutOfAutoEnroll();
    }

    @Override
    public void register(final EgmId egmId, final PlayerDemoAlgorithmCallback callback)
    {
        super.register(egmId, callback);

        sessionLifeManager.register(egmId, callback);
    }

    public void setAutoPlayerEnrollmentConfig(final AutoPlayerEnrollmentConfig newConfig)
    {
        // The new config applies to the next hot-level check in updateSessionRecord and to the
        // next questions the prompter builds.
        this.config = newConfig;

        autoPrompter.setConfig(config);

        infof("Hot Player Auto Enroll Configured.  Enrollment Level is %d", config.getHotLevel());
    }

    public void setPlayerUncardedSessionTimeout(final long timeout, final TimeUnit timeUnit)
    {
        sessionLifeManager.setConfiguration(timeout, timeUnit);
    }

    public void shutdown()
    {
        autoEnroller.shutdown();
        autoPrompter.shutdown();
        sessionLifeManager.shutdown();
    }

    @Override
    public void unregister(final EgmId egmId)
    {
        super.unregister(egmId);

        sessionLifeManager.unregister(egmId);
    }

    public void updateSessionRecord(final EgmId egmId, final boolean playerHasOptedOutOfAutoEnroll, final SessionRecord sessionRecord)
    {
        updateSessionRecord(egmId, playerHasOptedOutOfAutoEnroll, sessionRecord, new Semaphore(0));
    }

    public void updateSessionRecord(final EgmId egmId, final boolean playerHasOptedOutOfAutoEnroll, final SessionRecord sessionRecord,
        final Semaphore semaphore)
    {
        infof("[%s] Update Session Record %s", egmId, sessionRecord);

        // An uncarded session keeps the session tracker updated and may trigger a prompt, while a
        // carded one makes the tracker forget the EGM. In both cases the listeners hear of the
        // record after the tracker.
        if (sessionRecord.isUncarded())
        {
            // The hot level arrives as text and is parsed only when the first two checks pass,
            // because && short-circuits. A non-numeric value throws NumberFormatException before
            // the tracker or the listeners are told.
            if (managerEnabled && !playerHasOptedOutOfAutoEnroll && config.shouldWeEnrollPlayer(Integer.parseInt(sessionRecord.getCurrentHotLevel())))
            {
                warnf("[%s] Time to try auto enroll the uncarded player", egmId);
                // The semaphore is handed on only when a prompt is queued; on every other path
                // nothing releases it.
                postToAutoPrompter(egmId, semaphore);
            }

            sessionLifeManager.update(egmId);
        }
        else
        {
            sessionLifeManager.forget(egmId);
        }

        for (final PlayerDemoServiceListener listener : source.getListeners())
        {
            listener.updateSessionRecord(egmId, sessionRecord);
        }
    }

    private void postToAutoPrompter(final EgmId egmId, final Semaphore semaphore)
    {
        autoPrompter.post(egmId, semaphore);
    }

    /**
     * Turns posted answers into a player ID number and pushes that number to the EGM's callback.
     */
    private static class AutoEnroller extends LongRunningThreadSkeleton
    {
        private static final int MAX_PLAYER_ID = 10_000;

        private final CallbackManager callbackManager;

        private final PlayerServiceApi playerServiceApi;

        private final BlockingQueue<TwoTuple<Answers, Semaphore>> queue;

        AutoEnroller(final CallbackManager callbackManager, final PlayerServiceApi playerServiceApi)
        {
            super("AutoEnroller", callbackManager);

            this.callbackManager = callbackManager;
            this.playerServiceApi = playerServiceApi;

            queue = new LinkedBlockingQueue<>();
        }

        public void execute() throws Exception
        {
            // Each call handles at most one record and waits up to SLEEP_INTERVAL for it.
            final TwoTuple<Answers, Semaphore> record = queue.poll(SLEEP_INTERVAL, TimeUnit.MILLISECONDS);

            if (record == null)
            {
                return;
            }

            final Answers answers = record.getA();
            final Semaphore semaphore = record.getB();

            final String firstName = answers.getAnswer1();
            final String lastName = answers.getAnswer2();
            final String password = answers.getAnswer3();

            final String fullName = TextUtil.trim(firstName + " " + lastName);

            // When the lookup returns a player, that player is reused with its existing ID number
            // and nothing is added.
            CaldaNixPlayer player = playerServiceApi.getPlayer(fullName, password, false);
            final String idNumber;

            if (player == null)
            {
                // The suffix is the current millisecond time modulo 10000, a value from 0 to 9999,
                // formatted by padLeftZero with width 4. The new ID number and player ID therefore
                // end in the same suffix.
                final String timeSuffix = TextUtil.padLeftZero(DateUtil.getCurrentTimeMillis() % MAX_PLAYER_ID, 4);

                idNumber = "AUTO-I-" + timeSuffix;
                final String playerId = "AUTO-P-" + timeSuffix;

                infof("Add new player to Player database");
                infof("New ID Number: %s", idNumber);
                infof("Full Name    : %s", fullName);
                // The password is logged only as a fixed mask.
                infof("Password     : %s", "********");

                final IdDatabase.IdInfo idInfo =
                    new IdDatabase.IdInfo(idNumber, IdReaderType.MAGNETIC_CARD, IdType.PLAYER, playerId, fullName, firstName, password);

                player = new CaldaNixPlayer(idInfo);

                playerServiceApi.add(player);
            }
            else
            {
                idNumber = player.getIdNumber();

                infof("Existing player without card has been found");
                infof("New ID Number: %s", player.getIdNumber());
                infof("Full Name    : %s", player.getFullName());
            }

            final PlayerDemoAlgorithmCallback callback = callbackManager.getCallback(answers.getEgmId());

            if (callback == null)
            {
                // The semaphore is released on this path too, so a waiter is not left blocked when
                // the EGM has no callback.
                errorf("Something has gone horribly wrong, EGM ID %s", answers.getEgmId());
                semaphore.release();
                return;
            }

            callback.pushNewId(idNumber);

            semaphore.release();
        }

        void post(final Answers answers, final Semaphore semaphore)
        {
            queue.add(new TwoTuple<>(answers, semaphore));
        }
    }

    /**
     * Sends the enrollment questions to an EGM. While disabled it only sleeps and leaves its queue
     * untouched.
     */
    private static class AutoPrompter extends LongRunningThreadSkeleton
    {
        /**
         * Seconds the EGM is given to answer, passed to the Questions builder.
         */
        private static final int DEFAULT_QUESTIONS_TIMEOUT = 120;

        private final CallbackManager callbackManager;

        private volatile AutoPlayerEnrollmentConfig config;

        private volatile boolean enabled;

        private final BlockingQueue<TwoTuple<EgmId, Semaphore>> queue;

        AutoPrompter(final CallbackManager callbackManager, final AutoPlayerEnrollmentConfig config)
        {
            super("AutoPrompter", callbackManager);

            this.callbackManager = callbackManager;
            this.config = config;

            queue = new LinkedBlockingQueue<>();
        }

        public void execute() throws Exception
        {
            if (!enabled)
            {
                Thread.sleep(SLEEP_INTERVAL);
                return;
            }

            final TwoTuple<EgmId, Semaphore> entry = queue.poll(SLEEP_INTERVAL, TimeUnit.MILLISECONDS);

            if (entry == null)
            {
                return;
            }

            final EgmId egmId = entry.getA();
            final Semaphore semaphore = entry.getB();

            infof("[%s] Prompt the user for auto enrollment", egmId);

            final PlayerDemoAlgorithmCallback callback = callbackManager.getCallback(egmId);

            if (callback == null)
            {
                warnf("Unable to locate Player Demo Algorithm for %s", egmId);
                semaphore.release();
                return;
            }

            // These labels must stay in step with AutoEnroller, which reads answer1, answer2 and
            // answer3 as first name, last name and password.
            final Questions questions =
                new Questions.Builder().timeout(DEFAULT_QUESTIONS_TIMEOUT, TimeUnit.SECONDS)
                    .internal(true)
                    .questionType(QuestionType.AUTO_ENROLL)
                    .title(config.getTitle())
                    .prompt(config.getPrompt())
                    .question1("First Name")
                    .question2("Last Name")
                    .question3("Password")
                    .build();

            callback.askQuestions(questions);
            // Released once the questions are sent, not when they are answered. The answers arrive
            // later through questionsAnswered or through the cancel and timeout paths.
            semaphore.release();
        }

        void disableAutoPrompter()
        {
            enabled = false;
        }

        void enableAutoPrompter()
        {
            enabled = true;
        }

        void post(final EgmId egmId, final Semaphore semaphore)
        {
            queue.add(new TwoTuple<>(egmId, semaphore));
        }

        void setConfig(final AutoPlayerEnrollmentConfig config)
        {
            this.config = config;
        }
    }
}
