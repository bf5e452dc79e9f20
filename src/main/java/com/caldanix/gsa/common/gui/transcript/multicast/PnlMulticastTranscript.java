package com.caldanix.gsa.common.gui.transcript.multicast;

import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.gsa.common.gui.transcript.PnlRawTranscript;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;

/**
 * The multicast transcript panel: lists the multicast messages a transport records.
 */
public class PnlMulticastTranscript extends PnlRawTranscript {

    private static final long serialVersionUID = 1L;

    /** The key of its settings in the configurator. */
    public static final String CONFIG_NAME = "RGS-MULTICAST-TRANSCRIPT";

    /**
     * Builds the panel.
     *
     * @param transcriptLines the most messages kept
     */
    public PnlMulticastTranscript(final int transcriptLines) {
        super(transcriptLines);
    }

    /** Puts the settings of these transcripts in the configurator, once. */
    public static synchronized void registerWithConfigurator() {
        // The lookup comes first so a stored config is never replaced by a fresh one. The method
        // is synchronized, so two callers cannot both find it missing and both store one.
        if (ConfiguratorFacade.getConfigurator().retrieveConfig(CONFIG_NAME) == null) {
            ConfiguratorFacade.getConfigurator().storeConfig(CONFIG_NAME, new TranscriptConfig(CONFIG_NAME));
        }
    }
}
