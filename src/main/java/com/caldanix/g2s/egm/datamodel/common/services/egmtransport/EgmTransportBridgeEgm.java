/*
 * Adapts a SmartEgm to the comms manager's EGM role. advise hands each inbound command to the
 * SmartEgm and returns its answer unchanged. dispatch takes a command advised earlier, rebuilds it
 * as a G2sMessage and gives that to the SmartEgm. The title and the host and EGM ids come from the
 * SmartEgm at construction.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEgmSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public final class EgmTransportBridgeEgm
        extends CommsManagerEgmSkeleton {

    private final SmartEgm smartEgm;


    public EgmTransportBridgeEgm(final SmartEgm smartEgm) {
        // smartEgm is read inside the super call, so a null argument fails there, before the field
        // is set.
        super(
                EgmTransportBridgeEgm.class,
                "etb-egm-" + smartEgm.getEgmId().toDisplayable(),
                smartEgm.getHostId(),
                smartEgm.getEgmId()
        );

        this.smartEgm = smartEgm;
    }


    @Override
    public CommsManagerEGM.AdviseResult advise(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        debugf("EgmTransportBridgeEgm#advise: %s", command);
        debugf("    commsManager: %s [%s]", commsManager, commsManager.getClass());
        debugf("    smartEgm    : %s [%s]", smartEgm, smartEgm.getClass());

        final CommsManagerEGM.AdviseResult result = smartEgm.advise(commsManager, command);
        debugf("    result      : %s", result);

        return result;
    }


    /**
     * Process a G2S command which has previously been advised when received by the transport layer.
     * Turn the command into a G2sMessage and pass to the SmartEGM to be dispatched.
     */
    @Override
    public void dispatch(final G2sCommsManager commsManager, final AbstractG2SCommand command) {

        debugf("Time to dispatch %s", command.getQualifiedCommandName());
        debugf("    SmartEGM: %s", smartEgm);


        try {
            // The message is rebuilt from the command's schema version and DOM. Its message id,
            // reorder flag and synchronous signal are then copied across from the command.
            final G2sMessage g2sMessage = new G2sMessageImpl(command.getSchemaVersion(), command.getDOM());
            g2sMessage.setMessageId(command.getMessageId());

            g2sMessage.setReorder(command.isReorder());
            g2sMessage.setSynchronousSignal(command.getSynchronousSignal());

            smartEgm.dispatch(g2sMessage);
        } catch (final G2SMessageValidationException e) {
            // A command that can't be converted is logged and not dispatched; the exception
            // doesn't reach the caller.
            errorf(e, "Unable to convert G2SCommand to a G2sMessage instance");
        }
    }
}
