package com.caldanix.common.gui.common;

import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * The named tool buttons; each builds its button and recognises the events its buttons fire.
 */
public enum CaldaNixButtonFactory
{
    ABOUT("standard/about.png"),
    ADD("standard/add.png"),
    APPLY("standard/apply.png"),
    APP_START("standard/start.png"),
    CLEAR("standard/clear.png"),
    DELETE("standard/delete.png"),
    EDIT("standard/edit.png"),
    FORWARD("standard/forward.png"),
    REFRESH("standard/refresh.png"),
    RELOAD("standard/reload.png"),
    SELECT("standard/select.png"),
    SEND("standard/send.png");

    /**
     * This key holds the enum constant itself, which isMatched compares by identity.
     */
    private static final String KIND = "caldanix.buttonKind";

    private final String imageName;

    CaldaNixButtonFactory(final String imageName)
    {
        this.imageName = imageName;
    }

    /** A button of this kind showing the text, reporting to the listener. */
    public JideButton getInstance(final String text, final ActionListener listener)
    {
        return setUp(new JideButton(), text, listener);
    }

    /** A toggle button of this kind, initially selected or not. */
    public JideToggleButton getToggleButtonInstance(final String text, final ActionListener listener,
            final boolean selected)
    {
        final JideToggleButton button = setUp(new JideToggleButton(), text, listener);
        // setSelected fires no action event, so the listener is not called here.
        button.setSelected(selected);
        return button;
    }

    /** Answers true when the event comes from a button of this kind. */
    public boolean isMatched(final ActionEvent event)
    {
        // A null event, or a source that is not a JComponent, answers false.
        return event != null && event.getSource() instanceof JComponent
                && ((JComponent) event.getSource()).getClientProperty(KIND) == this;
    }

    private <B extends AbstractButton> B setUp(final B button, final String text, final ActionListener listener)
    {
        button.setText(text);
        // The text also serves as the tool tip.
        button.setToolTipText(text);
        button.setIcon(CaldanixImageFactory.getProductionIcon(this.imageName));
        button.putClientProperty(KIND, this);
        // For example, APP_START gives "CMD_APP_START". Renaming a constant changes its command.
        button.setActionCommand("CMD_" + name());
        if (listener != null)
        {
            button.addActionListener(listener);
        }
        return button;
    }
}
