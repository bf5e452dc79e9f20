package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.enums.QuestionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.List;

/**
 * The host asked the player a question: the EGM shows it and waits for the answer.
 */
public class AskPlayerQuestionMBEvent extends AbstractMBEvent {

    private final long transactionId;

    private final String title;

    private final String header;

    private final List<String> questions;

    private final int timeout;

    private final QuestionType questionType;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param eventId the event id
     * @param transactionId the transactionId
     * @param title the title
     * @param header the header
     * @param questions the questions
     * @param timeout the timeout
     * @param questionType the questionType
     */
    public AskPlayerQuestionMBEvent(final EgmId egmId, final String eventId, final long transactionId, final String title, final String header, final List<String> questions, final int timeout, final QuestionType questionType) {
        // The caller chooses the event id here, unlike the card events, which use a fixed id.
        super(egmId, eventId);
        this.transactionId = transactionId;
        this.title = title;
        this.header = header;
        // The list is stored as given and returned as the same list, so changes made by the caller
        // show through getQuestions.
        this.questions = questions;
        this.timeout = timeout;
        this.questionType = questionType;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getHeader() {
        return this.header;
    }

    public List<String> getQuestions() {
        return this.questions;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public QuestionType getQuestionType() {
        return this.questionType;
    }
}
