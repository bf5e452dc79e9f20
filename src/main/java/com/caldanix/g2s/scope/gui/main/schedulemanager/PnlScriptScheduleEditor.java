/*
 * Dialog body for one script schedule: a script picked from the given names and a Quartz cron
 * expression, prefilled from an existing schedule when one is passed. The dialog can only be
 * confirmed when validateControl accepts the input; buildScriptSchedule then makes a new
 * ScriptSchedule from the fields rather than changing the one passed in.
 */
package com.caldanix.g2s.scope.gui.main.schedulemanager;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.schedulerconfig.ScriptSchedule;
import com.caldanix.g2s.smarthost.v1.services.scriptscheduler.QuartzUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PnlScriptScheduleEditor extends JPanel implements InterfaceDialogable {

    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(400, 300);

    private JTextField cronSchedule;

    private JComboBox<String> scripts;

    /**
     * Schedule being edited, or null for a new one; only read to prefill the fields and to build
     * the title.
     */
    private final ScriptSchedule scriptSchedule;

    /**
     * No schedule is given, so the title reads "New Script Schedule" and the fields keep their
     * defaults.
     */
    PnlScriptScheduleEditor(final List<String> scriptFileNames) {
        this(null, scriptFileNames);
    }

    PnlScriptScheduleEditor(final ScriptSchedule scriptSchedule, final List<String> scriptFileNames) {
        this.scriptSchedule = scriptSchedule;
        initComponent(scriptFileNames);
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    @Override
    public String getTitle() {
        return scriptSchedule != null ? scriptSchedule.toDisplayable() : "New Script Schedule";
    }

    @Override
    public boolean validateControl() {
        // A script must be selected, and the dialog cannot be confirmed with an invalid Quartz
        // expression.
        return scripts.getSelectedItem() != null && QuartzUtil.isValidCronExpression(cronSchedule.getText());
    }

    ScriptSchedule buildScriptSchedule() {
        // validateControl has made sure a script is selected.
        return new ScriptSchedule(scripts.getSelectedItem().toString(), cronSchedule.getText());
    }

    private void initComponent(final List<String> scriptFilesNames) {
        setLayout(new BorderLayout());

        scripts = new JComboBox<>();
        scripts.setName("Script Name : ");
        // Names are added in list order and the combo box selects the first one added; an empty
        // list leaves no selection, which validateControl rejects.
        scriptFilesNames.stream().forEach(scripts::addItem);

        // Default Quartz expression with seconds and minutes at 0 and every hour, so it fires once
        // an hour on the hour.
        cronSchedule = new JTextField("0 0 * * * ?");
        cronSchedule.setName("Script Schedule : ");

        if (scriptSchedule != null) {
            // On this non-editable combo box, a stored script name that is not among the given
            // names leaves the default selection in place.
            scripts.setSelectedItem(scriptSchedule.getScriptName());
            cronSchedule.setText(scriptSchedule.getCronSchedule());
        }

        setPreferredSize(DEFAULT_PREFERRED_SIZE);
        add(LayoutHelper.addTitledBorderTo("Script Schedule", new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
                new Component[] { scripts, cronSchedule })), BorderLayout.NORTH);
    }

}
