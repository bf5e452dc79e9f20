/*
 * Channel manager for the EGM side of a G2S link. Inbound commands first pass an unknown-device
 * check; the EGM's advise result then decides whether they reach processResponse and
 * processRequest. Raw inbound XML can be answered as the message disruption definitions say, and
 * outbound XML is rewritten by the message modification definitions. Outbound queue entries go
 * through CtEgmSenderThread, which calls back into this manager's sendMessage. Starting and
 * stopping the channel, and processing comms state, do nothing here.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition.MessageDisruptionAction;
import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationManagerFactoryImpl;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.EgmSenderThread;
import com.caldanix.gsa.g2s.transport.commsmanager.egm.G2sEgmCommsChannelManager;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseMessageError;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseNoResponse;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSkeleton;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseSoapFault;
import com.caldanix.gsa.g2s.transport.soap.G2sSoapEndpoint;
import com.caldanix.gsa.g2s.transport.types.FakeG2sCommandInbound;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContent;

public final class CtG2sEgmCommsChannelManager
        extends G2sEgmCommsChannelManager {

    public CtG2sEgmCommsChannelManager(
            final G2SSchemaVersion schemaVersion,
            final CommunicationsDevice commsDevice,
            final CommsManagerEGM egm,
            final G2sCommsManager owner
    ) {
        super(
                CtG2sEgmCommsChannelManager.class,
                "CT EGM Comms Channel Manager",
                "ct-ccm",
                schemaVersion,
                commsDevice,
                egm,
                owner
        );
    }


    @Override
    public TransportAPICallResult postInboundMessage(final G2sCommsManager commsManager, final AbstractG2SCommand command) {
        // A command naming a device this manager doesn't have is never advised or processed. After
        // the warning, only requests get an answer, a G2S_APX003 error; responses are dropped.
        if (unknownDeviceReferenced(command)) {
            warnf(
                    "Command %s referenced a device that we do not have: %s",
                    command.getQualifiedCommandName(),
                    G2sDeviceIdentifier.Utils.toDisplayable(command.getDevice())
            );

            if (command.isRequest()) {
                final G2SError error = new G2SError(command,
                        "G2S_APX003", "Invalid Device Identifier [" +
                        G2sDeviceIdentifier.Utils.toDisplayable(command.getDevice()) + "]");

                // queueUpResponse takes an inbound message, so a fake one is built from just the
                // qualified command name and the session id.
                final TransportMessageInbound request = new FakeG2sCommandInbound(command.getQualifiedCommandName(), command.getSessionId());

                queueUpResponse(new GsaSendParameters(), request, error);
            }

            // Every path of this method returns an empty TransportAPICallResult, so callers can't
            // tell from it whether the command was processed.
            return new TransportAPICallResult();
        }


        debugf("CtG2sEgmCommsChannelManager#postInboundMessage: %s", command);
        debugf("    egm         : %s [%s]", getEgm(), getEgm().getClass());
        debugf("    commsManager: %s [%s]", commsManager, commsManager.getClass());

        // The EGM decides first. Only FORWARD, or an action not listed below, lets the command go
        // on to processing; HANDLED, SUPPRESS and WAIT end here with no response.
        final CommsManagerEGM.AdviseResult result = getEgm().advise(commsManager, command);
        debugf("    result      : %s", result);

        switch (result.getProcessAction()) {
            case FORWARD:
                debugf("The %s command was not intercepted.  It will be forwarded to the EGM Data Model.",
                        command.getQualifiedCommandName());
                break;

            case HANDLED:
                debugf("The %s command was intercepted.  No response will be sent.",
                        command.getQualifiedCommandName());
                return new TransportAPICallResult();

            case SUPPRESS:
                debugf("The %s command was suppressed.  No response will be sent.",
                        command.getQualifiedCommandName());
                return new TransportAPICallResult();

            case WAIT:
                errorf("The %s command requires a wait.  What does that mean?  No response will be sent.",
                        command.getQualifiedCommandName());
                return new TransportAPICallResult();

            default:
                break;
        }


        // Both checks run independently, responses first. A command that is neither is advised but
        // otherwise not processed.
        if (command.isResponse()) {
            processResponse(command);
        }

        if (command.isRequest()) {
            processRequest(commsManager, command);
        }

        return new TransportAPICallResult();
    }

    @Override
    public APICallResult startCommsChannel(final long timeout) {
        // Starting does nothing: the timeout is ignored and an empty APICallResult is returned.
        return new APICallResult();
    }


    @Override
    public APICallResult stopCommsChannel(final String reason, final long timeout) {
        // Stopping likewise ignores the reason and the timeout.
        return new APICallResult();
    }

    /**
     * Answers an inbound message as the message disruption definitions say, none of them processing it: SEND_MSXnnn
     * with a g2sAck carrying G2S_MSXnnn, SEND_G2S_ACK with a plain g2sAck, SUPPRESS_G2S_ACK with none, SEND_SOAP_FAULT
     * with a SOAP fault, SEND_APXnnn with a plain g2sAck and a G2S_APXnnn error to each request.
     */
    @Override
    public G2sAckResponseSkeleton disruptInbound(final String xml) {
        // Each inbound message is run through the message disruption manager, and its action picks
        // the answer below. NORMAL gives null, so no disruption response is made.
        final MessageDisruptionAction action = MessageDisruptionManagerFactoryImpl.getInstance()
                .getMessageDisruptionManager().processMessage(new XmlContent(xml));
        switch (action) {
            case NORMAL:
                return null;
            case SEND_SOAP_FAULT:
                return new G2sAckResponseSoapFault("*");
            case SUPPRESS_G2S_ACK:
                return new G2sAckResponseNoResponse("*");
            case SEND_APX007:
            case SEND_APX008:
            case SEND_APX014:
            case SEND_APX015:
                // Reads the XML into commands and queues a G2S error for each request, answered
                // through a fake inbound as in postInboundMessage. Commands that are not requests
                // get nothing.
                try {
                    for (final AbstractG2SCommand command : readMessage(xml)) {
                        if (command.isRequest()) {
                            queueUpResponse(new GsaSendParameters(), new FakeG2sCommandInbound(
                                    command.getQualifiedCommandName(), command.getSessionId()),
                                    new G2SError(command, errorCode(action), "Message disruption " + action));
                        }
                    }
                } catch (final G2SMessageValidationException e) {
                    // XML that can't be read into commands is answered with a MESSAGE_NOT_READABLE
                    // error ack instead of the plain ack.
                    return new G2sAckResponseMessageError("*", G2sSoapEndpoint.MESSAGE_NOT_READABLE, e.getMessage());
                }
                // falls through to the plain g2sAck
            case SEND_G2S_ACK:
                return new G2sAckResponseSkeleton("*", false) { };
            default:
                // Any other action answers with a message error whose code errorCode makes, the
                // same way as for the APX actions.
                return new G2sAckResponseMessageError("*", errorCode(action), "Message disruption " + action);
        }
    }

    /**
     * The error code a SEND_xxx action sends: G2S_xxx.
     */
    private static String errorCode(final MessageDisruptionAction action) {
        // Drops the five characters of SEND_ from the action name, so SEND_APX014 gives APX014 and
        // the code is G2S_APX014. For a name that doesn't start with SEND_, its first five
        // characters are dropped all the same.
        return "G2S_" + action.name().substring("SEND_".length());
    }

    /**
     * Gives an outbound message as the message modification definitions change it.
     */
    @Override
    protected String modifyOutbound(final String xml) {
        // The XmlContent returned by the modification manager supplies the string that is returned
        // in place of the original.
        return MessageModificationManagerFactoryImpl.getInstance().getMessageModificationManager()
                .processMessage(new XmlContent(xml)).getContent();
    }

    @Override
    public String toString() {
        return "CtG2sEgmCommsChannelManager( #" + getSerialNumber() + ", "
                + "commsDevice=" + getCommsDevice()
                + " )";
    }


    @Override
    protected EgmSenderThread createEgmSendThread() {
        // Passes this manager and its outbound queue, so the sender thread's sendMessage calls
        // land back here.
        return new CtEgmSenderThread(getCommsDevice(), getBusinessLogicOutboundQueue(), this);
    }


    @Override
    protected void processCommsState() {
    }
}
