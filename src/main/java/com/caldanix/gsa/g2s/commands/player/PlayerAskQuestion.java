package com.caldanix.gsa.g2s.commands.player;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.enums.QuestionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * player.askQuestion: the host asks the player a question with up to four choices ({@code question1}..{@code
 * question4}).
 */
@AnnotationGSACommand(frameKey = PlayerAskQuestion.COMMAND_NAME, summary = PlayerAskQuestion.SUMMARY,
        commandTag = PlayerAskQuestion.COMMAND_NAME)
public class PlayerAskQuestion extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "askQuestion";
    public static final String SUMMARY = "player.askQuestion";
    public static final String EXPECTED_RESPONSE = "player.playerAck";
    public static final Class<PlayerPlayerAck> EXPECTED_RESPONSE_CLASS = PlayerPlayerAck.class;

    private long transactionId;
    private String title;
    private String header;
    private List<String> questions;
    private int timeout;
    private QuestionType questionType;

    public PlayerAskQuestion(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.transactionId = G2sXml.readLong(node, "transactionId");
        this.title = G2sXml.readString(node, "title");
        this.header = G2sXml.readString(node, "header");
        // Only the attributes present are collected, so gaps close up. With question1 and
        // question3 present, the list is ["a", "c"] and getQuestion2 returns "c".
        this.questions = readLines(node, "question");
        this.timeout = G2sXml.readInt(node, "timeout");
        this.questionType = G2sXml.readEnum(node, "questionType", QuestionType::getInstance);
    }

    /** A question of up to four choices, shown for the timeout (seconds). */
    public PlayerAskQuestion(final G2sDeviceIdentifier device, final long transactionId, final String title,
            final String header, final List<String> questions, final int timeout, final QuestionType questionType) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.transactionId = transactionId;
        this.title = title;
        this.header = header;
        // The list is kept as given, not copied; later changes to it by the caller show up in the
        // command.
        this.questions = questions;
        this.timeout = timeout;
        this.questionType = questionType;
    }

    /** A question with every value at its default. */
    public PlayerAskQuestion(final G2sDeviceIdentifier device) {
        // Every string default is empty text rather than null.
        this(device, 0L, "", "", Collections.<String>emptyList(), 0, QuestionType.getDefault());
    }

    /**
     * Built by the editors and scripts from named values: transactionId, title, header, timeout, questionType; the
     * lists are left empty.
     */
    public PlayerAskQuestion(final G2sCommandDevice device, final CommandParams params) {
        // Only these five values come from the params; the question list is always empty.
        this(device,
                G2sBeanXml.param(params, "Transaction ID", "transactionId", 0L),
                G2sBeanXml.param(params, "Title", "title", ""),
                G2sBeanXml.param(params, "Header", "header", ""),
                Collections.emptyList(),
                (int) G2sBeanXml.param(params, "Timeout", "timeout", 0L),
                QuestionType.getInstance(G2sBeanXml.param(params, "Question Type", "questionType",
                        QuestionType.getDefault().getFacet())));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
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

    public String getQuestion1() {
        return line(this.questions, 0);
    }

    public String getQuestion2() {
        return line(this.questions, 1);
    }

    public String getQuestion3() {
        return line(this.questions, 2);
    }

    public String getQuestion4() {
        return line(this.questions, 3);
    }

    /** The line at this index, or empty text. */
    static String line(final List<String> lines, final int index) {
        // Never null: an index past the end or a null entry gives empty text. With two questions,
        // index 3 gives "".
        return (index < lines.size() && lines.get(index) != null) ? lines.get(index) : "";
    }

    /** Reads the attributes {@code prefix1}..{@code prefix4} that are present. */
    static List<String> readLines(final Element node, final String prefix) {
        final List<String> lines = new ArrayList<>();
        // Fixed at four attributes; a question5 is never read.
        for (int i = 1; i <= 4; i++) {
            final String line = G2sXml.readString(node, prefix + i);
            if (line != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Writes the first four lines as the attributes {@code prefix1}..{@code prefix4}. */
    static void writeLines(final Element node, final String prefix, final List<String> lines) {
        // Lines past the fourth are not written. Index 0 is written as prefix1, so the attribute
        // numbers start at 1.
        for (int i = 0; i < lines.size() && i < 4; i++) {
            G2sXml.write(node, prefix + (i + 1), lines.get(i));
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "transactionId", this.transactionId);
        G2sXml.write(commandElement, "title", this.title);
        G2sXml.write(commandElement, "header", this.header);
        // The questions are written between header and timeout.
        writeLines(commandElement, "question", this.questions);
        G2sXml.write(commandElement, "timeout", this.timeout);
        G2sXml.write(commandElement, "questionType", this.questionType);
    }
}
