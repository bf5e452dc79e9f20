package com.caldanix.g2s.scope.engine.api;

import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Map;

import uber.core.types.ManagerOfService;
import uber.prime.types.Displayable;

/**
 * The {@code ApiManager} provides an abstraction for interacting with EGMs. I. e., for sending
 * commands and receiving their responses.
 * <p>
 * The implementation in use is obtained through {@link ApiManagerFactoryImpl}, whose factory class
 * can be replaced via {@link ApiManagerFactoryImpl#FACTORY_CONFIGURATION_PROPERTY}.
 */
public interface ApiManager
    extends ManagerOfService {

    /**
     * Submits a command asynchronously to an EGM.
     *
     * @param   command           the command to submit.
     * @param   context           the host id from which the command is sent.
     * @param   egmId             the EgmId of the EGM to which the command will be sent.
     * @param   expectedResponse  the expected response to be received from the EGM upon execution.
     * @param   sendParameters    the send parameters
     *
     * @return  the result of the submission.
     *
     * @throws  Exception  if the command cannot be submitted for execution.
     */
    public AsyncTransportAPICallResult submitAsync( AbstractG2SCommand command,
                                                    HostId context,
                                                    EgmId egmId,
                                                    String expectedResponse,
                                                    GsaSendParameters sendParameters )
    throws Exception;

    /**
     * Submits a command asynchronously to an EGM.
     *
     * @param   commandClass      the command to fill and submit.
     * @param   context           the host id from which the command is sent.
     * @param   egmId             the EgmId of the EGM to which the command will be sent.
     * @param   device            the device for the command.
     * @param   params            the values for the command parameters
     * @param   expectedResponse  the expected response to be received from the EGM upon execution.
     * @param   sendParameters    the send parameters
     *
     * @return  the result of the submission.
     *
     * @throws  Exception  if the command cannot be submitted for execution.
     */
    public AsyncTransportAPICallResult submitAsync( Class<? extends AbstractG2SCommand> commandClass,
                                                    HostId context,
                                                    EgmId egmId,
                                                    G2sCommandDevice device,
                                                    Map<String, String> params,
                                                    String expectedResponse,
                                                    GsaSendParameters sendParameters )
    throws Exception;

    /**
     * Submits a message asynchronously to an EGM.
     *
     * @param   context         the host id from which the message is sent.
     * @param   egmId           the EgmId of the EGM to which the command will be sent.
     * @param   message         the command to execute
     * @param   sendParameters  the send parameters
     *
     * @return  the result of the submission.
     *
     * @throws  Exception  if the command cannot be submitted for execution.
     */
    public AsyncTransportAPICallResult submitAsync( final HostId context,
                                                    final EgmId egmId,
                                                    final TransportMessageOutbound message,
                                                    final GsaSendParameters sendParameters )
    throws Exception;

    /**
     * Holds the results of a call to the ApiManager.
     */
    public class Result
        implements Displayable {

        /**
         * Data Attributes
         */
        private final G2sMessage document;

        /**
         * Control Attributes
         */
        private final String outcome;
        /**
         * Outcome and reason are stored as given and may be null; they are only concatenated for
         * display.
         */
        private final String reason;

        public Result( final G2sMessage document,
                       final String outcome,
                       final String reason ) {

            this.document = document;
            this.outcome = outcome;
            this.reason = reason;
        }

        /**
         * Returns the message document.
         *
         * @return  the message document.
         */
        public G2sMessage getDocument() {
            return document;
        }

        /**
         * Returns the outcome.
         *
         * @return  the outcome.
         */
        public String getOutcome() {
            return outcome;
        }

        /**
         * Returns the reason.
         *
         * @return  the reason.
         */
        public String getReason() {
            return reason;
        }

        /**
         * @see uber.prime.types.Displayable#toDisplayable()
         */
        @Override
        public String toDisplayable() {
            // Both display methods call document.toSummary(), so a Result built with a null
            // document fails with a NullPointerException when shown.
            return "Message Sent: " + document.toSummary() + ", Outcome: " + outcome + ", Reason=" + reason;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "Result( message=" + document.toSummary() +
                   ", outcome=" + outcome +
                   ", reason=" + reason + " )";
        }
    }
}
