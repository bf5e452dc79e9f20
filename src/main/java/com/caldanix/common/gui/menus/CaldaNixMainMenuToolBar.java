package com.caldanix.common.gui.menus;

import com.jidesoft.action.CommandBar;
import java.awt.event.ActionEvent;

/**
 * The actions behind the main menu ({@link CaldaNixMainMenu}); the main window implements them.
 */
public interface CaldaNixMainMenuToolBar
{
    /** Adds program-specific items to the menu bar once it is built. */
    void addCustomMenuItems(CommandBar menubar);

    /**
     * Behind File > Clear Logs.
     */
    void clearLogs();

    void performAbout();

    /**
     * The desktop actions receive the menu event. Its action command is the matching
     * MultiDesktopManager constant.
     */
    void performAddLayout(ActionEvent e);

    void performConfigure();

    void performExit();

    void performExportConfiguration();

    void performExportDebug();

    void performHelpContents();

    void performImportConfiguration();

    void performMessageValidation();

    void performNewDesktop(ActionEvent e);

    void performOpenDesktop(ActionEvent e);

    void performRemoveLayout(ActionEvent e);

    void performSaveDesktop(ActionEvent e);

    /**
     * Reached only when the menu was built with the floor-tabs toggle.
     */
    void performToggleFloorTabs();

    /**
     * Reached only when the standard Tools menu is used and shouldAddTranscriptViewer returned
     * true.
     */
    void performTranscriptViewer();

    /** Whether the Tools menu offers the transcript viewer. */
    boolean shouldAddTranscriptViewer();
}
