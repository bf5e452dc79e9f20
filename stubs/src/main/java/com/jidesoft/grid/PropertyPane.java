// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A {@link PropertyTable} with the description of the selected property shown below it.
 */
public class PropertyPane extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final PropertyTable table;

    /** A pane around a property table. */
    public PropertyPane(final PropertyTable table)
    {
        super(new BorderLayout());
        this.table = table;
        final JTextArea description = new JTextArea(3, 20);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        table.getSelectionModel().addListSelectionListener(e -> {
            final Property property = table.getPropertyAt(table.getSelectedRow());
            description.setText(property == null || property.getDescription() == null ? ""
                    : property.getDescription());
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(new JScrollPane(description), BorderLayout.SOUTH);
    }

    /** The table. */
    public PropertyTable getPropertyTable()
    {
        return this.table;
    }
}
