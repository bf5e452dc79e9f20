package com.caldanix.common.gui.controls.editor.text;

import java.awt.Dimension;

/**
 * The options of text editor and viewer windows.
 */
public interface InterfaceTextEditorConfig
{
    /** The size of text viewer windows, or null for the default. */
    Dimension getTextViewerSize();
}
