// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * A field and a list: "moveRight" adds the field's text to the list, "moveLeft" removes the selected
 * items, and the move actions reorder them. Subclasses may supply their own field and buttons.
 */
public class TextFieldList extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The field is cleared after its text is added. */
    public static final int FIELD_TRANSFERRED_MODE_CLEAR = 0;
    /** The field keeps its text after it is added. */
    public static final int FIELD_TRANSFERRED_MODE_KEEP = 1;
    /** The field's text is selected after it is added. */
    public static final int FIELD_TRANSFERRED_MODE_SELECT = 2;

    private final DefaultListModel<Object> values = new DefaultListModel<>();
    private final JList<Object> selectedList = new JList<>(this.values);
    private final JScrollPane selectedListPane = new JScrollPane(this.selectedList);
    private final JTextComponent originalField;
    private final Map<String, AbstractButton> buttons = new HashMap<>();
    private boolean allowDuplicates = true;
    private int fieldTransferredMode = FIELD_TRANSFERRED_MODE_CLEAR;

    /** An empty list. */
    public TextFieldList()
    {
        super(new BorderLayout(5, 5));
        this.originalField = createTextField();
        final JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        addAction(buttonPanel, "moveRight", ">", this::moveRight);
        addAction(buttonPanel, "moveLeft", "<", this::moveLeft);
        addAction(buttonPanel, "moveToTop", "Top", () -> move(Integer.MIN_VALUE));
        addAction(buttonPanel, "moveUp", "Up", () -> move(-1));
        addAction(buttonPanel, "moveDown", "Down", () -> move(1));
        addAction(buttonPanel, "moveToBottom", "Bottom", () -> move(Integer.MAX_VALUE));
        final JPanel middle = new JPanel(new BorderLayout());
        middle.add(buttonPanel, BorderLayout.NORTH);
        add(this.originalField, BorderLayout.WEST);
        add(middle, BorderLayout.CENTER);
        add(this.selectedListPane, BorderLayout.EAST);
    }

    private void addAction(final JPanel panel, final String command, final String text, final Runnable body)
    {
        final Action action = new AbstractAction(text)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                body.run();
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, command);
        final AbstractButton button = createButton(action);
        this.buttons.put(command, button);
        panel.add(button);
    }

    /** Builds the field values are typed into. */
    public JTextComponent createTextField()
    {
        return new javax.swing.JTextField(10);
    }

    /** Builds the button of an action. */
    public AbstractButton createButton(final Action action)
    {
        return new JButton(action);
    }

    /** Adds the field's text to the list (unless empty, or a refused duplicate). */
    public void moveRight()
    {
        final String text = this.originalField.getText().trim();
        if (text.isEmpty() || (!this.allowDuplicates && this.values.contains(text)))
        {
            return;
        }
        this.values.addElement(text);
        if (this.fieldTransferredMode == FIELD_TRANSFERRED_MODE_CLEAR)
        {
            this.originalField.setText("");
        }
        else if (this.fieldTransferredMode == FIELD_TRANSFERRED_MODE_SELECT)
        {
            this.originalField.selectAll();
        }
    }

    private void moveLeft()
    {
        final int[] rows = this.selectedList.getSelectedIndices();
        for (int i = rows.length - 1; i >= 0; i--)
        {
            this.values.remove(rows[i]);
        }
    }

    private void move(final int by)
    {
        final int row = this.selectedList.getSelectedIndex();
        if (row < 0)
        {
            return;
        }
        final int target = (int) Math.max(0, Math.min(this.values.size() - 1, (long) row + by));
        final Object value = this.values.remove(row);
        this.values.add(target, value);
        this.selectedList.setSelectedIndex(target);
    }

    /** The field values are typed into. */
    public JTextComponent getOriginalField()
    {
        return this.originalField;
    }

    /** The scroll pane of the list of values. */
    public JComponent getSelectedListPane()
    {
        return this.selectedListPane;
    }

    /** The values in the list. */
    public Object[] getSelectedValues()
    {
        return this.values.toArray();
    }

    /** Replaces the values in the list. */
    public void setSelectedValues(final Object[] values)
    {
        this.values.clear();
        for (final Object value : values)
        {
            this.values.addElement(value);
        }
    }

    /** Whether the same value may be added twice. */
    public void setAllowDuplicates(final boolean allow)
    {
        this.allowDuplicates = allow;
    }

    /** What happens to the field's text once added (the FIELD_TRANSFERRED_MODE constants). */
    public void setFieldTransferredMode(final int mode)
    {
        this.fieldTransferredMode = mode;
    }

    /** Shows or hides the button of an action ("moveUp", "moveToTop", ...). */
    public void setButtonVisible(final String command, final boolean visible)
    {
        final AbstractButton button = this.buttons.get(command);
        if (button != null)
        {
            button.setVisible(visible);
        }
    }
}
