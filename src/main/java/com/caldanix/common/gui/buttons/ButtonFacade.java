package com.caldanix.common.gui.buttons;

import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.jidesoft.swing.JideButton;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Builds the stock buttons, each known by a numeric id whose image is {@code buttons/<id>.png}, and
 * tells which stock button fired an event.
 */
public final class ButtonFacade
{
    /** Client property holding the stock id of a button. */
    static final String STOCK_ID = "caldanix.stockButtonId";

    private ButtonFacade()
    {
    }

    /** Loads the images of the stock buttons every screen uses (add, remove, edit). */
    public static void init()
    {
        // The icons are dropped here; the calls only load these images ahead of first use.
        for (final int id : new int[] { LayoutHelper.STOCK_ADD, LayoutHelper.STOCK_REMOVE, LayoutHelper.STOCK_EDIT })
        {
            icon(id);
        }
    }

    /** The stock button of an id, with no listener. */
    public static JButton getStockButtonById(final int id)
    {
        // With null text and tool tip, the button shows only its image.
        return getStockButtonById(id, null, null, null, true);
    }

    /** The stock button of an id, reporting to the listener. */
    public static JButton getStockButtonById(final int id, final ActionListener listener)
    {
        return getStockButtonById(id, listener, null, null, true);
    }

    /** The stock button of an id with a tool tip. */
    public static JButton getStockButtonById(final int id, final ActionListener listener, final String toolTip)
    {
        // The tool tip doubles as the button text. For a tool tip alone, use the five-argument
        // overload with null text.
        return getStockButtonById(id, listener, toolTip, toolTip, true);
    }

    /** The stock button of an id with a tool tip, enabled or not. */
    public static JButton getStockButtonById(final int id, final ActionListener listener, final String toolTip,
            final boolean enabled)
    {
        return getStockButtonById(id, listener, toolTip, toolTip, enabled);
    }

    /** The stock button of an id with a text and a tool tip. */
    public static JButton getStockButtonById(final int id, final ActionListener listener, final String text,
            final String toolTip)
    {
        return getStockButtonById(id, listener, text, toolTip, true);
    }

    /** The stock button of an id with a text and a tool tip, enabled or not. */
    public static JButton getStockButtonById(final int id, final ActionListener listener, final String text,
            final String toolTip, final boolean enabled)
    {
        return setUp(new JButton(), id, listener, text, toolTip, enabled);
    }

    /** The stock button of an id as a flat JIDE button with a tool tip. */
    public static JideButton getStockJideButtonById(final int id, final ActionListener listener, final String toolTip)
    {
        return getStockJideButtonById(id, listener, toolTip, toolTip);
    }

    /** The stock button of an id as a flat JIDE button with a text and a tool tip. */
    public static JideButton getStockJideButtonById(final int id, final ActionListener listener, final String text,
            final String toolTip)
    {
        return setUp(new JideButton(), id, listener, text, toolTip, true);
    }

    /**
     * A toggle button showing the image of one stock id when released and of another when selected.
     */
    public static JToggleButton getStockButtonByIdAsToggleButton(final int id, final int selectedId,
            final ActionListener listener, final String toolTip)
    {
        // The tool tip is also used as the text, and the selected image comes from a second stock
        // id.
        final JToggleButton button = setUp(new JToggleButton(), id, listener, toolTip, toolTip, true);
        button.setSelectedIcon(icon(selectedId));
        return button;
    }

    /** Answers true when the source is the stock button of the given id. */
    public static boolean isMatch(final Object source, final int id)
    {
        // The id is stored boxed, so equals is needed; == would fail for ids outside the small
        // Integer cache. A null source, or a component that is not a stock button, answers false.
        return source instanceof JComponent
                && Integer.valueOf(id).equals(((JComponent) source).getClientProperty(STOCK_ID));
    }

    private static <B extends AbstractButton> B setUp(final B button, final int id, final ActionListener listener,
            final String text, final String toolTip, final boolean enabled)
    {
        button.setIcon(icon(id));
        // isMatch reads this property back. The action command carries the same id as text, for
        // example id 7 gives "7".
        button.putClientProperty(STOCK_ID, id);
        button.setActionCommand(String.valueOf(id));
        // Null or empty text and tool tip are skipped, leaving the button's defaults rather than
        // setting an empty string.
        if (text != null && !text.isEmpty())
        {
            button.setText(text);
        }
        if (toolTip != null && !toolTip.isEmpty())
        {
            button.setToolTipText(toolTip);
        }
        if (listener != null)
        {
            button.addActionListener(listener);
        }
        button.setEnabled(enabled);
        return button;
    }

    private static ImageIcon icon(final int id)
    {
        return CaldanixImageFactory.getProductionIcon(imageName(id));
    }

    private static String imageName(final int id)
    {
        // For example, id 12 gives "buttons/12.png".
        return "buttons/" + id + ".png";
    }
}
