package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * getProgressiveLog.
 */
@AnnotationGSACommand(frameKey = ProgressiveGetProgressiveLog.COMMAND_NAME, summary = ProgressiveGetProgressiveLog.SUMMARY, commandTag = ProgressiveGetProgressiveLog.COMMAND_NAME)
public class ProgressiveGetProgressiveLog extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getProgressiveLog";
    public static final String SUMMARY = "progressive.getProgressiveLog";

    public ProgressiveGetProgressiveLog(final G2sMessage message) {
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
