package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * bonusActivityMulticast.
 */
@AnnotationGSACommand(frameKey = BonusBonusActivityMulticast.COMMAND_NAME, summary = BonusBonusActivityMulticast.SUMMARY, commandTag = BonusBonusActivityMulticast.COMMAND_NAME)
public class BonusBonusActivityMulticast extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "bonusActivityMulticast";
    public static final String SUMMARY = "bonus.bonusActivityMulticast";

    public BonusBonusActivityMulticast(final G2sMessage message) {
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
