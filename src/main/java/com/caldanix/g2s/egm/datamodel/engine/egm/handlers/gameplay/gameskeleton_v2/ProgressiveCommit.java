/*
 * Finalizes each progressive hit in the play context, in list order. For a device that is not
 * EGM-owned, it sends progressiveCommit to the stored destination, raises G2S_PGE104 and waits up
 * to 30 seconds for an acknowledgement. For an EGM-owned device it only raises G2S_PGE104. After
 * that, the log entry is updated, and G2S_PGE105 is raised only for devices that are not
 * EGM-owned.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveProgressiveCommit;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.events.ProgressiveCommitAckMBEvent;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberCallResult;

public class ProgressiveCommit extends PlayGameStepSkeleton {

    public ProgressiveCommit(final PlayGameContext context, final ModernLogger logger) {
        super(context, logger);
    }

    @Override
    public UberCallResult<SmartEgm.PullHandleSimpleResult> execute() {

        // A timeout ends only the current operation's commit; the remaining operations are still
        // processed.
        this.getProgressiveOperations().forEach(this::commitProgressive);
        return UberCallResult.newInstance();
    }

    protected void commitProgressive(final PlayGameContext.ProgressiveOperation block) {
        ProgressiveHitResult phr = block.getPhr();
        ProgressiveLogEntry logEntry = block.getLogEntry();
        G2sCommandDestinationImpl destination = block.getDestination();

        // The command is built for every operation, but it is transmitted only when the device is
        // not EGM-owned.
        ProgressiveProgressiveCommit progressiveCommit = new ProgressiveProgressiveCommit(getSource().getSchemaVersion(),
                phr.getActiveProgressiveDevice().getHost(), destination, phr.getActiveProgressiveDevice(),
                logEntry);

        infof("            Send the progressive.progressiveCommit command");
        infof("                Progressive ID         : %d", logEntry.getProgId());
        infof("                Progressive Win Amount : %s", this.getFinalWin().format());
        infof("                Progressive Pay Method : %s", logEntry.getPayMethod());
        infof("                Win Text               : %s", logEntry.getProgWinText());
        infof("                Pay Method             : %s", logEntry.getPayMethod());

        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {

            this.getSource().transmitCommand(destination, progressiveCommit);

            this.getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE104", new AbstractDevice[0], logEntry.getTransactionId());

            try {
                AbstractMBEvent ackEvent = this.pollCommitAckMBEvent();
                // Only the arrival of an acknowledgement is checked; its contents are not read. On
                // timeout the method returns before updateForPge105 and G2S_PGE105, so the log
                // entry stays as it was when G2S_PGE104 was raised.
                if (ackEvent == null) {
                    warnf("            We timed out waiting on %s", "progressive.progressiveCommit");
                    return;
                }
            }
            catch (InterruptedException e) {
                // An interruption is logged, and processing goes on to the log entry update and
                // G2S_PGE105 as if the acknowledgement had arrived.
                warnf(e, "  Interrupted while waiting for commit ack");
            }
        }
        else {
            this.getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE104", new AbstractDevice[0], logEntry.getTransactionId());
        }

        logEntry.updateForPge105();

        if (!phr.getActiveProgressiveDevice().isEgmOwned()) {
            this.getSource().generateEvent(phr.getActiveProgressiveDevice(), "G2S_PGE105", new AbstractDevice[0], logEntry.getTransactionId());
        }

        infof("            Done with Progressive Hit Result.");
    }


    protected ProgressiveCommitAckMBEvent pollCommitAckMBEvent() throws InterruptedException {
        // The caller treats a null result from this wait as the 30 seconds having run out.
        return this.getContext().getProgressiveCommitAckResults().poll(30, TimeUnit.SECONDS);
    }
}
