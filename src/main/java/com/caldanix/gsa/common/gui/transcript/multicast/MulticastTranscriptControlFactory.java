package com.caldanix.gsa.common.gui.transcript.multicast;

import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.gsa.common.gui.transcript.TranscriptDisplayControl;
import com.caldanix.gsa.common.gui.transcript.TranscriptProcessor;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.jidesoft.docking.DockableFrame;

import java.io.Serializable;

/**
 * Builds the dockable frames of the Multicast transcript; each panel is registered with the processor set.
 */
public class MulticastTranscriptControlFactory implements Serializable, InterfaceDockableFrameFactory {

    private static final long serialVersionUID = 1L;

    /** The key and title of the frames. */
    public static final String FRAME_KEY = "Multicast Transcript";

    private final int transcriptLines;

    /**
     * The processor is transient, so it is not serialized: after deserialization it is null and
     * the shared processor is used.
     */
    private transient TranscriptDisplayControl processor;

    /**
     * Creates the factory.
     *
     * @param transcriptLines the most messages a panel keeps
     */
    public MulticastTranscriptControlFactory(final int transcriptLines) {
        this.transcriptLines = transcriptLines;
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
        final PnlMulticastTranscript panel = new PnlMulticastTranscript(this.transcriptLines);
        ((this.processor == null) ? TranscriptProcessor.getProcessor() : this.processor)
                .addListener((TranscriptManager.MulticastMessageListener) panel);
        final DockableFrame frame = new DockableFrame(FRAME_KEY);
        frame.setKey(FRAME_KEY);
        frame.getContentPane().add(panel);
        return frame;
    }
}
