package com.caldanix.common.gui.dashboard;

import com.jidesoft.dashboard.AbstractGadget;
import java.awt.Component;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A dashboard gadget around a ready-made component.
 */
public class GenericGadget extends AbstractGadget
{
    private final Component content;
    private final String description;

    /** A gadget showing the component under the title. */
    public GenericGadget(final String title, final Component content, final Icon icon, final Icon largeIcon)
    {
        this(title, content, icon, largeIcon, null);
    }

    /** A gadget showing the component under the title, with a description shown as its tool tip. */
    public GenericGadget(final String title, final Component content, final Icon icon, final Icon largeIcon,
            final String description)
    {
        super(title, icon, largeIcon);
        this.content = content;
        this.description = description;
        // The tool tip is set only when there is a description and the content is a JComponent.
        if (description != null && content instanceof JComponent)
        {
            ((JComponent) content).setToolTipText(description);
        }
    }

    /** The description of the gadget, or null. */
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public Component createGadgetComponent()
    {
        // The same component is answered every time; Swing gives a component one parent, so
        // showing the gadget twice moves it rather than copying it.
        return this.content;
    }
}
