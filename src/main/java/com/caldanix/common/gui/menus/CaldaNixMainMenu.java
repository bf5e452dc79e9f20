package com.caldanix.common.gui.menus;

import com.caldanix.common.gui.desktop.MultiDesktopManager;
import com.jidesoft.action.CommandBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import uber.prime.types.InterfaceProductVersion;

/**
 * The main menu bar of the windowed programs: File, Desktop, Tools and Help, each item calling the
 * main window's {@link CaldaNixMainMenuToolBar} actions.
 */
public class CaldaNixMainMenu extends CommandBar
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the actions are not part of the bar's serialized form.
     */
    private final transient CaldaNixMainMenuToolBar actions;

    /** The full menu, with the Desktop menu and the floor-tabs toggle. */
    public CaldaNixMainMenu(final String key, final CaldaNixMainMenuToolBar actions,
            final InterfaceProductVersion version)
    {
        // No extra menu, and the standard Tools menu.
        this(key, actions, version, null, null, true, true);
    }

    /**
     * Builds the menu.
     *
     * @param key the key of the bar
     * @param actions the main window's actions
     * @param version the product version, shown in the Help menu
     * @param extraMenu a program menu added before Help, or null
     * @param toolsMenu a program Tools menu replacing the standard one, or null
     * @param showDesktopMenu whether the Desktop menu is shown
     * @param showFloorTabsToggle whether the Desktop menu offers hiding the floor tabs
     */
    public CaldaNixMainMenu(final String key, final CaldaNixMainMenuToolBar actions,
            final InterfaceProductVersion version, final JMenu extraMenu, final JMenu toolsMenu,
            final boolean showDesktopMenu, final boolean showFloorTabsToggle)
    {
        super(key);
        this.actions = actions;
        final JMenu file = new JMenu("File");
        file.add(item("Configure...", e -> actions.performConfigure()));
        file.add(item("Import Configuration...", e -> actions.performImportConfiguration()));
        file.add(item("Export Configuration...", e -> actions.performExportConfiguration()));
        file.addSeparator();
        file.add(item("Export Debug Information...", e -> actions.performExportDebug()));
        file.add(item("Clear Logs", e -> actions.clearLogs()));
        file.addSeparator();
        file.add(item("Exit", e -> actions.performExit()));
        add(file);
        if (showDesktopMenu)
        {
            final JMenu desktop = new JMenu("Desktop");
            // Desktop items carry MultiDesktopManager command strings, and their handlers receive
            // the event, so one handler can tell which item fired.
            desktop.add(item("New Desktop...", MultiDesktopManager.NEW_DESKTOP, actions::performNewDesktop));
            desktop.add(item("Open Desktop...", MultiDesktopManager.OPEN_DESKTOP, actions::performOpenDesktop));
            desktop.add(item("Save Desktop", MultiDesktopManager.SAVE_DESKTOP, actions::performSaveDesktop));
            desktop.addSeparator();
            desktop.add(item("Add Layout", MultiDesktopManager.ADD_LAYOUT, actions::performAddLayout));
            desktop.add(item("Remove Layout", MultiDesktopManager.REMOVE_LAYOUT, actions::performRemoveLayout));
            if (showFloorTabsToggle)
            {
                desktop.addSeparator();
                desktop.add(item("Show/Hide Floor Tabs", e -> actions.performToggleFloorTabs()));
            }
            add(desktop);
        }
        // A program Tools menu replaces the standard one completely, so Transcript Viewer and
        // Message Validation appear only when toolsMenu is null.
        if (toolsMenu != null)
        {
            add(toolsMenu);
        }
        else
        {
            final JMenu tools = new JMenu("Tools");
            if (actions.shouldAddTranscriptViewer())
            {
                tools.add(item("Transcript Viewer", e -> actions.performTranscriptViewer()));
            }
            tools.add(item("Message Validation", e -> actions.performMessageValidation()));
            add(tools);
        }
        // Menus are added in order: File, Desktop, Tools, the extra menu, then Help. An extra menu
        // therefore always sits just before Help.
        if (extraMenu != null)
        {
            add(extraMenu);
        }
        final JMenu help = new JMenu("Help");
        help.add(item("Help Contents", e -> actions.performHelpContents()));
        // With a null version the item reads "About " with no product name.
        help.add(item("About " + (version == null ? "" : version.getProductName()), e -> actions.performAbout()));
        add(help);
        // Called last, once the bar already holds every standard menu.
        actions.addCustomMenuItems(this);
    }

    /** The actions behind the menu. */
    public CaldaNixMainMenuToolBar getActions()
    {
        return this.actions;
    }

    /**
     * For actions that ignore the event; the item gets no action command.
     */
    private static JMenuItem item(final String text, final ActionListener listener)
    {
        final JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        return item;
    }

    /**
     * For actions that read the event. The command set here is what they see as its action
     * command.
     */
    private static JMenuItem item(final String text, final String command,
            final java.util.function.Consumer<ActionEvent> action)
    {
        final JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.addActionListener(action::accept);
        return item;
    }
}
