/*
 * Sends questions to an EGM's player device and passes the answers on to the player demo service.
 * askQuestions uses the current time in milliseconds as a transaction id, records the questions in
 * a shared outstanding map, and sends them to the first owned player device. When the EGM replies,
 * playerQuestionsResponse acknowledges it, removes the map entry, and reports the outcome to the
 * service as canceled, timed out or answered. A monitor thread is started in the constructor and
 * runs until shutdown. It removes entries whose questions have timed out and reports them as timed
 * out, so each transaction id is taken out of the map by whichever path reaches it first.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.g2s.commands.player.PlayerAskQuestion;
import com.caldanix.gsa.g2s.commands.player.PlayerPlayerAck;
import com.caldanix.gsa.g2s.commands.player.PlayerQuestionResponse;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.PlayerDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

public class ShellAnswerMan extends LoggerProvider
{

    private final HostAlgorithmCommandHandlerSkeleton<PlayerDemoAlgorithmConfig>
                                           commandHandler;
    /**
     * Maps transaction id to the questions awaiting a reply. It is read and changed both by the
     * caller threads and by the monitor thread.
     */
    private final Map<Long,Questions>      outstandingQuestions;
    private final PlayerDemoServiceApi     playerDemoServiceApi;
    private final QuestionMonitor          questionMonitor;

    // Constructors
    //
    public ShellAnswerMan(
                             final PlayerDemoCommandHandler     commandHandler,
                             final PlayerDemoServiceApi         playerDemoServiceApi
                         )
    {
        super(commandHandler);
        this.commandHandler        = commandHandler;
        this.playerDemoServiceApi  = playerDemoServiceApi;
        this.outstandingQuestions  = CollectionUtil.newMap("outstandingQuestions",Long.class);

        this.questionMonitor       = new QuestionMonitor(this);

        // The monitor starts as soon as the object is built, so timeouts are watched from the
        // first question on; shutdown() is the only way this class stops it.
        Thread t = ThreadManagerUtil.newInstance(this.questionMonitor, "ShellAnswerManThread");
        t.start();
    }

    // Accessors
    //
    protected EgmId getEgmId()
    {
        return commandHandler.getEgmId();
    }

    protected final Map<Long,Questions> getOutstandingQuestions()
    {
        return this.outstandingQuestions;
    }

    protected PlayerDemoServiceApi getPlayerDemoServiceApi()
    {
        return this.playerDemoServiceApi;
    }

    // Methods
    //
    void askQuestions(final Questions questions)
    {
        // Two calls within the same millisecond get the same id, and the later put replaces the
        // earlier entry in the map.
        final long transactionId = DateUtil.getCurrentTimeMillis();

        infof("Ask a question [%d]",            transactionId);
        infof("Title          : %s",            questions.getTitle());
        infof("Prompt         : %s",            questions.getPrompt());
        infof("Question Type  : %s",            questions.getQuestionType());
        infof("Question 1     : %s",            questions.getQuestion1());
        infof("Question 2     : %s",            questions.getQuestion2());
        infof("Question 3     : %s",            questions.getQuestion3());
        infof("Question 4     : %s",            questions.getQuestion4());

        // The break at the end of the loop means only the first owned player device is asked. With
        // no owned devices, nothing is registered or sent.
        for (final PlayerDevice device : commandHandler.getAllOwnedDevices(PlayerDevice.class))
        {
            // The entry is registered before the send, so the monitor can still time it out if
            // delivery fails.
            outstandingQuestions.put(transactionId,questions);

            final PlayerAskQuestion request = new PlayerAskQuestion(
                                                                       device,
                                                                       transactionId,
                                                                       questions.getTitle(),
                                                                       questions.getPrompt(),
                                                                       questions.toList(),
                                                                       questions.getTimeout(),
                                                                       questions.getQuestionType()
                                                                   );
            // Thirty seconds to wait for the EGM's acknowledgement, which is separate from the
            // questions' own timeout.
            int timeoutMillisec = 30000;
            ResponseAPICallResult2<PlayerPlayerAck> result = commandHandler.sendRequest(timeoutMillisec, request, PlayerPlayerAck.class);
            // Passes the result to logIt together with a delivery-failure message naming the
            // command.
            commandHandler.logIt(result,"Unable to deliver command %s", request.getQualifiedCommandName());
            break;
        }
    }

    /**
     * Does nothing: outstanding questions stay in the map until a response or the monitor removes
     * them.
     */
    void egmDisconnected()
    {
    }
    
    void playerQuestionsResponse(
                               final PlayerDevice          device,
                               final PlayerQuestionResponse requestedQuestions
                            )
    {
        infof("Received a Question response from the EGM [transactionId=%d]",requestedQuestions.getTransactionId());
        if (requestedQuestions.isQuestionCanceledByUser())
        {
            infof("Canceled by user.");
        }
        else if (requestedQuestions.isQuestionTimedOut())
        {
            infof("Question timed out.");
        }
        else
        {
            infof("Line 1: %s",requestedQuestions.getLine1());
            infof("Line 2: %s",requestedQuestions.getLine2());
            infof("Line 3: %s",requestedQuestions.getLine3());
            infof("Line 4: %s",requestedQuestions.getLine4());
        }

        // The acknowledgement is sent whatever the outcome, and even when the transaction id is no
        // longer outstanding.
        final PlayerPlayerAck response = new PlayerPlayerAck(device);

        commandHandler.sendResponse(requestedQuestions,response);

        final long transactionId  = requestedQuestions.getTransactionId();
        final Questions questions = this.outstandingQuestions.get(transactionId);
        
        // A null here means the monitor already timed the id out, or it was never asked. In that
        // case the EGM is acknowledged but the service is not called again.
        if (questions!=null)
        {
            outstandingQuestions.remove(transactionId);
            final Answers answers = new Answers
                                        .Builder(getEgmId(),questions)
                                            .transactionId(requestedQuestions.getTransactionId())
                                            .answer1(requestedQuestions.getLine1())
                                            .answer2(requestedQuestions.getLine2())
                                            .answer3(requestedQuestions.getLine3())
                                            .answer4(requestedQuestions.getLine4())
                                                .build();
            // Uses the same outcome order as the logging above: cancellation is checked first,
            // then timeout, then answered.
            if (requestedQuestions.isQuestionCanceledByUser())
            {
                getPlayerDemoServiceApi().questionsCanceledByUser(getEgmId(),answers);
            }
            else if (requestedQuestions.isQuestionTimedOut())
            {
                getPlayerDemoServiceApi().questionsTimedOut(getEgmId(),answers);
            }
            else
            {
                getPlayerDemoServiceApi().questionsAnswered(getEgmId(),answers);
            }
        }
    }

    void shutdown()
    {
        this.questionMonitor.shutdown();
    }

    // QuestionMonitor
    private class QuestionMonitor extends LongRunningThreadSkeleton
    {

        /**
         * Milliseconds to sleep when no questions are outstanding.
         */
        private static final int SLEEP_INTERVAL = 100;

        QuestionMonitor(final ModernLogger logger)
        {
            super("QuestionMonitor",logger);
        }

        @Override
        public void execute() throws Exception
        {
            // Sleeps only when the map is empty; being interrupted ends the pass early.
            if (getOutstandingQuestions().isEmpty())
            {
                try
                {
                    Thread.sleep(SLEEP_INTERVAL);
                }
                catch (InterruptedException ie)
                {
                    return;
                }
            }

            boolean done;
            // After each removal the key loop is restarted rather than continued over the changed
            // map. The pass ends only when a full scan finds nothing timed out.
            do
            {
                done = true;
                for (final Long transactionId : getOutstandingQuestions().keySet())
                {
                    final Questions questions = getOutstandingQuestions().get(transactionId);
                    if (questions!=null && questions.isTimedOut())
                    {
                        warnf("Questions timed out: %s [transactonId=%d]",questions, transactionId);
                        getOutstandingQuestions().remove(transactionId);
                        
                        // Call the service to report that the questions are timed out.
                        //
                        final Answers answers = new Answers.Builder(getEgmId(),questions)
                            .transactionId(transactionId)
                                .build();
                        // These answers carry only the egm, questions and transaction id, with no
                        // answer lines.
                        getPlayerDemoServiceApi().questionsTimedOut(getEgmId(),answers);
                        // Look for more outstanding questions to time out.
                        //
                        done = false;
                        break;
                    }
                }
            }
            while (!done);
        }
    }
}
