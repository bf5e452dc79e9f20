/*
 * Makes the transcript control build RgsPnlTranscript2 panels, so its transcripts offer the Set
 * Option Change and Set Comm Change exports.
 */
package com.caldanix.g2s.scope.gui.main.transcript;

import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.Transcript2ControlFactory;

public class RgsTranscript2ControlFactory extends Transcript2ControlFactory {
	private static final long serialVersionUID = 1L;

	public RgsTranscript2ControlFactory(final Transcript2ControlConfig config) {
		super(config);
	}
	
	/**
	 * Passes its arguments unchanged to the RGS panel.
	 */
	protected PnlTranscript2 createPanel(final TranscriptConfig configOptions, final Transcript2ControlConfig config, final String filterKey) {
		return new RgsPnlTranscript2(configOptions, config, filterKey);
	}
}
