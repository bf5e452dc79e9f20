/*
 * Base panel for DR GUI gadgets. It subscribes itself to an admin endpoint observable when
 * constructed and gives empty handlers for the admin messages declared here, so subclasses
 * override only the ones they show.
 */
package com.caldanix.dolphin.gui.gadgets;

import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.dolphin.apis.types.DrEgm;
import com.caldanix.dolphin.gui.endpoints.admin.DrAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

public class AbstractDrAdminObservable extends PnlFrameHarness implements DrAdminEndpointListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Registration happens before any subclass constructor body runs, so a callback arriving that
	 * early can reach a subclass override whose fields are not yet set.
	 */
	public AbstractDrAdminObservable(final RgeAdminEndpointObservable observable) {
		// register with observable
		observable.addListener(this);
	}

	/**
	 * Clear the GUI
	 */
	public void clear() {
	}

	/**
	 * Called from the tasks that DrAdminEndpointServiceImpl.post submits, once per burst
	 * simulation factor.
	 */
	@Override
	public void drEgmStateChanged(final DrEgm request) {
	}

	public void egmCommsStateChanged(final Egm request) {
	}

	public void postLogMessage(final LogMessageRequest logMessage) {
	}

	public void postRgeTranscriptMessage(final RgeTranscriptMessageRequest request) {
	}

	public void postTranscriptMessage(final TranscriptMessageRequest transcriptMessage) {
	}
}
