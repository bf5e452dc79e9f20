package com.caldanix.g2s.scope.gui.main.configure.desktop;

import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.desktop.DesktopManagerFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import uber.prime.utils.PropertiesUtil;

/**
 * Desktop option page for configuring the desktop options.
 */
public class DesktopOptionPage extends FirebirdOptionPage {
    private static final long serialVersionUID = 1L;

    /** Callback */
    private final DlgConfigureScope callback;

    /**
     * Ask to Select Desktop at Startup CheckBox.
     */
    private JCheckBox jcbAskDesktopAtStartup;

    /**
     * Default Desktop at Startup Name ComboBox.
     */
    private JComboBox<String> jcbDefaultDesktop;

    /** Use transcript color coding. */
    private JComboBox<Boolean> jcbUseTranscriptColorCoding;

    /**
     * Soap Transcript Lines TextField.
     */
    private JSpinner jtfSoapTranscriptLines;

    /**
     * G2S Transcript Lines TextField.
     */
    private JSpinner jtfG2STranscriptLines;

    /**
     * Multicast Transcript Lines TextField.
     */
    private JSpinner jtfMultiTranscriptLines;

    /**
     * Logger Queue TextField
     */
    private JSpinner jtfLoggerQSize;

    /**
     * Constructor.
     * 
     * @param callback
     *            dialog invoking this class
     */
    public DesktopOptionPage(final DlgConfigureScope callback) {
        // The callback dialog receives every listener event from this page's controls.
        super("Desktop Options", CaldanixImageFactory.getProductionIcon("firebird/desktop.png"));
        this.callback = callback;
    }

    /**
     * This is the implementation for the required JComponent which will be used
     * as the content displayed in the right hand side of the dialog after this
     * page is selected from the model.
     * 
     * @return JComponent
     */
    @Override
    public JComponent getContent() {
        // The grid has room for four rows, and three groups are added to it.
        JPanel panel = new JPanel(new GridLayout(4, 1, 1, 1));

        // Create the cb for ask to select desktop at startup
        jcbAskDesktopAtStartup = new JCheckBox("Ask to select desktop at startup.");
        jcbAskDesktopAtStartup.setName(" ");
        jcbAskDesktopAtStartup.setSelected(ConfigOptions.getConfig().isAskDesktopAtStartup());
        // This listener marks the selected page dirty whenever the checkbox changes.
        jcbAskDesktopAtStartup.addItemListener(callback);
        panel.add(new FirebirdOptionsGroup("Desktop at Startup", "You can choose to be asked to select a desktop at startup.",
                new LabeledControlPanel(new Component[] { jcbAskDesktopAtStartup }, null, Color.BLUE)));

        // Desktop Group
        jcbDefaultDesktop = new JComboBox<String>(DesktopManagerFacade.getDesktopNames());
        jcbDefaultDesktop.setName(" ");
        // The listener is attached before the item is selected. A change in selection fires an
        // action event, and that event can mark this page dirty right away.
        jcbDefaultDesktop.addActionListener(callback);
        if (!PropertiesUtil.getProperty("high.performance", false)) {
            jcbDefaultDesktop.setSelectedItem(ConfigOptions.getConfig().getDefaultDesktopName());
        } else {
            // In high.performance mode the stored default is ignored and "hp" is shown. If the
            // page is then saved, "hp" becomes the default desktop.
            jcbDefaultDesktop.setSelectedItem("hp");
        }
        panel.add(new FirebirdOptionsGroup("Default Desktop", "You can select the default desktop that you want to use.",
                LayoutHelper.labelComponent("Default Desktop", jcbDefaultDesktop)));

        // Offering only TRUE and FALSE keeps the cast in saveChanges valid.
        jcbUseTranscriptColorCoding = new JComboBox<Boolean>(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
        jcbUseTranscriptColorCoding.setName("Use Transcript Color Coding");
        jcbUseTranscriptColorCoding.addActionListener(callback);
        // This is also set after the listener is attached, so it can mark the page dirty.
        jcbUseTranscriptColorCoding.setSelectedItem(ConfigOptions.getConfig().isUseTranscriptColorCoding());

        // Create the tf for limiting the number of log lines (soap window)
        jtfSoapTranscriptLines = new JSpinner();
        // The spinner only accepts whole values from 0 to Integer.MAX_VALUE. If the stored value
        // is outside that range, SpinnerNumberModel throws IllegalArgumentException and the page
        // cannot be built.
        jtfSoapTranscriptLines.setModel(new SpinnerNumberModel(ConfigOptions.getConfig().getSoapTranscriptLines(), 0,
                Integer.MAX_VALUE, 1));
        jtfSoapTranscriptLines.setName("Max Soap Transcript Messages");
        ((JSpinner.DefaultEditor) jtfSoapTranscriptLines.getEditor()).getTextField().addKeyListener(callback);
        // The key listener catches typing, and the change listener catches arrow clicks and
        // committed edits.
        jtfSoapTranscriptLines.getModel().addChangeListener(callback);

        // Create the tf for limiting the number of log lines (g2s window)
        jtfG2STranscriptLines = new JSpinner();
        jtfG2STranscriptLines.setModel(new SpinnerNumberModel(ConfigOptions.getConfig().getG2sTranscriptLines(), 0,
                Integer.MAX_VALUE, 1));
        jtfG2STranscriptLines.setName("Max G2S Transcript Messages");
        ((JSpinner.DefaultEditor) jtfG2STranscriptLines.getEditor()).getTextField().addKeyListener(callback);
        jtfG2STranscriptLines.getModel().addChangeListener(callback);

        // Create the tf for limiting the number of log lines (multicast window)
        jtfMultiTranscriptLines = new JSpinner();
        jtfMultiTranscriptLines.setModel(new SpinnerNumberModel(ConfigOptions.getConfig().getMulticastTranscriptLines(), 0,
                Integer.MAX_VALUE, 1));
        jtfMultiTranscriptLines.setName("Max Multicast Transcript Messages");
        ((JSpinner.DefaultEditor) jtfMultiTranscriptLines.getEditor()).getTextField().addKeyListener(callback);
        jtfMultiTranscriptLines.getModel().addChangeListener(callback);

        // Create the tf for setting the number of log messages set on the
        // logger queue
        jtfLoggerQSize = new JSpinner();
        // The logger queue size uses the same range and the same listeners as the transcript
        // spinners.
        jtfLoggerQSize
                .setModel(new SpinnerNumberModel(ConfigOptions.getConfig().getLoggerQueueSize(), 0, Integer.MAX_VALUE, 1));
        jtfLoggerQSize.setName("Max Logger Lines");
        ((JSpinner.DefaultEditor) jtfLoggerQSize.getEditor()).getTextField().addKeyListener(callback);
        jtfLoggerQSize.getModel().addChangeListener(callback);

        // Transcript Group
        panel.add(new FirebirdOptionsGroup("Transcript and Log Messages Displayed",
                "Specify the number of messages, for each Transcript and Debug Log,<br>stored in the tool's memory.",
                new LabeledControlPanel(new Component[] { jtfG2STranscriptLines, jtfSoapTranscriptLines,
                        jtfMultiTranscriptLines, jtfLoggerQSize, jcbUseTranscriptColorCoding }, null, Color.BLUE)));

        JPanel northP = new JPanel(new BorderLayout());
        // The panel is placed in NORTH so the groups keep their natural height at the top, instead
        // of stretching to fill the scroll pane.
        northP.add(panel, BorderLayout.NORTH);

        return new JScrollPane(northP);
    }

    /**
     * Save any changes made to this option page.
     * 
     * @return boolean
     */
    @Override
    public boolean saveChanges() {
        // Nothing is written unless a listener has marked this page dirty. When it is dirty, every
        // field is written, not only the one that changed.
        if (isDirty()) {
            ConfigOptions.getConfig().setAskDesktopAtStartup(jcbAskDesktopAtStartup.isSelected());
            // The selected desktop name is stored as displayed, and null is possible if the
            // desktop list is empty.
            ConfigOptions.getConfig().setDefaultDesktopName((String) jcbDefaultDesktop.getSelectedItem());
            ConfigOptions.getConfig()
                    .setSoapTranscriptLines(((SpinnerNumberModel) jtfSoapTranscriptLines.getModel()).getNumber()
                            .intValue());
            ConfigOptions.getConfig()
                    .setG2sTranscriptLines(((SpinnerNumberModel) jtfG2STranscriptLines.getModel()).getNumber()
                            .intValue());
            ConfigOptions.getConfig().setMulticastTranscriptLines(
                    ((SpinnerNumberModel) jtfMultiTranscriptLines.getModel()).getNumber().intValue());
            ConfigOptions.getConfig()
                    .setLoggerQueueSize(((SpinnerNumberModel) jtfLoggerQSize.getModel()).getNumber().intValue());
            ConfigOptions.getConfig().setUseTranscriptColorCoding((Boolean) jcbUseTranscriptColorCoding.getSelectedItem());
        }
        return true;
    }

    /**
     * This method is called when it's time to verify the data in this option
     * page.
     * 
     * @return a boolean
     */
    @Override
    public boolean verifyData() {
        // No checks are needed here because the spinner models already enforce their ranges and
        // the combo boxes only offer fixed choices.
        return true;
    }
}
