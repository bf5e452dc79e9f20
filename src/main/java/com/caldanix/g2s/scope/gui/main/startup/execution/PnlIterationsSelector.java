/*
 * Swing panel that lets the user pick one of three ways to bound a script run: a repeat count, a
 * duration given as an amount plus a TimeUnit, or a stop date and time. The three radio buttons
 * share one button group and all report to actionPerformed, which enables only the inputs of the
 * selected option. Callers read the choice through isRunTimes, isRunFor and isRunUntil and then
 * the matching getter. The dialog side supplies the title, the Apply button text and a validation
 * hook that accepts everything.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.jidesoft.combobox.DateComboBox;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import uber.prime.utils.DateUtil;

public final class PnlIterationsSelector
    extends PnlFrameHarness
    implements ActionListener, InterfaceDialogable {

  private static final int HEIGHT2 = 250;

  private static final long serialVersionUID = 1L;
  /**
   * Hours added to the current time to form the default stop time of the until option.
   */
  private static final int STOP_TIME = 8;
  private static final int WIDTH2 = 300;

  /**
   * Runs the panel standalone through the inherited harness, sized by WIDTH2 and HEIGHT2.
   */
  public static void main(final String args[]) {
    new PnlIterationsSelector().executeHarness("Script Iterations Selector", WIDTH2, HEIGHT2);
  }

  private NumericIntegerSpinner forCount;
  private JComboBox<TimeUnit> forType;

  private NumericIntegerSpinner numberOfTimes;

  private JRadioButton runFor;
  private JRadioButton runTimes;
  private JRadioButton runUntil;
  private DateComboBox untilDate;

  public PnlIterationsSelector() {
    initComponents();
  }

  /**
   * Handle events.
   *
   * @param e
   *          event to process
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // Runs on every radio button click; each input is enabled exactly when its own option is
    // selected, so after any click only one option's inputs are editable.
    numberOfTimes.setEnabled(runTimes.isSelected());
    forCount.setEnabled(runFor.isSelected());
    forType.setEnabled(runFor.isSelected());
    untilDate.setEnabled(runUntil.isSelected());
  }

  public int getForCount() {
    return forCount.getCurrentValue();
  }

  public TimeUnit getForType() {
    // The combo box is filled only from TimeUnit.values(), so the selected item is a TimeUnit.
    return (TimeUnit) forType.getSelectedItem();
  }

  public JComponent getMainControl() {
    return this;
  }

  @Override
  public String getPositiveButtonText() {
    return "Apply";
  }

  public int getRunNumberOfTimes() {
    return numberOfTimes.getCurrentValue();
  }

  public Calendar getRunUntil() {
    return untilDate.getCalendar();
  }

  public String getTitle() {
    return "Script Run Options";
  }

  public boolean isRunFor() {
    return runFor.isSelected();
  }

  /**
   * @return <code>true</code> if {@link #runTimes} is selected.
   */
  public boolean isRunTimes() {
    return runTimes.isSelected();
  }

  public boolean isRunUntil() {
    return runUntil.isSelected();
  }

  public boolean validateControl() {
    // No check is made; any combination of inputs is accepted.
    return true;
  }

  /**
   * Builds the three run-option panels and selects "run X times" by default.
   */
  private void initComponents() {
    setLayout(new BorderLayout());

    runTimes = new JRadioButton("Run script X time(s)");
    numberOfTimes = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
    final JPanel jpRunTimes = LayoutHelper.placeInVerticalGrid(runTimes, LayoutHelper
        .pinToWest(numberOfTimes));
    jpRunTimes.setBorder(new TitledBorder(""));

    runFor = new JRadioButton("Run script for X duration");
    forCount = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
    forType = new JComboBox<TimeUnit>(TimeUnit.values());
    forType.setSelectedItem(TimeUnit.HOURS);
    final JPanel jpFor = LayoutHelper.placeInVerticalGrid(runFor, LayoutHelper
        .placeInHorizontalGrid(forCount, forType));
    jpFor.setBorder(new TitledBorder(""));

    // Default stop time is eight hours from now, e.g. opened at 09:30 the date box shows 17:30.
    final Calendar stopTime = DateUtil.newInstance();
    stopTime.add(Calendar.HOUR, STOP_TIME);
    runUntil = new JRadioButton("Run script until");
    untilDate = new DateComboBox();
    untilDate.setTimeDisplayed(true);
    untilDate.setFormat(DateFormat.getDateTimeInstance());
    untilDate.setCalendar(stopTime);
    final JPanel jpUntil = LayoutHelper.placeInVerticalGrid(runUntil, untilDate);
    jpUntil.setBorder(new TitledBorder(""));

    // Grouping makes the three options mutually exclusive; the listeners added next keep the
    // enabled inputs in step with that choice.
    LayoutHelper.placeInButtonGroup(runTimes, runFor, runUntil);
    runTimes.addActionListener(this);
    runFor.addActionListener(this);
    runUntil.addActionListener(this);

    // doClick both selects the run-times option and fires actionPerformed, so the duration and
    // until inputs start disabled; it must come after the listeners are added, or nothing would be
    // disabled.
    runTimes.doClick();

    add(LayoutHelper.placeInVerticalGrid(jpRunTimes, jpFor, jpUntil));
  }
}
