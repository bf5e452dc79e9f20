/*
 * Carries the outcome of a transport call: the base APICallResult error state and message, an
 * error code, the error text and an optional response command. The error code is "" for the
 * success constructors and "UNKNOWN" for the constructors that take only a message or reason.
 */
package com.caldanix.gsa.s2s.transport;

import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;

import uber.prime.types.APICallResult;

public final class S2sTransportCallResult extends APICallResult
{
	private final String errorText;
	private S2sResponseCommand response;
	public S2sTransportCallResult() {
		super(false, "");
		errorText = "";
		setErrorCode("");
	}

	public S2sTransportCallResult(final boolean error, final String message) {
		super(error, message);
		errorText = message;
		setErrorCode("UNKNOWN");
	}

	public S2sTransportCallResult(final boolean error, final String errorCode, final String errorText) {
		super(error, errorCode, errorText);
		this.errorText = errorText;
		setErrorCode(errorCode);
	}

	/**
	 * Relies on the base class's no-argument constructor for the error state; only the response
	 * and an empty error code are set here.
	 */
	public S2sTransportCallResult(S2sResponseCommand response) {
		this.response = response;
		errorText = "";
		setErrorCode("");
	}
	
	/**
	 * The response reference is shared with the source result, not copied.
	 */
	public S2sTransportCallResult(final S2sTransportCallResult result) {
		super(result);
		this.response = result.response;
		this.errorText = result.errorText;
		setErrorCode(result.getErrorCode());
	}
	
	public S2sTransportCallResult(final String reason) {
		super(reason);
		errorText = reason;
		setErrorCode("UNKNOWN");
	}

	public S2sTransportCallResult( final String reason, final Exception e ) {
		super(reason, e);
		errorText = reason;
		setErrorCode("UNKNOWN");
	}
	
	public S2sTransportCallResult(final String errorCode, final String errorText) {
		// The error flag is derived from the code: "" gives a non-error result, while "E1" or null
		// gives an error; isEmpty() is only reached when the code is non-null.
		super(errorCode == null || !errorCode.isEmpty(), errorCode, errorText);
		this.errorText = errorText;
		setErrorCode(errorCode);
	}

	
	public String getErrorText() {
		return errorText;
	}

	public S2sResponseCommand getResponse() {
		return response;
	}

	public void setResponse(S2sResponseCommand response) {
		this.response = response;
	}
}
