package com.caldanix.gsa.common.gui.transcript.gsa;

import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.gsa.common.gui.transcript.TranscriptDisplayControl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.jidesoft.docking.DockableFrame;

import java.io.Serializable;

/**
 * Builds the dockable frames of the G2S/S2S transcript of the transcript manager; each panel is
 * registered with the processor set.
 */
public class TranscriptControlFactory implements Serializable, InterfaceDockableFrameFactory {

    private static final long serialVersionUID = 1L;

    /** The key and title of the frames. */
    public static final String FRAME_KEY = "S2S Transcript";

    private final int transcriptLines;

    private final boolean analyzerEnabled;

    private final boolean advancedAnalyzerEnabled;

    private final boolean multiEgm;

    private final boolean saveTranscriptToDatabase;

    /**
     * The processor is transient, so it is not serialized: a deserialized factory falls back to
     * the shared processor until one is set again.
     */
    private transient TranscriptDisplayControl processor;

    /**
     * Creates the factory.
     *
     * @param transcriptLines the most messages a panel keeps
     * @param analyzerEnabled whether the transcript analyser is offered
     * @param advancedAnalyzerEnabled whether the advanced analyser is offered
     * @param multiEgm whether the messages of several EGMs are listed together
     * @param saveTranscriptToDatabase whether the transcript is written to the database
     */
    public TranscriptControlFactory(final int transcriptLines, final boolean analyzerEnabled,
            final boolean advancedAnalyzerEnabled, final boolean multiEgm, final boolean saveTranscriptToDatabase) {
        this.transcriptLines = transcriptLines;
        this.analyzerEnabled = analyzerEnabled;
        this.advancedAnalyzerEnabled = advancedAnalyzerEnabled;
        this.multiEgm = multiEgm;
        this.saveTranscriptToDatabase = saveTranscriptToDatabase;
    }

    /**
     * Sets the control the panels register with; the shared processor when none is set.
     *
     * @param processor the control
     */
    public void setProcessor(final TranscriptDisplayControl processor) {
        this.processor = processor;
    }

    @Override
    public DockableFrame getInstance() {
        // Frames built here always start with realtime update on.
        final PnlGSATranscript panel = new PnlGSATranscript(this.transcriptLines, true, this.multiEgm);
        ((this.processor == null) ? TranscriptProcessor.getProcessor() : this.processor).addListener(panel);
        final DockableFrame frame = new DockableFrame(FRAME_KEY);
        // Every frame built here has the same key.
        frame.setKey(FRAME_KEY);
        frame.getContentPane().add(panel);
        return frame;
    }

    @Override
    public String toString() {
        return "TranscriptControlFactory( lines=" + this.transcriptLines + ", analyzer=" + this.analyzerEnabled
                + ", advancedAnalyzer=" + this.advancedAnalyzerEnabled + ", saveToDatabase="
                + this.saveTranscriptToDatabase + " )";
    }
}
