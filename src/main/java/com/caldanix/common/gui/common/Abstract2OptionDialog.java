package com.caldanix.common.gui.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal dialog with a positive button, a cancel button and an optional custom button; subclasses
 * supply the content and decide whether each button may close the dialog.
 */
public abstract class Abstract2OptionDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /** Called when the custom button of a dialog is hit. */
    public interface CustomButtonCallback
    {
        /**
         * Handles the custom button; answers true when the dialog should close with a custom result.
         */
        boolean customButtonHit(Component parent);
    }

    /** How the dialog was closed. */
    private enum Result
    {
        /**
         * NONE stays when the dialog is closed by the window frame, so neither positive nor custom
         * is reported.
         */
        NONE, POSITIVE, CANCEL, CUSTOM
    }

    private final JButton positiveButton = new JButton();
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton customButton = new JButton();
    private final JLabel bannerLabel = new JLabel();
    private CustomButtonCallback customButtonCallback;
    private Result result = Result.NONE;
    private int initialWidth;
    private int initialHeight;
    private boolean showBannerPanel = true;

    /**
     * Builds the dialog with a title and the positive button text (null hides the positive button).
     */
    protected Abstract2OptionDialog(final String title, final String positiveText)
    {
        this(title, positiveText, null);
    }

    /** Builds the dialog with a title, the positive button text and a custom button text (null hides it). */
    protected Abstract2OptionDialog(final String title, final String positiveText, final String customText)
    {
        setTitle(title);
        // Application modality makes setVisible(true) in loadAndGo block until the dialog closes.
        setModalityType(ModalityType.APPLICATION_MODAL);
        // Closing by the frame disposes the dialog without calling cancelHit.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Null text hides the button. The text is still set, to an empty string.
        this.positiveButton.setText(positiveText == null ? "" : positiveText);
        this.positiveButton.setVisible(positiveText != null);
        this.customButton.setText(customText == null ? "" : customText);
        this.customButton.setVisible(customText != null);
        this.positiveButton.addActionListener(e -> {
            // When affirmHit answers false the dialog stays open, for example to let the user
            // correct input.
            if (affirmHit())
            {
                close(Result.POSITIVE);
            }
        });
        this.cancelButton.addActionListener(e -> {
            if (cancelHit())
            {
                close(Result.CANCEL);
            }
        });
        this.customButton.addActionListener(e -> {
            // Without a callback, the custom button does nothing.
            if (this.customButtonCallback != null && this.customButtonCallback.customButtonHit(this))
            {
                close(Result.CUSTOM);
            }
        });
    }

    /** Builds the content shown in the centre of the dialog. */
    public abstract JComponent createContentPanel();

    /** Called on the positive button; answers true when the dialog may close. */
    protected abstract boolean affirmHit();

    /** Called on the cancel button; answers true when the dialog may close. */
    protected abstract boolean cancelHit();

    /** Lays the dialog out, shows it over the parent and returns when it closes (modal dialogs). */
    public void loadAndGo(final Component parent)
    {
        // The result and content are rebuilt on every call, so the same dialog can be shown again.
        // createContentPanel runs each time.
        this.result = Result.NONE;
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        // The banner shows only when enabled and its text is non-empty.
        if (this.showBannerPanel && this.bannerLabel.getText() != null && !this.bannerLabel.getText().isEmpty())
        {
            this.bannerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            getContentPane().add(this.bannerLabel, BorderLayout.NORTH);
        }
        getContentPane().add(createContentPanel(), BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Buttons run custom, positive, cancel from the right. FlowLayout gives hidden buttons no
        // space.
        buttons.add(this.customButton);
        buttons.add(this.positiveButton);
        buttons.add(this.cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        if (this.positiveButton.isVisible())
        {
            // Enter triggers the positive button only when it is shown.
            getRootPane().setDefaultButton(this.positiveButton);
        }
        pack();
        // The dialog is packed first, then any given size is applied. For example, width 600 with
        // height 0 gives 600 by the packed height.
        if (this.initialWidth > 0 || this.initialHeight > 0)
        {
            final Dimension size = getSize();
            setSize(this.initialWidth > 0 ? this.initialWidth : size.width,
                    this.initialHeight > 0 ? this.initialHeight : size.height);
        }
        // The dialog is centred on the parent's window, on the parent when it has no window, or on
        // the screen when the parent is null.
        final Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        setLocationRelativeTo(owner != null ? owner : parent);
        setVisible(true);
    }

    /** Closes the dialog with the given result. */
    private void close(final Result closeResult)
    {
        // The result is set before hiding, because hiding releases the blocked loadAndGo call and
        // the caller reads the result straight after.
        this.result = closeResult;
        setVisible(false);
        dispose();
    }

    /** Answers true when the dialog was closed with the positive button. */
    public boolean isResultPositive()
    {
        return this.result == Result.POSITIVE;
    }

    /** Answers true when the dialog was closed by the custom button. */
    public boolean isResultCustom()
    {
        return this.result == Result.CUSTOM;
    }

    /** Shows or hides the cancel button. */
    public void showCancelButton(final boolean show)
    {
        this.cancelButton.setVisible(show);
    }

    /** Sets the text of the cancel button. */
    public void setCancelButtonText(final String text)
    {
        this.cancelButton.setText(text);
    }

    /** Sets the object called when the custom button is hit. */
    public void setCustomButtonCallback(final CustomButtonCallback callback)
    {
        this.customButtonCallback = callback;
    }

    /** Enables or disables the custom button. */
    public void enableCustomButton(final boolean enabled)
    {
        this.customButton.setEnabled(enabled);
    }

    /** Enables or disables the positive button. */
    public void setPositiveButtonState(final boolean enabled)
    {
        this.positiveButton.setEnabled(enabled);
    }

    /** Sets the width used when the dialog is shown (0 keeps the packed width). */
    public void setInitialWidth(final int width)
    {
        this.initialWidth = width;
    }

    /** Sets the height used when the dialog is shown (0 keeps the packed height). */
    public void setInitialHieght(final int height)
    {
        this.initialHeight = height;
    }

    /** Sets the text of the banner shown above the content. */
    public void setBannerTitle(final String title)
    {
        this.bannerLabel.setText(title);
    }

    /** Shows or hides the banner above the content. */
    public void setShowBannerPanel(final boolean show)
    {
        this.showBannerPanel = show;
    }
}
