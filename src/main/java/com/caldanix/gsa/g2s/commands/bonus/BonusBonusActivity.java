package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * bonusActivity.
 */
@AnnotationGSACommand(frameKey = BonusBonusActivity.COMMAND_NAME, summary = BonusBonusActivity.SUMMARY, commandTag = BonusBonusActivity.COMMAND_NAME)
public class BonusBonusActivity extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "bonusActivity";
    public static final String SUMMARY = "bonus.bonusActivity";

    public BonusBonusActivity(final G2sMessage message) {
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
