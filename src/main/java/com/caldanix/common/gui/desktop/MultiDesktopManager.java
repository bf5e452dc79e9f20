package com.caldanix.common.gui.desktop;

import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.jidesoft.docking.DockableFrame;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;
import uber.prime.logger.LoggerFacade;

/**
 * The desktop area of the main window: side-by-side layouts, each a set of tabs holding tool
 * frames. Tools come from the {@link TileRegistry} by id (double click or drag from a floor list);
 * desktops are saved, opened and created through the Desktop menu commands.
 */
public class MultiDesktopManager extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;

    public static final String NEW_DESKTOP = "desktop.new";
    public static final String OPEN_DESKTOP = "desktop.open";
    public static final String SAVE_DESKTOP = "desktop.save";
    public static final String ADD_LAYOUT = "desktop.addLayout";
    public static final String REMOVE_LAYOUT = "desktop.removeLayout";

    private static final String TOOL_ID = "caldanix.toolId";

    private final String profileName;
    private final transient TileRegistry registry;
    private final Component owner;
    private final int maxLayouts;
    private final List<JTabbedPane> layouts = new ArrayList<>();
    private transient DesktopDefinition current;

    /**
     * Builds the desktop area and shows the initial desktop.
     *
     * @param profileName the name of the program's desktop profile
     * @param initial the desktop shown first
     * @param registry the tool factories
     * @param owner the main window; told of desktop changes when it is a {@link DesktopChangeListener}
     * @param maxLayouts the most layouts shown side by side
     */
    public MultiDesktopManager(final String profileName, final DesktopDefinition initial, final TileRegistry registry,
            final Component owner, final int maxLayouts)
    {
        // One row; each layout adds a column of equal width.
        super(new GridLayout(1, 0, 4, 0));
        this.profileName = profileName;
        this.registry = registry;
        this.owner = owner;
        // At least one layout is always shown, which openTile relies on when it starts from the
        // first one.
        this.maxLayouts = Math.max(1, maxLayouts);
        // Lets tools asked for by id through the TileRegistry open here.
        TileRegistry.addOpener(this::openTile);
        // With no initial desktop an unsaved one named "default" is shown.
        showDesktop(initial == null ? new DesktopDefinition("default") : initial);
    }

    /** The profile name given at construction. */
    public String getProfileName()
    {
        return this.profileName;
    }

    /** The desktop shown. */
    public DesktopDefinition getCurrentDesktop()
    {
        return this.current;
    }

    /** Renames every tab titled {@code oldName}. */
    public void renameTabName(final String oldName, final String newName)
    {
        for (final JTabbedPane tabs : this.layouts)
        {
            for (int i = 0; i < tabs.getTabCount(); i++)
            {
                // Tabs are matched by title, which openTile sets to the frame key.
                if (oldName.equals(tabs.getTitleAt(i)))
                {
                    tabs.setTitleAt(i, newName);
                }
            }
        }
    }

    /** Carries out a Desktop menu command. */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final String command = e.getActionCommand();
        if (NEW_DESKTOP.equals(command))
        {
            // The name may hold only letters, digits, blanks, '-' and '_'. The new desktop
            // replaces the tools shown without saving the old one, and is not written until Save.
            final String name = DialogFacade.showInputTextField(this, "Name of the new desktop?", "New Desktop", 64,
                    "[A-Za-z0-9 _-]+", "letters, digits, blanks, '-' and '_'", "");
            if (name != null && !name.isBlank())
            {
                showDesktop(new DesktopDefinition(name.trim()));
            }
        }
        else if (OPEN_DESKTOP.equals(command))
        {
            final String[] names = DesktopManagerFacade.getDesktopNames();
            if (names.length == 0)
            {
                DialogFacade.showInformational(this, "No desktop has been saved yet.", "Open Desktop");
                return;
            }
            // Answers null when the user cancels; the first name is preselected.
            final Object name = JOptionPane.showInputDialog(this, "Desktop to open:", "Open Desktop",
                    JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
            if (name != null)
            {
                final DesktopDefinition desktop = DesktopManagerFacade.getByName(name.toString());
                // null when the file has gone or cannot be read; then the shown desktop stays.
                if (desktop != null)
                {
                    showDesktop(desktop);
                }
            }
        }
        else if (SAVE_DESKTOP.equals(command))
        {
            saveCurrent();
        }
        else if (ADD_LAYOUT.equals(command))
        {
            // At the maximum the command is ignored.
            if (this.layouts.size() < this.maxLayouts)
            {
                addLayout();
                // Adding to a panel already shown needs a new layout pass.
                revalidate();
            }
        }
        else if (REMOVE_LAYOUT.equals(command))
        {
            removeLayout();
        }
    }

    /** Saves the tools now shown as the current desktop. */
    public boolean saveCurrent()
    {
        final List<List<String>> ids = new ArrayList<>();
        for (final JTabbedPane tabs : this.layouts)
        {
            final List<String> layout = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++)
            {
                final Component c = tabs.getComponentAt(i);
                // Only tabs opened through openTile carry a tool id; other tabs are not saved.
                if (c instanceof JComponent && ((JComponent) c).getClientProperty(TOOL_ID) != null)
                {
                    layout.add((String) ((JComponent) c).getClientProperty(TOOL_ID));
                }
            }
            ids.add(layout);
        }
        // The current desktop takes the new layouts even when writing the file fails.
        this.current.setLayouts(ids);
        return DesktopManagerFacade.save(this.current);
    }

    /** Opens a tool in the layout with the fewest tabs. */
    void openTile(final String id)
    {
        final InterfaceDockableFrameFactory factory = this.registry.getFactory(id);
        if (factory == null)
        {
            LoggerFacade.warnf("No tool is registered under the id %s", id);
            return;
        }
        // Ties go to the earliest layout: with 3, 1 and 1 tabs the second layout gets the tool.
        JTabbedPane target = this.layouts.get(0);
        for (final JTabbedPane tabs : this.layouts)
        {
            if (tabs.getTabCount() < target.getTabCount())
            {
                target = tabs;
            }
        }
        openTile(id, factory, target);
    }

    private void openTile(final String id, final InterfaceDockableFrameFactory factory, final JTabbedPane target)
    {
        final DockableFrame frame = factory.getInstance();
        // The id is kept on the frame so saveCurrent can write the desktop back; it travels with
        // the frame when removeLayout moves it.
        frame.putClientProperty(TOOL_ID, id);
        target.addTab(frame.getKey(), frame);
        target.setSelectedComponent(frame);
    }

    /**
     * Replaces all panes with those of the desktop; layouts past maxLayouts and ids without a
     * factory are dropped, and so are lost at the next save.
     */
    private void showDesktop(final DesktopDefinition desktop)
    {
        this.current = desktop;
        removeAll();
        this.layouts.clear();
        for (final List<String> ids : desktop.getLayouts())
        {
            if (this.layouts.size() >= this.maxLayouts)
            {
                break;
            }
            final JTabbedPane tabs = addLayout();
            for (final String id : ids)
            {
                final InterfaceDockableFrameFactory factory = this.registry.getFactory(id);
                if (factory != null)
                {
                    openTile(id, factory, tabs);
                }
            }
        }
        revalidate();
        repaint();
        // The owner is told only after the panes are built, so it sees the new desktop in place.
        if (this.owner instanceof DesktopChangeListener)
        {
            ((DesktopChangeListener) this.owner).setCurrentDesktop(desktop);
        }
    }

    private JTabbedPane addLayout()
    {
        final JTabbedPane tabs = new JTabbedPane();
        tabs.setTransferHandler(new TransferHandler()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean canImport(final TransferSupport support)
            {
                // Any dropped text is accepted here; whether it names a tool is only known in
                // importData.
                return support.isDataFlavorSupported(DataFlavor.stringFlavor);
            }

            @Override
            public boolean importData(final TransferSupport support)
            {
                try
                {
                    final String id = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    final InterfaceDockableFrameFactory factory = MultiDesktopManager.this.registry.getFactory(id);
                    if (factory == null)
                    {
                        return false;
                    }
                    // A dropped tool opens in the pane it was dropped on, not the one with the
                    // fewest tabs.
                    openTile(id, factory, tabs);
                    return true;
                }
                catch (final UnsupportedFlavorException | IOException e)
                {
                    return false;
                }
            }
        });
        tabs.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(final MouseEvent e)
            {
                // The popup trigger comes on press on some platforms and on release on others, so
                // both are checked.
                popup(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e)
            {
                popup(e);
            }

            private void popup(final MouseEvent e)
            {
                final int index = tabs.indexAtLocation(e.getX(), e.getY());
                if (!e.isPopupTrigger() || index < 0)
                {
                    return;
                }
                final JPopupMenu menu = new JPopupMenu();
                final JMenuItem close = new JMenuItem("Close " + tabs.getTitleAt(index));
                // Closes the tab that was under the mouse when the menu was shown.
                close.addActionListener(a -> tabs.removeTabAt(index));
                menu.add(close);
                menu.show(tabs, e.getX(), e.getY());
            }
        });
        this.layouts.add(tabs);
        add(tabs);
        return tabs;
    }

    private void removeLayout()
    {
        // The first layout is never removed.
        if (this.layouts.size() <= 1)
        {
            return;
        }
        final JTabbedPane last = this.layouts.remove(this.layouts.size() - 1);
        final JTabbedPane first = this.layouts.get(0);
        while (last.getTabCount() > 0)
        {
            final String title = last.getTitleAt(0);
            final Component c = last.getComponentAt(0);
            // The tab is taken out before it is added to the first pane so the old pane's tab list
            // stays in step; its title and tool id go with it.
            last.removeTabAt(0);
            first.addTab(title, c);
        }
        remove(last);
        revalidate();
        repaint();
    }
}
