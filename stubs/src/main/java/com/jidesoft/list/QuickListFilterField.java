// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A text field that keeps only the list items containing the typed text;
 * {@link #getDisplayListModel()} is the filtered list.
 */
public class QuickListFilterField extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final transient ListModel<?> source;
    private final FilteredModel display = new FilteredModel();
    private transient JList<?> list;

    /** The filtered view of a list model. */
    private final class FilteredModel extends AbstractListModel<Object>
    {
        private static final long serialVersionUID = 1L;

        private final List<Integer> rows = new ArrayList<>();

        void refresh()
        {
            final String text = QuickListFilterField.this.textField.getText().trim().toLowerCase(Locale.ROOT);
            this.rows.clear();
            for (int i = 0; i < QuickListFilterField.this.source.getSize(); i++)
            {
                final Object item = QuickListFilterField.this.source.getElementAt(i);
                if (text.isEmpty() || String.valueOf(item).toLowerCase(Locale.ROOT).contains(text))
                {
                    this.rows.add(i);
                }
            }
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }

        @Override
        public int getSize()
        {
            return this.rows.size();
        }

        @Override
        public Object getElementAt(final int index)
        {
            return QuickListFilterField.this.source.getElementAt(this.rows.get(index));
        }
    }

    /** A filter over the list model. */
    public QuickListFilterField(final ListModel<?> source)
    {
        super(new BorderLayout());
        this.source = source;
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
        source.addListDataListener(new ListDataListener()
        {
            @Override
            public void intervalAdded(final ListDataEvent e)
            {
                update();
            }

            @Override
            public void intervalRemoved(final ListDataEvent e)
            {
                update();
            }

            @Override
            public void contentsChanged(final ListDataEvent e)
            {
                update();
            }
        });
        this.display.refresh();
    }

    private void update()
    {
        this.display.refresh();
        if (this.list != null)
        {
            this.list.clearSelection();
        }
    }

    /** The filtered list model. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ListModel getDisplayListModel()
    {
        return this.display;
    }

    /** The list showing the filtered model; its selection is cleared when the filter changes. */
    public void setList(final JList<?> list)
    {
        this.list = list;
    }

    /** Sets the hint shown as the field's tool tip. */
    public void setHintText(final String hint)
    {
        this.textField.setToolTipText(hint);
    }
}
