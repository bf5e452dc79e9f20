package com.caldanix.common.gui.dialogs;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import javax.swing.JComponent;

/**
 * A modal dialog around an {@link InterfaceDialogable}: its control in the centre, its positive
 * button (closing only when the control validates), a cancel button and an optional custom button.
 */
public class DlgGenericDialog extends Abstract2OptionDialog implements InterfaceDialogControl
{
    private static final long serialVersionUID = 1L;

    /**
     * Left out of serialization.
     */
    private final transient InterfaceDialogable callback;

    /** A dialog with no custom button. */
    public DlgGenericDialog(final InterfaceDialogable callback)
    {
        this(callback, (String) null);
    }

    /** A dialog with a custom button of the given text (null for none). */
    public DlgGenericDialog(final InterfaceDialogable callback, final String customButtonText)
    {
        // The callback must not be null. Its title and positive text are read once, here.
        super(callback.getTitle(), callback.getPositiveButtonText(), customButtonText);
        this.callback = callback;
    }

    /** A dialog with a banner title, shown only when {@code showBanner} is true. */
    public DlgGenericDialog(final InterfaceDialogable callback, final String bannerTitle, final boolean showBanner)
    {
        // Banner settings are applied after the full construction chain.
        this(callback, (String) null);
        setBannerTitle(bannerTitle);
        setShowBannerPanel(showBanner);
    }

    /** A dialog of the given size. */
    public DlgGenericDialog(final InterfaceDialogable callback, final int width, final int height)
    {
        this(callback, (String) null);
        setInitialWidth(width);
        setInitialHieght(height);
    }

    /** A dialog of the given size, with or without the banner. */
    public DlgGenericDialog(final InterfaceDialogable callback, final int width, final int height,
            final boolean showBanner)
    {
        // Size is set first, then the banner flag.
        this(callback, width, height);
        setShowBannerPanel(showBanner);
    }

    /** A dialog of the given size with a custom button of the given text (null for none). */
    public DlgGenericDialog(final InterfaceDialogable callback, final int width, final int height,
            final String customButtonText)
    {
        this(callback, customButtonText);
        setInitialWidth(width);
        setInitialHieght(height);
    }

    /** The dialogable shown in this dialog. */
    public InterfaceDialogable getCallback()
    {
        return this.callback;
    }

    /** Sets whether the positive button starts enabled. */
    public void setInitialSaveButtonState(final boolean enabled)
    {
        // Same effect as setPositiveButtonState, which the content can also reach through
        // InterfaceDialogControl.
        setPositiveButtonState(enabled);
    }

    @Override
    public JComponent createContentPanel()
    {
        // The callback's own component is placed, not a copy. A Swing component has one parent, so
        // it cannot be shown in two dialogs at once.
        return this.callback.getMainControl();
    }

    @Override
    protected boolean affirmHit()
    {
        // False keeps the dialog open.
        return this.callback.validateControl();
    }

    @Override
    protected boolean cancelHit()
    {
        // Cancel always closes without asking the callback.
        return true;
    }
}
