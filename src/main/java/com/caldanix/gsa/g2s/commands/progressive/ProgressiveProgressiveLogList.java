package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * progressiveLogList.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveLogList.COMMAND_NAME, summary = ProgressiveProgressiveLogList.SUMMARY, commandTag = ProgressiveProgressiveLogList.COMMAND_NAME)
public class ProgressiveProgressiveLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "progressiveLogList";
    public static final String SUMMARY = "progressive.progressiveLogList";

    public ProgressiveProgressiveLogList(final G2sMessage message) {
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
