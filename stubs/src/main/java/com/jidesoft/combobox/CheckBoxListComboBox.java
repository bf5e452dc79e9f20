// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.combobox;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A drop-down of items with check boxes: choosing an item checks or unchecks it; the checked items
 * are the selected objects.
 */
public class CheckBoxListComboBox extends JComboBox<Object>
{
    private static final long serialVersionUID = 1L;

    private final Class<?> arrayType;
    private final Set<Object> checked = new LinkedHashSet<>();
    private ListCellRenderer<Object> itemRenderer = new BasicComboBoxRenderer();

    /**
     * A drop-down of the items.
     *
     * @param items the items
     * @param arrayType the array class answered by {@link #getSelectedObjects()} (e.g. Foo[].class)
     */
    public CheckBoxListComboBox(final Object[] items, final Class<?> arrayType)
    {
        super(items);
        this.arrayType = arrayType;
        super.setRenderer(this::render);
        addActionListener(e -> {
            final Object item = super.getSelectedItem();
            if (item != null && isPopupVisible())
            {
                if (!this.checked.remove(item))
                {
                    this.checked.add(item);
                }
                repaint();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Component render(final JList<? extends Object> list, final Object value, final int index,
            final boolean selected, final boolean focus)
    {
        if (index < 0)
        {
            return new JLabel(this.checked.size() + " selected");
        }
        final Component inner = this.itemRenderer.getListCellRendererComponent((JList<Object>) list, value, index,
                selected, focus);
        final JCheckBox box = new JCheckBox(inner instanceof JLabel ? ((JLabel) inner).getText() : String.valueOf(value),
                this.checked.contains(value));
        box.setBackground(inner.getBackground());
        box.setForeground(inner.getForeground());
        return box;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setRenderer(final ListCellRenderer<? super Object> renderer)
    {
        if (renderer != null && this.checked != null)
        {
            this.itemRenderer = renderer;
            repaint();
        }
        else
        {
            super.setRenderer(renderer);
        }
    }

    /** The checked items, as an array of the type given at construction. */
    @Override
    public Object[] getSelectedObjects()
    {
        final Object[] result = (Object[]) Array.newInstance(this.arrayType.getComponentType(), this.checked.size());
        return this.checked.toArray(result);
    }

    /** Checks exactly the given items. */
    public void setSelectedObjects(final Object[] objects)
    {
        this.checked.clear();
        if (objects != null)
        {
            for (final Object o : objects)
            {
                this.checked.add(o);
            }
        }
        repaint();
    }
}
