package com.caldanix.common.gui.desktop;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.BorderLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks at start which desktop to open: a saved one, or a new one by typing its name.
 */
public class DlgInitialDesktopSetup extends Abstract2OptionDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * The names are read once, when the dialog is built; desktops saved later do not appear.
     */
    private final JComboBox<String> names = new JComboBox<>(DesktopManagerFacade.getDesktopNames());
    private transient DesktopDefinition selected;

    /** A dialog with the given title. */
    public DlgInitialDesktopSetup(final String title)
    {
        super(title, "Open");
        // Editable so that a new name can be typed instead of picked.
        this.names.setEditable(true);
        setCancelButtonText("Exit");
    }

    @Override
    public JComponent createContentPanel()
    {
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel("Choose a desktop, or type the name of a new one:"), BorderLayout.NORTH);
        panel.add(this.names, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected boolean affirmHit()
    {
        final Object name = this.names.getSelectedItem();
        if (name == null || name.toString().isBlank())
        {
            DialogFacade.alertError(this, "Please choose or type a desktop name.", "Desktop");
            return false;
        }
        // The name is trimmed before use; a saved desktop of that name is opened, otherwise a new
        // one is made, which is not written until it is saved.
        final DesktopDefinition existing = DesktopManagerFacade.getByName(name.toString().trim());
        this.selected = existing != null ? existing : new DesktopDefinition(name.toString().trim());
        return true;
    }

    @Override
    protected boolean cancelHit()
    {
        // Exit needs no check.
        return true;
    }

    /** The desktop chosen, or null when the dialog was cancelled. */
    public DesktopDefinition getSelectedDesktop()
    {
        // Exit gives null even when a name was accepted before.
        return isResultPositive() ? this.selected : null;
    }
}
