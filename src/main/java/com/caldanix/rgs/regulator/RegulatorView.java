/*
 * Top-level panel of the regulator window: a tabbed pane with six choice views, GAT, Download,
 * Option Config, EGMs, Players and Tasks, each with a 24-pixel FontAwesome icon. The tabs sit
 * along the bottom with the active tab in bold. The panel asks for a preferred size of 640 by 480.
 */
package com.caldanix.rgs.regulator;

import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.rgs.regulator.downloads.DownloadChoiceView;
import com.caldanix.rgs.regulator.egms.EgmChoiceView;
import com.caldanix.rgs.regulator.gat.GatChoiceView;
import com.caldanix.rgs.regulator.optionconfig.OptionConfigChoiceView;
import com.caldanix.rgs.regulator.players.PlayersChoiceView;
import com.caldanix.rgs.regulator.tasks.TaskChoiceView;
import com.caldanix.rgs.regulator.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import jiconfont.icons.font_awesome.FontAwesome;

public class RegulatorView extends JPanel
{
    /**
     * Preferred size of this panel, which Regulator's pack call uses when it sizes the frame.
     */
    public static final Dimension DEFAULT_DIMENSION = new Dimension(640,480);

    /**
     * The icons are static, so they are built once when this class is first used and are shared by
     * every instance.
     */
    private static final ImageIcon CONFIG_ICON = ImageUtil.buildIcon(FontAwesome.CONNECTDEVELOP,24);

    private static final ImageIcon DOWNLOAD_ICON = ImageUtil.buildIcon(FontAwesome.CLOUD_DOWNLOAD,24);

    private static final ImageIcon EGMS_ICON = ImageUtil.buildIcon(FontAwesome.SPINNER,24);

    private static final ImageIcon GAT_ICON = ImageUtil.buildIcon(FontAwesome.BALANCE_SCALE,24);

    private static final ImageIcon PLAYER_ICON = ImageUtil.buildIcon(FontAwesome.USER_O,24);

    private static final ImageIcon TASK_ICON = ImageUtil.buildIcon(FontAwesome.TASKS,24);

    public RegulatorView()
    {
        super();
        // Setup the tabs in the top view pane
        final JideTabbedPane tabs = new JideTabbedPane();
        tabs.setBoldActiveTab(true);
        tabs.setTabPlacement(JideTabbedPane.BOTTOM);
        // Tab indices follow add order, so GAT is tab 0 and is the tab selected first.
        tabs.addTab("GAT",GAT_ICON,new GatChoiceView());
        tabs.addTab("Download",DOWNLOAD_ICON,new DownloadChoiceView());
        tabs.addTab("Option Config",CONFIG_ICON,new OptionConfigChoiceView());
        tabs.addTab("EGMs",EGMS_ICON,new EgmChoiceView());
        tabs.addTab("Players",PLAYER_ICON,new PlayersChoiceView());
        tabs.addTab("Tasks",TASK_ICON,new TaskChoiceView());

        setLayout(new BorderLayout());
        add(tabs,BorderLayout.CENTER);
        setPreferredSize(DEFAULT_DIMENSION);
    }
}
