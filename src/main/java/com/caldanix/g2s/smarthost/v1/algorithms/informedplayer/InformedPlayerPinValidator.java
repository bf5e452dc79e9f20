/*
 * Checks a PIN validation request from an EGM against the informed player service and replies on
 * behalf of a command handler. Each player PIN in the request needs a known, unexpired key pair
 * and must pass the service's validation. The first PIN that fails gets an error reply, and
 * execute() returns false. When all PINs pass, an acknowledgement carrying a newly generated
 * random validation id is sent, and that id is then stored in the service's session for the
 * player's ID number. Reply sending and the EGM id both come from the source handler.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.informedplayer.InformedPlayerServiceApi;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpAckInfoSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.informedplayer.InformedPlayerValidateIpPinRequest;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.security.SecureRandom;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.CharacterSet;

import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class InformedPlayerPinValidator extends LoggerProvider {
    // Member fields
    private final InformedPlayerServiceApi informedPlayerServiceApi;
    /**
     * Source of the EGM id and of the reply-sending methods this class delegates to.
     */
    private final HostAlgorithmCommandHandler source;

    // Constructors
    public InformedPlayerPinValidator(final HostAlgorithmCommandHandler source,
            final InformedPlayerServiceApi informedPlayerServiceApi) {
        super(source);

        this.source = source;
        this.informedPlayerServiceApi = informedPlayerServiceApi;
    }

    // Private static inner classes
    private static class InformedPlayerValidateIpAckInfoImpl extends InformedPlayerValidateIpAckInfoSkeleton {
        // Static fields
        private static final SecureRandom RANDOM = new SecureRandom();

        // Member fields
        private final InformedPlayerValidateIpPin request;
        // Generated once so the response and the stored session share the same id
        private final byte[] pinValidationId;

        // Constructors
        InformedPlayerValidateIpAckInfoImpl(final InformedPlayerValidateIpPin request) {
            // The request is kept, and the getters read from it on each call, so nothing is copied
            // at construction.
            this.request = request;
            // Masking with Long.MAX_VALUE clears the sign bit, so the id is the decimal text of a
            // non-negative number. For example, a raw value of -5 becomes 9223372036854775803. The
            // bytes are ASCII digits, so decoding them as UTF-8 in execute() gives the same text
            // back.
            this.pinValidationId = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE).getBytes();
        }

        // Public methods
        public String getIdNumber() {
            return request.getValidateRequest().getIdNumber();
        }

        public IdReaderType getIdReaderType() {
            return request.getValidateRequest().getIdReaderType();
        }

        @Override
        public byte[] getPinValidationId() {
            return pinValidationId;
        }

        public String getPlayerId() {
            return request.getValidateRequest().getPlayerId();
        }
    }

    // Public methods
    public boolean execute(final InformedPlayerDevice device, final InformedPlayerValidateIpPin request) {
        // Both arguments are required, and execution stops here before anything is logged or sent.
        ValidateUtils.notNull(device);
        ValidateUtils.notNull(request);

        infof("EGM is attempting to Validate IP PIN");
        infof("* ID Number     : %s", request.getValidateRequest().getIdNumber());
        infof("* Player ID     : %s", request.getValidateRequest().getPlayerId());
        infof("* ID Reader Type: %s", request.getValidateRequest().getIdReaderType());

        // An empty PIN list skips the loop entirely, and the request goes straight to the
        // acknowledgement.
        for (InformedPlayerValidateIpPinRequest.InformedPlayerPlayerPin pinInfo : request.getValidateRequest()
                .getPlayerPins()) {
            infof("* PIN Info: %s/%s", pinInfo.getKeyPairId().toDisplayable(), pinInfo.getIdReaderType());

            // Through the short-circuit ||, isExpired is consulted only for a key pair that
            // isValidPinInfo already accepted. Either check failing rejects the request.
            if (!informedPlayerServiceApi.isValidPinInfo(getEgmId(), pinInfo) ||
                    informedPlayerServiceApi.isExpired(getEgmId(), device, pinInfo.getKeyPairId())) {
                String s = TextUtil.format("The Key Pair ID %s is invalid for ID Reader Type %s",
                        pinInfo.getKeyPairId().toDisplayable(), pinInfo.getIdReaderType());
                // The first failing PIN ends processing, so later PINs in the request are never
                // checked.
                sendErrorResponse(s, request, "G2S_IPX009",
                        "Incorrect Security Key Identifier [keyPairId=" + pinInfo.getKeyPairId().toDisplayable()
                                + ", idReaderType=" + pinInfo.getIdReaderType() + "]");
                return false;
            }

            // Runs only after the key pair checks pass, and validates this PIN in the context of
            // the whole request.
            if (!informedPlayerServiceApi.validatePinInfo(getEgmId(), device, request.getValidateRequest(), pinInfo)) {
                sendErrorResponse("The IP PIN Info did not validate", request, "G2S_IPX001",
                        "Authentication failure detected by the host");
                return false;
            }
        }

        InformedPlayerValidateIpAck response = new InformedPlayerValidateIpAck(device, toInfo(request));
        // The acknowledgement is sent before the session is updated, so the EGM has the id even if
        // the update that follows fails.
        sendResponse(request, response);

        // The session is keyed by ID number plus reader type. The validation id is read back from
        // the sent response's info and decoded as UTF-8 into its decimal string.
        informedPlayerServiceApi.updateSession(
                new G2sIdNumber(request.getValidateRequest().getIdNumber(),
                        request.getValidateRequest().getIdReaderType()),
                TextUtil.newStringSilent(response.getInfo().getPinValidationId(), CharacterSet.UTF8), source.getEgmId());

        return true;
    }

    // Protected methods
    protected EgmId getEgmId() {
        // The EGM id is always taken from the source handler; this class stores none of its own.
        return source.getEgmId();
    }

    protected void sendErrorResponse(final String logMessage, final AbstractG2SCommand request, final String errorCode,
            final String errorText) {
        // Delegates unchanged, so the error reply goes through the handler's own sending path.
        source.sendErrorResponse(logMessage, request, errorCode, errorText);
    }

    protected TransportAPICallResult sendResponse(final TransportMessageInbound request,
            final TransportMessageOutbound response) {
        return source.sendResponse(request, response);
    }

    // Private methods
    private InformedPlayerValidateIpAckInfo toInfo(final InformedPlayerValidateIpPin request) {
        // A new instance is created per call, so each successful validation gets a fresh random
        // id.
        return new InformedPlayerValidateIpAckInfoImpl(request);
    }
}
