package com.caldanix.common.gui.dialogs.simple;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A plain modal dialog around an {@link InterfaceDialogable}, with an optional side image, a positive
 * and a cancel button.
 */
public class DlgSimple extends Abstract2OptionDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Left out of serialization.
     */
    private final transient InterfaceDialogable content;
    private final Icon sideImage;

    /**
     * Builds the dialog.
     *
     * @param content the dialogable shown
     * @param sideImage image shown on the left, or null
     * @param positiveText text of the positive button
     * @param cancelText text of the cancel button (null hides it)
     */
    public DlgSimple(final InterfaceDialogable content, final Icon sideImage, final String positiveText,
            final String cancelText)
    {
        // The positive text comes from the argument. The content's getPositiveButtonText is not
        // read here.
        super(content.getTitle(), positiveText);
        this.content = content;
        this.sideImage = sideImage;
        // A null cancelText hides the cancel button. Any other value relabels it.
        if (cancelText == null)
        {
            showCancelButton(false);
        }
        else
        {
            setCancelButtonText(cancelText);
        }
    }

    @Override
    public JComponent createContentPanel()
    {
        // Without an image, the content's control is placed directly, with no wrapping panel.
        if (this.sideImage == null)
        {
            return this.content.getMainControl();
        }
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(this.sideImage), BorderLayout.WEST);
        panel.add(this.content.getMainControl(), BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected boolean affirmHit()
    {
        // False keeps the dialog open.
        return this.content.validateControl();
    }

    @Override
    protected boolean cancelHit()
    {
        // Cancel always closes without asking the content.
        return true;
    }
}
