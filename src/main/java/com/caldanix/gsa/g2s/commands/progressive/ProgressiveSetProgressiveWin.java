package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setProgressiveWin.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveWin.COMMAND_NAME, summary = ProgressiveSetProgressiveWin.SUMMARY, commandTag = ProgressiveSetProgressiveWin.COMMAND_NAME)
public class ProgressiveSetProgressiveWin extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveWin";
    public static final String SUMMARY = "progressive.setProgressiveWin";

    public ProgressiveSetProgressiveWin(final G2sMessage message) {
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
