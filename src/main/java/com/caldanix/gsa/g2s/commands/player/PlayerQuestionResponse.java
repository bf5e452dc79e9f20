package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.QuestionResponseType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.questionResponse: the EGM reports the player's answer to a question: the chosen lines, or that it was
 * cancelled or timed out.
 */
@AnnotationGSACommand(frameKey = PlayerQuestionResponse.COMMAND_NAME, summary = PlayerQuestionResponse.SUMMARY,
        commandTag = PlayerQuestionResponse.COMMAND_NAME)
public class PlayerQuestionResponse extends AbstractG2SCommand implements EgmRequest {

    /**
     * COMMAND_NAME is both the frame key and the command tag in the annotation above, so renaming
     * it changes both how the command is registered and the element it reads and writes.
     */
    public static final String COMMAND_NAME = "questionResponse";
    public static final String SUMMARY = "player.questionResponse";
    public static final String EXPECTED_RESPONSE = "player.playerAck";
    public static final Class<PlayerPlayerAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerAck.class;

    private long transactionId;
    private List<String> responses;
    private String responseType;

    public PlayerQuestionResponse(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        // The chosen lines are read with the helper PlayerAskQuestion uses for its own lines, so a
        // question and its answer share one line layout.
        this.responses = PlayerAskQuestion.readLines(node, "line");
        this.responseType = G2sXml.readString(node, "responseType");
    }

    /** The player's answer (the chosen lines) to the question of this transaction. */
    public PlayerQuestionResponse(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final long transactionId,
            final List<String> responses, final QuestionResponseType responseType) {
        super(schemaVersion, source, destination, device);
        this.transactionId = transactionId;
        // The caller's list is copied, so later changes to it do not alter this command; a null
        // list throws NullPointerException here.
        this.responses = new ArrayList<>(responses);
        // Only the facet string is kept, so inbound and outbound responses compare alike below; a
        // null type stays null and both checks return false.
        this.responseType = (responseType == null) ? null : responseType.getFacet();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    public List<String> getResponses() {
        return this.responses;
    }

    public String getResponseTypeFacet() {
        return this.responseType;
    }

    /** The response type facet that says the player cancelled the question. */
    public static final String CANCELED_BY_USER = "G2S_canceledByUser";

    /** The response type facet that says the question timed out unanswered. */
    public static final String TIMED_OUT = "G2S_timedOut";

    public String getLine1() {
        // Lines are zero-based: getLine1 reads index 0 and getLine4 reads index 3.
        return PlayerAskQuestion.line(this.responses, 0);
    }

    public String getLine2() {
        return PlayerAskQuestion.line(this.responses, 1);
    }

    public String getLine3() {
        return PlayerAskQuestion.line(this.responses, 2);
    }

    public String getLine4() {
        return PlayerAskQuestion.line(this.responses, 3);
    }

    public boolean isQuestionCanceledByUser() {
        // Comparing from the constant side makes a null response type give false instead of
        // throwing.
        return CANCELED_BY_USER.equals(this.responseType);
    }

    public boolean isQuestionTimedOut() {
        return TIMED_OUT.equals(this.responseType);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        // The lines are written with the same helper and name that the reading constructor uses,
        // so a written command reads back with its lines unchanged.
        PlayerAskQuestion.writeLines(commandElement, "line", this.responses);
        G2sXml.write(commandElement, "responseType", this.responseType);
    }
}
