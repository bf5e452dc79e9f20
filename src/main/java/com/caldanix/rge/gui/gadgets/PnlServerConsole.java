/*
 * Shows server log messages in the inherited user console. Each LogMessageRequest from the
 * observable is passed to report, and all other listener callbacks are ignored.
 */
package com.caldanix.rge.gui.gadgets;

import com.caldanix.gsa.common.gui.logging.PnlUserConsole;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

import uber.prime.logger.UberLogLevel;
import uber.prime.logger.log4j2.UberLocationInfoImpl;

public class PnlServerConsole extends PnlUserConsole implements RgeAdminEndpointListener
{
	private static final long serialVersionUID = 1L;

	public PnlServerConsole(RgeAdminEndpointObservable observable, int loggerQSize)
	{
		super(loggerQSize);
		// Registers with the observable only after super has set up the console with the given
		// queue size.
		observable.addListener(this);
		setTitle("");
	}

	public void clear()
	{
	}

	public void egmCommsStateChanged(Egm request)
	{
	}

	public void postLogMessage(LogMessageRequest logMessage)
	{
		// The level is converted to UberLogLevel by enum constant name, so a level name with no
		// same-named UberLogLevel throws IllegalArgumentException. Location info is always the
		// not-available placeholder.
		report(logMessage.getDate(), logMessage.getLogClass(), logMessage.getMessage(), UberLogLevel.valueOf(logMessage
				.getLevel().name()), UberLocationInfoImpl.NA_LOCATION_INFO, logMessage.getThrowableInformation());
	}

	public void postRgeTranscriptMessage(RgeTranscriptMessageRequest request)
	{
	}

	public void postTranscriptMessage(TranscriptMessageRequest transcriptMessage)
	{
	}
}
