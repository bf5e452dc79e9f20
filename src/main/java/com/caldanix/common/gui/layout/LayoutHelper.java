package com.caldanix.common.gui.layout;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.jidesoft.dialog.ButtonPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * Static helpers that build the panels the screens are made of: border-layout pins, grids, titled
 * borders, labelled components, button panels and tool bars.
 */
public final class LayoutHelper
{
    /** Stock button id of the "add" button in {@link #makeStockButtonPanel(ActionListener)}. */
    public static final int STOCK_ADD = 108;
    /** Stock button id of the "remove" button. */
    public static final int STOCK_REMOVE = 109;
    /** Stock button id of the "edit" button. */
    public static final int STOCK_EDIT = 110;

    /**
     * Pixels between a label and its component in labelComponent.
     */
    private static final int GAP = 5;

    private LayoutHelper()
    {
    }

    // ---------------------------------------------------------------- borders

    /** Wraps a component in a panel with a titled border. */
    public static JPanel addTitledBorderTo(final String title, final Component component)
    {
        // Etched border by default.
        return addTitledBorderTo(BorderFactory.createEtchedBorder(), title, component);
    }

    /** Wraps a component in a panel with a titled border drawn over the given border. */
    public static JPanel addTitledBorderTo(final Border border, final String title, final Component component)
    {
        // The component sits in the centre, so it fills the space inside the border. A null
        // component gives an empty titled panel.
        final JPanel panel = wrap(component);
        panel.setBorder(BorderFactory.createTitledBorder(border, title));
        return panel;
    }

    /** Wraps a component in a panel with a titled border in the given font and colour. */
    public static JPanel addTitledBorderTo(final String title, final Component component, final Font font,
            final Color color)
    {
        final JPanel panel = wrap(component);
        // The two zeros are TitledBorder's DEFAULT_JUSTIFICATION and DEFAULT_POSITION. A null font
        // or colour falls back to the look-and-feel default.
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, 0, 0, font, color));
        return panel;
    }

    // ---------------------------------------------------------------- border layout pins

    /** A panel with the component at the top, leaving the rest empty. */
    public static JPanel pinToNorth(final Component component)
    {
        // The north region gets only the component's preferred height, so the component does not
        // stretch downward.
        return pin(component, BorderLayout.NORTH);
    }

    /** A panel with the component filling it. */
    public static JPanel pinToCenter(final Component component)
    {
        return pin(component, BorderLayout.CENTER);
    }

    /** A panel with the component at the left. */
    public static JPanel pinToWest(final Component component)
    {
        return pin(component, BorderLayout.WEST);
    }

    /** A panel with the component at the right. */
    public static JPanel pinToEast(final Component component)
    {
        return pin(component, BorderLayout.EAST);
    }

    /** A panel with one component at the top and another filling the rest. */
    public static JPanel pinToTheNorthAndCenter(final Component north, final Component center)
    {
        // Zero gaps.
        return pinToTheNorthAndCenter(north, center, 0, 0);
    }

    /** A panel with one component at the top and another filling the rest, with gaps. */
    public static JPanel pinToTheNorthAndCenter(final Component north, final Component center, final int hgap,
            final int vgap)
    {
        // A null component is left out, leaving its region empty.
        return border(hgap, vgap, north, BorderLayout.NORTH, center, BorderLayout.CENTER);
    }

    /** A panel with one component filling it and another at the right. */
    public static JPanel pinToCenterAndEast(final Component center, final Component east)
    {
        return pinToCenterAndEast(center, east, 0, 0);
    }

    /** A panel with one component filling it and another at the right, with gaps. */
    public static JPanel pinToCenterAndEast(final Component center, final Component east, final int hgap,
            final int vgap)
    {
        return border(hgap, vgap, center, BorderLayout.CENTER, east, BorderLayout.EAST);
    }

    /** A panel with one component filling it and another at the bottom. */
    public static JPanel pinToCenterAndSouth(final Component center, final Component south)
    {
        return pinToCenterAndSouth(center, south, 0, 0);
    }

    /** A panel with one component filling it and another at the bottom, with gaps. */
    public static JPanel pinToCenterAndSouth(final Component center, final Component south, final int hgap,
            final int vgap)
    {
        return border(hgap, vgap, center, BorderLayout.CENTER, south, BorderLayout.SOUTH);
    }

    /** A panel with one component at the left and another filling the rest. */
    public static JPanel pinToTheWestAndCenter(final Component west, final Component center)
    {
        return pinToTheWestAndCenter(west, center, 0, 0);
    }

    /** A panel with one component at the left and another filling the rest, with gaps. */
    public static JPanel pinToTheWestAndCenter(final Component west, final Component center, final int hgap,
            final int vgap)
    {
        return border(hgap, vgap, west, BorderLayout.WEST, center, BorderLayout.CENTER);
    }

    /** A panel with one component at the left and another at the right. */
    public static JPanel pinToTheWestAndEast(final Component west, final Component east)
    {
        // Nothing is placed in the centre, so the space between the two stays empty.
        return border(0, 0, west, BorderLayout.WEST, east, BorderLayout.EAST);
    }

    /** A panel with components at the left, in the centre and at the right. */
    public static JPanel pinToTheWestAndCenterAndEast(final Component west, final Component center,
            final Component east)
    {
        return pinToTheWestAndCenterAndEast(west, center, east, 0, 0);
    }

    /** A panel with components at the left, in the centre and at the right, with gaps. */
    public static JPanel pinToTheWestAndCenterAndEast(final Component west, final Component center,
            final Component east, final int hgap, final int vgap)
    {
        // Built as west and centre, then east is added. Nulls are skipped in all three.
        final JPanel panel = border(hgap, vgap, west, BorderLayout.WEST, center, BorderLayout.CENTER);
        addIfPresent(panel, east, BorderLayout.EAST);
        return panel;
    }

    /** A panel with the first component at the top and the second filling the rest. */
    public static JPanel addToTheNorth(final Component north, final Component center)
    {
        // Same result as pinToTheNorthAndCenter.
        return pinToTheNorthAndCenter(north, center);
    }

    /** A panel with the first component at the bottom and the second filling the rest. */
    public static JPanel addToTheSouth(final Component south, final Component center)
    {
        // The arguments run south first, unlike pinToCenterAndSouth. Adding order does not matter
        // in a BorderLayout.
        return border(0, 0, center, BorderLayout.CENTER, south, BorderLayout.SOUTH);
    }

    // ---------------------------------------------------------------- grids

    /** One row of equal cells. */
    public static JPanel placeInHorizontalGrid(final Component... components)
    {
        return placeInHorizontalGrid(0, 0, components);
    }

    /** One row of equal cells with the given gaps. */
    public static JPanel placeInHorizontalGrid(final int hgap, final int vgap, final Component... components)
    {
        // One row; the column count grows with the components. All cells take the size of the
        // largest preferred size.
        return grid(1, 0, hgap, vgap, components);
    }

    /** One column of equal cells. */
    public static JPanel placeInVerticalGrid(final Component... components)
    {
        return placeInVerticalGrid(0, 0, components);
    }

    /** One column of equal cells with a border around it (null for none). */
    public static JPanel placeInVerticalGrid(final Component[] components, final Border border)
    {
        // A null border removes any border.
        final JPanel panel = placeInVerticalGrid(components);
        panel.setBorder(border);
        return panel;
    }

    /** One column of equal cells with the given gaps. */
    public static JPanel placeInVerticalGrid(final int hgap, final int vgap, final Component... components)
    {
        // One column; the row count grows with the components.
        return grid(0, 1, hgap, vgap, components);
    }

    /** Puts the buttons in one button group, so only one is selected at a time. */
    public static ButtonGroup placeInButtonGroup(final AbstractButton... buttons)
    {
        // With none selected to start, none is selected until one is clicked.
        final ButtonGroup group = new ButtonGroup();
        for (final AbstractButton button : buttons)
        {
            group.add(button);
        }
        return group;
    }

    // ---------------------------------------------------------------- labels and fields

    /** A panel with a label at the left of a component. */
    public static JPanel labelComponent(final String label, final Component component)
    {
        return labelComponent(label, component, null, null);
    }

    /** A panel with a label, in the given font and colour, at the left of a component. */
    public static JPanel labelComponent(final String label, final Component component, final Font font,
            final Color color)
    {
        return labelComponent(label, component, font, color, 0);
    }

    /** A panel with a label of the given width (0 for natural) at the left of a component. */
    public static JPanel labelComponent(final String label, final Component component, final Font font,
            final Color color, final int labelWidth)
    {
        final JLabel jlabel = new JLabel(label);
        if (font != null)
        {
            jlabel.setFont(font);
        }
        if (color != null)
        {
            jlabel.setForeground(color);
        }
        if (labelWidth > 0)
        {
            // Fixes the width but keeps the natural height. Text wider than the width is clipped
            // by the label.
            jlabel.setPreferredSize(new Dimension(labelWidth, jlabel.getPreferredSize().height));
        }
        // Links the label to the component for accessibility and mnemonics.
        jlabel.setLabelFor(component);
        return pinToTheWestAndCenter(jlabel, component, GAP, 0);
    }

    /** As {@link #labelComponent(String, Component, Font, Color, int)}, with a gap between label and component. */
    public static JPanel labelComponent(final String label, final Component component, final Font font,
            final Color color, final int gap, final int labelWidth)
    {
        // The gap and labelWidth come in the opposite order from the overload above. The cast
        // relies on labelComponent building a BorderLayout panel, and the given gap replaces GAP.
        final JPanel panel = labelComponent(label, component, font, color, labelWidth);
        ((BorderLayout) panel.getLayout()).setHgap(gap);
        return panel;
    }

    /** A text field holding a value, titled with its name. */
    public static JTextField getNamedTextField(final String name, final String value)
    {
        final JTextField field = new JTextField(value);
        field.setName(name);
        // The titled border replaces the field's default border.
        field.setBorder(BorderFactory.createTitledBorder(name));
        return field;
    }

    /** An empty text field titled with its name. */
    public static JTextField getNamedTextField(final String name)
    {
        return getNamedTextField(name, "");
    }

    /** A label showing "name value". */
    public static JLabel getNamedLabelField(final String name, final String value)
    {
        // Name and value are joined with no separator. A null value shows only the name.
        final JLabel label = new JLabel(name + (value == null ? "" : value));
        label.setName(name);
        return label;
    }

    // ---------------------------------------------------------------- buttons, tool bars, split panes

    /** A right-aligned panel of buttons. */
    public static ButtonPanel makeButtonPanel(final Component... buttons)
    {
        final ButtonPanel panel = new ButtonPanel();
        for (final Component button : buttons)
        {
            // Buttons go through addButton and other components as OTHER_BUTTON. Nulls are
            // skipped.
            if (button instanceof AbstractButton)
            {
                panel.addButton((AbstractButton) button);
            }
            else if (button != null)
            {
                panel.add(button, ButtonPanel.OTHER_BUTTON);
            }
        }
        return panel;
    }

    /** A panel with the stock add, edit and remove buttons, reporting to the listener. */
    public static ButtonPanel makeStockButtonPanel(final ActionListener listener)
    {
        // The texts are passed as the third argument of getStockButtonById.
        return makeStockButtonPanel(listener, "Add", "Edit", "Remove");
    }

    /** A panel with the stock add, edit and remove buttons followed by other buttons. */
    public static ButtonPanel makeStockButtonPanel(final ActionListener listener, final Component... others)
    {
        // Stock buttons come first, then the others in the order given.
        final ButtonPanel panel = makeStockButtonPanel(listener);
        for (final Component other : others)
        {
            if (other instanceof AbstractButton)
            {
                panel.addButton((AbstractButton) other);
            }
            else if (other != null)
            {
                panel.add(other, ButtonPanel.OTHER_BUTTON);
            }
        }
        return panel;
    }

    /** A panel with the stock add, edit and remove buttons with the given tool tips. */
    public static ButtonPanel makeStockButtonPanel(final ActionListener listener, final String addText,
            final String editText, final String removeText)
    {
        // Order is add, edit, remove, whatever the order of the constants.
        return makeButtonPanel(ButtonFacade.getStockButtonById(STOCK_ADD, listener, addText),
                ButtonFacade.getStockButtonById(STOCK_EDIT, listener, editText),
                ButtonFacade.getStockButtonById(STOCK_REMOVE, listener, removeText));
    }

    /** A fixed tool bar holding the components. */
    public static JToolBar makeToolBar(final Component... components)
    {
        final JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        for (final Component component : components)
        {
            // Unlike the panel helpers, nulls are not skipped here.
            bar.add(component);
        }
        return bar;
    }

    /** A split pane with one component above the other. */
    public static JSplitPane makeVerticalSplitPane(final Component top, final Component bottom)
    {
        final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        // Extra space is shared equally between top and bottom.
        split.setResizeWeight(0.5);
        split.setOneTouchExpandable(true);
        return split;
    }

    // ---------------------------------------------------------------- cursors

    /** Shows the wait cursor over the component. */
    public static void setCursorWait(final Component component)
    {
        // Stays until setDefaultCursor is called on the same component.
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /** Restores the default cursor over the component. */
    public static void setDefaultCursor(final Component component)
    {
        component.setCursor(Cursor.getDefaultCursor());
    }

    // ---------------------------------------------------------------- assistants

    private static JPanel wrap(final Component component)
    {
        final JPanel panel = new JPanel(new BorderLayout());
        addIfPresent(panel, component, BorderLayout.CENTER);
        return panel;
    }

    private static JPanel pin(final Component component, final String where)
    {
        final JPanel panel = new JPanel(new BorderLayout());
        addIfPresent(panel, component, where);
        return panel;
    }

    private static JPanel border(final int hgap, final int vgap, final Component first, final String firstWhere,
            final Component second, final String secondWhere)
    {
        // Gaps appear only between regions that hold a component.
        final JPanel panel = new JPanel(new BorderLayout(hgap, vgap));
        addIfPresent(panel, first, firstWhere);
        addIfPresent(panel, second, secondWhere);
        return panel;
    }

    private static JPanel grid(final int rows, final int cols, final int hgap, final int vgap,
            final Component[] components)
    {
        final JPanel panel = new JPanel(new GridLayout(rows, cols, hgap, vgap));
        for (final Component component : components)
        {
            // A null becomes an empty label, so the later cells keep their grid positions.
            panel.add(component == null ? new JLabel() : component);
        }
        return panel;
    }

    private static void addIfPresent(final JPanel panel, final Component component, final String where)
    {
        // A null component is skipped, leaving the region empty.
        if (component != null)
        {
            panel.add(component, where);
        }
    }
}
