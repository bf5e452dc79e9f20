package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setProgressiveValueMulticast.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveValueMulticast.COMMAND_NAME, summary = ProgressiveSetProgressiveValueMulticast.SUMMARY, commandTag = ProgressiveSetProgressiveValueMulticast.COMMAND_NAME)
public class ProgressiveSetProgressiveValueMulticast extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveValueMulticast";
    public static final String SUMMARY = "progressive.setProgressiveValueMulticast";

    public ProgressiveSetProgressiveValueMulticast(final G2sMessage message) {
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
