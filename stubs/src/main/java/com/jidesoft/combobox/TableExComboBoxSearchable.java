// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.combobox;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Locale;

/**
 * Lets the user type the start of a value in a {@link TableExComboBox} to choose the first row
 * whose value begins with the typed text.
 */
public class TableExComboBoxSearchable
{
    private final StringBuilder typed = new StringBuilder();

    /** Installs the search on the box. */
    public TableExComboBoxSearchable(final TableExComboBox box)
    {
        box.getField().setFocusable(true);
        box.getField().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(final KeyEvent e)
            {
                final char c = e.getKeyChar();
                if (c == KeyEvent.VK_ESCAPE || c == KeyEvent.VK_BACK_SPACE)
                {
                    TableExComboBoxSearchable.this.typed.setLength(0);
                    return;
                }
                TableExComboBoxSearchable.this.typed.append(c);
                final String prefix = TableExComboBoxSearchable.this.typed.toString().toLowerCase(Locale.ROOT);
                for (int row = 0; row < box.getTable().getRowCount(); row++)
                {
                    final Object value = box.getTable().getValueAt(row, 0);
                    if (value != null && value.toString().toLowerCase(Locale.ROOT).startsWith(prefix))
                    {
                        box.setSelectedIndex(row);
                        return;
                    }
                }
            }
        });
    }
}
