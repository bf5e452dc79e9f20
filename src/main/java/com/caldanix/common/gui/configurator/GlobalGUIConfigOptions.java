package com.caldanix.common.gui.configurator;

import com.caldanix.common.gui.controls.editor.text.InterfaceTextEditorConfig;
import java.awt.Dimension;

/**
 * The GUI-wide options kept in the configurator under {@link #MODULE_NAME}.
 */
public class GlobalGUIConfigOptions implements InterfaceTextEditorConfig
{
    /** The configurator module name of these options. */
    public static final String MODULE_NAME = "GlobalGUIConfigOptions";

    /**
     * Null until set, which means text viewers use their default size.
     */
    private Dimension textViewerSize;

    @Override
    public Dimension getTextViewerSize()
    {
        // Answers the stored object itself, so changing it changes the option.
        return this.textViewerSize;
    }

    /** Sets the size of text viewer windows (null for the default). */
    public void setTextViewerSize(final Dimension textViewerSize)
    {
        this.textViewerSize = textViewerSize;
    }
}
