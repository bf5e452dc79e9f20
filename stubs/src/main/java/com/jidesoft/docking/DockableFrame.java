// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A titled panel holding one tool's component; the desktop places it by its key.
 */
public class DockableFrame extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JPanel contentPane = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private String key;

    /** A frame with the given key, also its title. */
    public DockableFrame(final String key)
    {
        this(key, null);
    }

    /** A frame with the given key and icon. */
    public DockableFrame(final String key, final Icon icon)
    {
        super(new BorderLayout());
        this.key = key;
        this.titleLabel.setText(key);
        this.titleLabel.setIcon(icon);
        add(this.titleLabel, BorderLayout.NORTH);
        add(this.contentPane, BorderLayout.CENTER);
    }

    /** The panel the tool's component is added to. */
    public Container getContentPane()
    {
        return this.contentPane;
    }

    /** The key of the frame. */
    public String getKey()
    {
        return this.key;
    }

    /** Sets the key of the frame, also shown as its title. */
    public void setKey(final String key)
    {
        this.key = key;
        this.titleLabel.setText(key);
    }

    /** The title shown. */
    public String getTitle()
    {
        return this.titleLabel.getText();
    }

    /** Sets the title shown. */
    public void setTitle(final String title)
    {
        this.titleLabel.setText(title);
    }
}
