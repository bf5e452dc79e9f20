// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

/**
 * A text field that keeps only the table rows containing the typed text in the filter columns.
 * {@link #getDisplayTableModel()} is the filtered model.
 */
public class QuickTableFilterField extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final FilterableTableModel displayModel;

    /** Filters on all columns. */
    public QuickTableFilterField(final TableModel model)
    {
        this(model, null);
    }

    /** Filters on the given columns (null for all). */
    public QuickTableFilterField(final TableModel model, final int[] columns)
    {
        super(new BorderLayout());
        this.displayModel = new FilterableTableModel(model, columns);
        add(this.textField, BorderLayout.CENTER);
        this.textField.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(final DocumentEvent e)
            {
                update();
            }

            @Override
            public void removeUpdate(final DocumentEvent e)
            {
                update();
            }

            @Override
            public void changedUpdate(final DocumentEvent e)
            {
                update();
            }
        });
    }

    private void update()
    {
        this.displayModel.setFilterText(this.textField.getText());
    }

    /** The model showing the rows that pass the filter. */
    public TableModel getDisplayTableModel()
    {
        return this.displayModel;
    }

    /** The text field typed into. */
    public JTextField getTextField()
    {
        return this.textField;
    }

    /** Sets the hint shown as the field's tool tip. */
    public void setHintText(final String hint)
    {
        this.textField.setToolTipText(hint);
    }

    /** The text typed. */
    public String getSearchingText()
    {
        return this.textField.getText();
    }
}
