/*
 * Edits a relative time offset as an enable checkbox, a plus or minus sign, a whole number and a
 * unit taken from DateUtil's pattern list, and converts it to and from text. setValue tries each
 * pattern in order and loads the sign, number and unit of the first full match; getValue joins
 * them back, or gives an empty string while the checkbox is cleared. The checkbox's action
 * listener keeps the other three controls enabled only while it is checked.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.controls.textfields.BoundLongTextField;
import com.caldanix.common.gui.layout.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Bean panel for editing a relative date/time offset.
 * 
 *
 */
public final class PnlCustomDateTimeEditor extends JPanel implements ActionListener {
    private static final int DEFAULT_VALUE = 10;
    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private JCheckBox jcbEnabled;
    private JComboBox<DateUtil.PatternWrapper> jcbField;
    private JComboBox<String> jcbOperation;
    private BoundLongTextField jtfValue;

    /**
     * Constructor
     */
    public PnlCustomDateTimeEditor() {
        this("+0 sec");
    }

    /**
     * Constructor
     */
    public PnlCustomDateTimeEditor(final String defaultValue) {
        initComponents();
        setValue(defaultValue);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        performEnableCheck();
    }

    /**
     * Get the value.
     */
    public String getValue() {
        // Sign, number, a space, then the unit item's text; for example sign '-', amount 5 and a
        // unit shown as 'min' give '-5 min'.
        return (jcbEnabled.isSelected()
                ? jcbOperation.getSelectedItem().toString() + jtfValue.getCurrentValue() + " " + jcbField.getSelectedItem() : "");
    }

    @Override
    public void setEnabled(final boolean e) {
        // Unlike performEnableCheck this applies the flag to all four controls regardless of the
        // checkbox, until the checkbox is toggled again.
        jcbEnabled.setEnabled(e);
        jcbOperation.setEnabled(e);
        jtfValue.setEnabled(e);
        jcbField.setEnabled(e);
    }

    /**
     * Set the value.
     */
    public void setValue(final String value) {
        if ((value != null) && !value.isEmpty()) {
            jcbEnabled.setSelected(true);

            // The first pattern matching the whole string wins; group 1 is an optional sign that
            // defaults to '+', group 2 the amount. If none matches, the checkbox is still checked
            // but the previous sign, amount and unit are kept.
            for (DateUtil.PatternWrapper wrapper : DateUtil.PATTERN_FORMATS) {
                Matcher m = wrapper.getPattern().matcher(value);
                if (m.matches()) {
                    ValidateUtils.isTrue(m.groupCount() >= 2);

                    String operation = (m.group(1) == null ? "+" : m.group(1));
                    long howMuch = Long.parseLong(m.group(2));

                    jcbOperation.setSelectedItem(operation);
                    jtfValue.setLongValue(howMuch);
                    jcbField.setSelectedItem(wrapper);

                    break;
                }
            }
        } else {
            jcbEnabled.setSelected(false);
        }
        // Runs for both branches so the sign, amount and unit controls follow the checkbox state.
        performEnableCheck();
    }

    /**
     * Create and initialize the components for this class.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        //
        // Controls
        //
        jcbEnabled = new JCheckBox("Enable", true);
        jcbEnabled.addActionListener(this);

        jcbOperation = new JComboBox<>();
        jcbOperation.addItem("+");
        jcbOperation.addItem("-");
        jcbOperation.setFocusable(false);
        jtfValue = new BoundLongTextField("", 0L, DEFAULT_VALUE, 0L, Long.MAX_VALUE);

        jcbField = new JComboBox<>();
        jcbField.setFocusable(false);

        // Patterns with an empty name are left out of the unit list, so a value matching one of
        // them cannot become the selected unit.
        for (DateUtil.PatternWrapper wrapper : DateUtil.PATTERN_FORMATS) {
            if (!wrapper.getName().isEmpty()) {
                jcbField.addItem(wrapper);
            }
        }

        // With more than two units the second one is preselected; with two or fewer nothing is
        // selected.
        jcbField.setSelectedIndex((jcbField.getItemCount() > 2 ? 1 : -1));

        //
        // Display
        //
        add(LayoutHelper.pinToTheWestAndCenter(jcbEnabled,
                LayoutHelper.pinToTheWestAndCenterAndEast(jcbOperation, jtfValue, jcbField, 2, 2)));
    }

    /**
     * Perform the enable check and set the state of the other controls accordingly
     */
    private void performEnableCheck() {
        jcbOperation.setEnabled(jcbEnabled.isSelected());
        jtfValue.setEnabled(jcbEnabled.isSelected());
        jcbField.setEnabled(jcbEnabled.isSelected());
    }
}
