package com.caldanix.gsa.common.gui.transcript2;

import com.caldanix.common.configurator.ConfiguratorFacade;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.gsa.common.gui.transcript.TranscriptDisplayControl;
import com.caldanix.gsa.common.gui.transcript.browser.TranscriptConfig;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.jidesoft.docking.DockableFrame;

import java.io.Serializable;

/**
 * Builds the dockable "Transcript" frames: each holds a new {@link PnlTranscript2} listening to the
 * transcript engine.
 */
public class Transcript2ControlFactory implements Serializable, InterfaceDockableFrameFactory {

    private static final long serialVersionUID = 1L;

    /** The key and title of the frames. */
    public static final String FRAME_KEY = "Transcript";

    /**
     * The settings of a transcript: its line limit and the parts it shows.
     */
    public static final class Transcript2ControlConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int transcriptLines;

        private final boolean analyzerEnabled;

        private final boolean advancedAnalyzerEnabled;

        private final boolean generalAnalyzerEnabled;

        private final boolean multiEgm;

        private final boolean saveTranscriptToDatabase;

        private final boolean useColorCoding;

        private final boolean showHostList;

        /**
         * Every builder field is copied into final fields. Changing the builder afterwards does
         * not alter a config already built.
         */
        private Transcript2ControlConfig(final Builder b) {
            this.transcriptLines = b.transcriptLines;
            this.analyzerEnabled = b.analyzerEnabled;
            this.advancedAnalyzerEnabled = b.advancedAnalyzerEnabled;
            this.generalAnalyzerEnabled = b.generalAnalyzerEnabled;
            this.multiEgm = b.multiEgm;
            this.saveTranscriptToDatabase = b.saveTranscriptToDatabase;
            this.useColorCoding = b.useColorCoding;
            this.showHostList = b.showHostList;
        }

        /** The most messages a panel keeps (0 or less: no limit). */
        public int getTranscriptLines() {
            return this.transcriptLines;
        }

        /** Whether the host column shows. */
        public boolean isShowHostList() {
            return this.showHostList;
        }

        /**
         * This lists every setting, including those only carried and not read by the panels.
         */
        @Override
        public String toString() {
            return "Transcript2ControlConfig( lines=" + this.transcriptLines + ", analyzer=" + this.analyzerEnabled
                    + ", advancedAnalyzer=" + this.advancedAnalyzerEnabled + ", generalAnalyzer=" + this.generalAnalyzerEnabled
                    + ", multiEgm=" + this.multiEgm + ", saveToDatabase=" + this.saveTranscriptToDatabase + ", colorCoding="
                    + this.useColorCoding + ", hostList=" + this.showHostList + " )";
        }

        /** Builds the settings; by default 1000 lines, host column shown. */
        public static final class Builder {

            /**
             * The default keeps 1000 messages. A value of 0 or less removes the limit, as the
             * viewer uses.
             */
            private int transcriptLines = 1000;

            private boolean analyzerEnabled;

            private boolean advancedAnalyzerEnabled;

            private boolean generalAnalyzerEnabled;

            private boolean multiEgm;

            private boolean saveTranscriptToDatabase;

            private boolean useColorCoding;

            /**
             * The host column shows by default. False hides it and switches the table's view group
             * to "egm".
             */
            private boolean showHostList = true;

            public Builder transcriptLines(final int lines) {
                this.transcriptLines = lines;
                return this;
            }

            public Builder analyzerEnabled(final boolean enabled) {
                this.analyzerEnabled = enabled;
                return this;
            }

            public Builder advancedAnalyzerEnabled(final boolean enabled) {
                this.advancedAnalyzerEnabled = enabled;
                return this;
            }

            public Builder generalAnalyzerEnabled(final boolean enabled) {
                this.generalAnalyzerEnabled = enabled;
                return this;
            }

            public Builder multiEgm(final boolean enabled) {
                this.multiEgm = enabled;
                return this;
            }

            public Builder saveTranscriptToDatabase(final boolean enabled) {
                this.saveTranscriptToDatabase = enabled;
                return this;
            }

            public Builder useColorCoding(final boolean enabled) {
                this.useColorCoding = enabled;
                return this;
            }

            public Builder showHostList(final boolean show) {
                this.showHostList = show;
                return this;
            }

            /**
             * Each call makes a new config from the builder's current values, so one builder can
             * build several.
             */
            public Transcript2ControlConfig build() {
                return new Transcript2ControlConfig(this);
            }
        }
    }

    /**
     * This may be null. PnlTranscript2 then uses the builder defaults.
     */
    private final Transcript2ControlConfig config;

    /**
     * This is transient, so it is null after deserialization. It is only kept for getProcessor and
     * is never handed to the panels built here.
     */
    private transient TranscriptDisplayControl processor;

    /**
     * Creates the factory.
     *
     * @param config the settings of the panels it builds
     */
    public Transcript2ControlFactory(final Transcript2ControlConfig config) {
        this.config = config;
    }

    /**
     * Sets the control the panels' listeners are registered with (kept for the older transcripts;
     * these panels listen to the transcript engine).
     *
     * @param processor the control
     */
    public void setProcessor(final TranscriptDisplayControl processor) {
        this.processor = processor;
    }

    public TranscriptDisplayControl getProcessor() {
        return this.processor;
    }

    /** A new frame with a new panel, listening to the transcript engine. */
    @Override
    public DockableFrame getInstance() {
        // Registering first makes sure the retrieve below finds the shared settings. Without it,
        // options could be null and the panel would fall back to unstored defaults.
        PnlTranscript2.registerWithConfigurator();
        final TranscriptConfig options = ConfiguratorFacade.getConfigurator().retrieveConfig(PnlTranscript2.CONFIG_NAME);
        // Every panel from this factory is named "DEFAULT". createPanel lets subclasses give their
        // own panel type.
        final PnlTranscript2 panel = createPanel(options, this.config, "DEFAULT");
        // The engine keys listeners by serial number. Each panel's number is unique, so a new
        // frame adds a listener rather than replacing one.
        Transcript2EngineImplFacade.getEngine().addListener(panel.getSerialNumber(), panel);
        final DockableFrame frame = new DockableFrame(FRAME_KEY);
        frame.setKey(FRAME_KEY);
        frame.getContentPane().add(panel);
        return frame;
    }

    /**
     * Creates a panel; subclasses give their own.
     *
     * @param configOptions the display settings
     * @param theConfig the transcript settings
     * @param filterKey the name of the panel
     * @return the panel
     */
    protected PnlTranscript2 createPanel(final TranscriptConfig configOptions, final Transcript2ControlConfig theConfig,
            final String filterKey) {
        // Subclasses override this to give a panel subclass. It must not return null, since the
        // caller registers the result with the engine.
        return new PnlTranscript2(configOptions, theConfig, filterKey);
    }
}
