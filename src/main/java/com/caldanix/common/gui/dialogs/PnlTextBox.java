package com.caldanix.common.gui.dialogs;

import java.awt.BorderLayout;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A read-only block of text lines to show in a {@link DlgGenericDialog}.
 */
public class PnlTextBox extends JPanel implements InterfaceDialogable
{
    private static final long serialVersionUID = 1L;

    private final String positiveText;
    private final String title;

    /**
     * Builds the panel.
     *
     * @param positiveText text of the positive button (null or empty hides it)
     * @param title dialog title
     * @param lines the lines shown
     */
    public PnlTextBox(final String positiveText, final String title, final List<String> lines)
    {
        super(new BorderLayout());
        // Empty text becomes null, so both mean no positive button under the InterfaceDialogable
        // contract.
        this.positiveText = positiveText == null || positiveText.isEmpty() ? null : positiveText;
        this.title = title;
        // Lines must not be null. An empty list gives an empty area.
        final JTextArea area = new JTextArea(String.join("\n", lines));
        area.setEditable(false);
        add(new JScrollPane(area), BorderLayout.CENTER);
    }

    @Override
    public JComponent getMainControl()
    {
        // The panel is its own control.
        return this;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public boolean validateControl()
    {
        // There is nothing to check, so the positive button always closes.
        return true;
    }

    @Override
    public String getPositiveButtonText()
    {
        return this.positiveText;
    }
}
