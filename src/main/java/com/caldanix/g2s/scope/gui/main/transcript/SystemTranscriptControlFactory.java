/*
 * Builds a dockable frame, titled and keyed by FRAME_KEY, that holds a PnlSystemTranscript limited
 * to the configured number of lines.
 */
package com.caldanix.g2s.scope.gui.main.transcript;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

public class SystemTranscriptControlFactory implements Serializable, InterfaceDockableFrameFactory {

	public static final String FRAME_KEY = "System API Transcript";

	private static final long serialVersionUID = 1L;
	
	private final int transcriptLines;
	
	public SystemTranscriptControlFactory(final int transcriptLines) {
		this.transcriptLines = transcriptLines;
	}

	/**
	 * Each call makes a new panel, which registers itself as a transcript listener and drops its
	 * oldest row once it holds transcriptLines rows.
	 */
	public DockableFrame getInstance() {
		final DockableFrame frame = new DockableFrame(FRAME_KEY);
		frame.setKey(FRAME_KEY);
		frame.getContentPane().add(new PnlSystemTranscript(this.transcriptLines));
		return frame;
	}
}
