/*
 * Multicast sender: one cycle sends a single group-wide bonus activity command through the source.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

public class MtpUpdateSender extends BonusUpdateSender {

    public MtpUpdateSender(final BonusServiceBusinessLogic.BonusServiceBusinessLogicSource source) {
        super(source);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Package Methods.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    void execute() {
        // Sends nothing when the MTP service does not automate multicast.
        sendBonusActivityMulticast();
    }

}
