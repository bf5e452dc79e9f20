package com.caldanix.gsa.common.gui.transcript.gsa;

import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.gui.transcript2.PnlTranscript2;
import com.caldanix.gsa.common.gui.transcript2.Transcript2ControlFactory;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript2.types.TranscriptableMessageImpl;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The G2S/S2S transcript panel of the transcript manager: lists the messages posted to it (register
 * it with {@code TranscriptProcessor.getProcessor().addListener(panel)}).
 */
public class PnlGSATranscript extends PnlTranscript2 implements TranscriptManager.GsaMessageRawListener {

    private static final long serialVersionUID = 1L;

    /**
     * Counting is per panel and starts at 1. The counter is atomic because messages may be posted
     * from several threads.
     */
    private final AtomicLong messageNumber = new AtomicLong();

    /**
     * Builds the panel.
     *
     * @param transcriptLines the most messages kept
     * @param realtimeUpdate whether messages are listed as they arrive
     * @param multiEgm whether the messages of several EGMs (and their hosts) are listed together
     */
    public PnlGSATranscript(final int transcriptLines, final boolean realtimeUpdate, final boolean multiEgm) {
        // sharedConfig is static, so it can run before super. All panels then share the
        // configurator's settings, and a command hidden in one is hidden in all. Without a
        // registered config, each panel gets its own.
        super(sharedConfig(), new Transcript2ControlFactory.Transcript2ControlConfig.Builder()
                .transcriptLines(transcriptLines).multiEgm(multiEgm).showHostList(multiEgm).build(), "GSA");
        setRealtimeUpdate(realtimeUpdate);
    }

    /** Puts the shared G2S/S2S transcript settings in the configurator, once. */
    public static void registerWithConfigurator() {
        PnlTranscript2.registerWithConfigurator();
    }

    /** A message of the transcript manager: listed under the next number of this panel. */
    @Override
    public void post(final TranscriptManager.TranscriptGsaMessage message) {
        // The processor filters before posting, so the numbers count only the messages listed,
        // with no gaps for filtered ones.
        addNewMessage(TranscriptableMessageImpl.newInstance(this.messageNumber.incrementAndGet(), message));
    }

    /** The shared settings of the configurator when registered (they name the hidden commands). */
    private static TranscriptConfig sharedConfig() {
        final TranscriptConfig config = ConfiguratorFacade.getConfigurator().retrieveConfig(CONFIG_NAME);
        // The fallback is not stored in the configurator, so a later call builds another one.
        return (config == null) ? new TranscriptConfig(CONFIG_NAME) : config;
    }
}
