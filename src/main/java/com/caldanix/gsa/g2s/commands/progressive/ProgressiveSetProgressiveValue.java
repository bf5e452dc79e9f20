package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setProgressiveValue.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveValue.COMMAND_NAME, summary = ProgressiveSetProgressiveValue.SUMMARY, commandTag = ProgressiveSetProgressiveValue.COMMAND_NAME)
public class ProgressiveSetProgressiveValue extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveValue";
    public static final String SUMMARY = "progressive.setProgressiveValue";

    public ProgressiveSetProgressiveValue(final G2sMessage message) {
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
