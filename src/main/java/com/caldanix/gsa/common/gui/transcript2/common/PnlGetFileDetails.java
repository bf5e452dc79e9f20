package com.caldanix.gsa.common.gui.transcript2.common;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the file name and the description under which something is saved.
 */
public class PnlGetFileDetails extends JPanel implements InterfaceDialogable {

    private static final long serialVersionUID = 1L;

    private final String title;

    private final String positiveButtonText;

    private final JTextField fileName;

    private final JTextField description;

    /**
     * Creates the panel with empty fields.
     *
     * @param title the dialog title
     * @param positiveButtonText the text of the button that accepts
     */
    public PnlGetFileDetails(final String title, final String positiveButtonText) {
        // Both fields start blank, so validateControl refuses the panel until both are typed.
        this(title, positiveButtonText, "", "");
    }

    /**
     * Creates the panel.
     *
     * @param title the dialog title
     * @param positiveButtonText the text of the button that accepts
     * @param fileName the initial file name
     * @param description the initial description
     */
    public PnlGetFileDetails(final String title, final String positiveButtonText, final String fileName,
            final String description) {
        super(new BorderLayout());
        this.title = title;
        this.positiveButtonText = positiveButtonText;
        this.fileName = new JTextField(fileName, 30);
        this.description = new JTextField(description, 30);
        add(LayoutHelper.placeInVerticalGrid(LayoutHelper.labelComponent("File Name:", this.fileName),
                LayoutHelper.labelComponent("Description:", this.description)), BorderLayout.NORTH);
    }

    /** The file name typed, trimmed. */
    public String getFileName() {
        // Trimmed here, so a name of only spaces counts as empty in validateControl.
        return this.fileName.getText().trim();
    }

    /** The description typed, trimmed. */
    public String getDescription() {
        return this.description.getText().trim();
    }

    @Override
    public JComponent getMainControl() {
        // The panel is itself the dialog's content.
        return this;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /** Both fields are needed; the file name may not hold a path separator. */
    @Override
    public boolean validateControl() {
        // Checked on the trimmed text: whitespace alone fails, and the alert keeps the dialog
        // open.
        if (getFileName().isEmpty() || getDescription().isEmpty()) {
            DialogFacade.alertError(this, "Please enter both a file name and a description.", this.title);
            return false;
        }
        // Both '/' and '\\' are refused on every platform, so the name never carries a directory
        // part, whether Unix or Windows style.
        if (getFileName().contains("/") || getFileName().contains("\\")) {
            DialogFacade.alertError(this, "The file name may not contain a path.", this.title);
            return false;
        }
        return true;
    }

    @Override
    public String getPositiveButtonText() {
        return this.positiveButtonText;
    }
}
