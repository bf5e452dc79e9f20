package com.caldanix.common.gui.controls.checkbox;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A column of check boxes, one per item, answering the items whose boxes are checked.
 */
public class PnlCheckBoxList extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Object[] items;
    private final List<JCheckBox> boxes = new ArrayList<>();

    /** A list of the items, all unchecked. */
    public PnlCheckBoxList(final Object[] items)
    {
        // One column, with as many rows as there are items.
        super(new GridLayout(0, 1));
        // The items are copied so the caller's array cannot shift them. Box i always belongs to
        // item i.
        this.items = items.clone();
        for (final Object item : this.items)
        {
            // A null item is shown as "null".
            final JCheckBox box = new JCheckBox(String.valueOf(item));
            this.boxes.add(box);
            add(box);
        }
    }

    /** The items whose boxes are checked. */
    public Object[] getSelectedObjects()
    {
        final List<Object> selected = new ArrayList<>();
        for (int i = 0; i < this.items.length; i++)
        {
            if (this.boxes.get(i).isSelected())
            {
                selected.add(this.items[i]);
            }
        }
        // Answers the items in their original order, or an empty array when none is checked.
        return selected.toArray();
    }
}
