package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * progressiveProfile.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveProfile.COMMAND_NAME, summary = ProgressiveProgressiveProfile.SUMMARY, commandTag = ProgressiveProgressiveProfile.COMMAND_NAME)
public class ProgressiveProgressiveProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "progressiveProfile";
    public static final String SUMMARY = "progressive.progressiveProfile";

    public ProgressiveProgressiveProfile(final G2sMessage message) {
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
