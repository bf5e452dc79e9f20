package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * progressiveHit.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveHit.COMMAND_NAME, summary = ProgressiveProgressiveHit.SUMMARY, commandTag = ProgressiveProgressiveHit.COMMAND_NAME)
public class ProgressiveProgressiveHit extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "progressiveHit";
    public static final String SUMMARY = "progressive.progressiveHit";

    public ProgressiveProgressiveHit(final G2sMessage message) {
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
