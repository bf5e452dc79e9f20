package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * progressiveCommitAck.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveCommitAck.COMMAND_NAME, summary = ProgressiveProgressiveCommitAck.SUMMARY, commandTag = ProgressiveProgressiveCommitAck.COMMAND_NAME)
public class ProgressiveProgressiveCommitAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "progressiveCommitAck";
    public static final String SUMMARY = "progressive.progressiveCommitAck";

    public ProgressiveProgressiveCommitAck(final G2sMessage message) {
        super(message);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
