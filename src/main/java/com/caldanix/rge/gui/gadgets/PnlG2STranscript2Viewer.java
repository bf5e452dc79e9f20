/*
 * Shows the G2S message transcript for several EGMs by running a transcript2 engine and attaching
 * a transcript panel to it. initComponents sets the display callback, active schema and multi-EGM
 * mode on both the older and newer transcript processor facades. It then starts the shared engine
 * and registers the panel as an engine listener under the panel's serial number. After that,
 * postTranscriptMessage hands each raw message from the observable to the engine, which delivers
 * it to the panel. The facades and engine are reached statically, so their settings are shared
 * process-wide.
 */
package com.caldanix.rge.gui.gadgets;

import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.caldanix.gsa.common.gui.transcript.G2sTranscriptMessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessorFacade;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.Transcript2ControlFactory;
import com.caldanix.gsa.common.gui.transcript2.common.G2sTranscript2MessageDisplayImpl;
import com.caldanix.gsa.common.gui.transcript2.common.Transcript2ProcessorFacade;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.core.types.GsaSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointListener;
import com.caldanix.rge.endpoints.admin.RgeAdminEndpointObservable;
import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public class PnlG2STranscript2Viewer extends JPanel implements RgeAdminEndpointListener
{
	private static final long serialVersionUID = 1L;

	private final GsaSchemaVersion selectedSchemaVersion;

	private PnlTranscript2 transcript2;
	/**
	 * Used as the number of transcript lines the panel keeps.
	 */
	private final int maxG2STranscriptRecords;

	public PnlG2STranscript2Viewer(RgeAdminEndpointObservable observable, GsaSchemaVersion selectedSchemaVersion,
			int maxG2STranscriptRecords)
	{
		this.selectedSchemaVersion = selectedSchemaVersion;
		this.maxG2STranscriptRecords = maxG2STranscriptRecords;
		// Runs before addListener so the engine is started before any transcript message can be
		// forwarded to it.
		initComponents();
		observable.addListener(this);
	}

	public void clear()
	{
		// Delegates clearing to the transcript panel; the panel's own Clear DB control is hidden
		// by the config below.
		transcript2.reportClearDatabase();
	}

	public void egmCommsStateChanged(Egm request)
	{
		// Not applicable
	}

	public void postLogMessage(LogMessageRequest logMessage)
	{
	}

	public void postRgeTranscriptMessage(RgeTranscriptMessageRequest request)
	{
	}

	public void postTranscriptMessage(TranscriptMessageRequest transcriptMessage)
	{
		// send the message to the raw message engine
		Transcript2EngineImplFacade.getEngine().postGsaMessage(transcriptMessage.getMessage());
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		// setup the old transcript facades
		TranscriptProcessorFacade
				.setMessageDisplayCallback(new G2sTranscriptMessageDisplayImpl(G2SSchemaVersion.getDefault()));
		// The cast requires the given schema version to be a G2SSchemaVersion, otherwise
		// construction fails with ClassCastException; the display callbacks use the default G2S
		// schema, not the selected one.
		TranscriptProcessorFacade.setActiveSchema((G2SSchemaVersion) selectedSchemaVersion);
		TranscriptProcessorFacade.setMultiEgmEnabled(true);

		Transcript2EngineConfig config = Transcript2EngineConfig.builder().build();
		// Must run before getEngine is used below and in postTranscriptMessage.
		Transcript2EngineImplFacade.start(selectedSchemaVersion, config);

		// set the transcript facade
		Transcript2ProcessorFacade
				.setMessageDisplayCallback(new G2sTranscript2MessageDisplayImpl(G2SSchemaVersion.getDefault()));
		Transcript2ProcessorFacade.setActiveSchema((G2SSchemaVersion) selectedSchemaVersion);
		Transcript2ProcessorFacade.setMultiEgmEnabled(true);

		// setup transcript panel config
		TranscriptConfig transcriptConfig = new TranscriptConfig("module");
		transcriptConfig.setRealtimeUpdate(true);
		transcriptConfig.setLoadVisible(false);
		transcriptConfig.setClearDBVisible(false);
		transcriptConfig.setCommentEnabled(false);
		transcriptConfig.setTransportMessageVisible(false);

		// setup transcript control
		Transcript2ControlFactory.Transcript2ControlConfig transcriptControlConfig = new Transcript2ControlFactory.Transcript2ControlConfig.Builder()
				.transcriptLines(maxG2STranscriptRecords).multiEgm(true).showHostList(false).analyzerEnabled(false)
				.advancedAnalyzerEnabled(false).saveTranscriptToDatabase(false).build();

		// create the transcript panel
		transcript2 = new PnlTranscript2(transcriptConfig, transcriptControlConfig, "DEFAULT");
		// Sorts the inner table ascending on column 1.
		transcript2.getTable().getTable().sortColumn(1, true, false);
		transcript2.getTable().getTable().setTableStyleProvider(new RowStripeTableStyleProvider(
				new Color[]
				{ Color.WHITE, new Color(230, 230, 255) }));
		transcript2.getTable().setFilterHintText("Type here to filter G2S Transcript");
		add(transcript2);

		// Connect the transcript panel to the engine
		Transcript2EngineImplFacade.getEngine().addListener(transcript2.getSerialNumber(), transcript2);

	}
}
