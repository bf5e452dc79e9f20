package com.caldanix.common.gui.swing.combobox;

import java.util.Comparator;
import javax.swing.DefaultComboBoxModel;

/**
 * A combo-box model that keeps its items sorted by their text.
 *
 * @param <E> the item type
 */
public class ComboBoxSorterModel<E> extends DefaultComboBoxModel<E>
{
    private static final long serialVersionUID = 1L;

    private static final Comparator<Object> BY_TEXT = Comparator.comparing(String::valueOf,
            String.CASE_INSENSITIVE_ORDER);

    /** An empty model. */
    public ComboBoxSorterModel()
    {
        super();
    }

    @Override
    public void addElement(final E item)
    {
        int index = 0;
        // Equal texts, ignoring case, go after earlier ones, so they stay in the order added.
        while (index < getSize() && BY_TEXT.compare(getElementAt(index), item) <= 0)
        {
            index++;
        }
        // Unlike the inherited addElement, this never selects the first item added.
        insertElementAt(item, index);
    }
}
