/*
 * Edits the initial and maximum heap sizes held in the RGS VM options and writes them back on
 * save. The constructor loads the VM options, and getContent reads -Xms and -Xmx from them into
 * two spinners. The change, item, action and key-typed handlers each enable the dialog's Apply
 * button and mark the page dirty. saveChanges validates through verifyData, writes both values
 * with an m suffix, saves the options, and reports a save failure in a dialog.
 */
package com.caldanix.g2s.scope.gui.main.configure.memory;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.configsupport.FirebirdOptionPage;
import com.caldanix.common.gui.configsupport.FirebirdOptionsGroup;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.configure.DlgConfigureScope;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.core.utils.install4j.VmOptions;
import uber.prime.utils.OperatingSystemUtil;

/**
 * Implementation for the Memory Settings page.
 */
public final class MemoryOptionPage
extends FirebirdOptionPage implements
ItemListener,
KeyListener,
ChangeListener,
ActionListener {
  private static final long serialVersionUID = 1L;

  /** Reference to the Configure screen. */
  private final DlgConfigureScope callback;

  /** Initial memory size. */
  private NumericIntegerSpinner initialMemory;

  /** Max memory size. */
  private NumericIntegerSpinner maxMemory;

  /** The VM Options instance. */
  private final VmOptions vmOptions;

  /**
   * Constructor.
   *
   * @param callback
   */
  public MemoryOptionPage(final DlgConfigureScope callback) {
    super("Memory Options",
        CaldanixImageFactory.getProductionIcon("firebird/general.png"));
    this.callback = callback;
    // Starts false so that merely opening the page does not demand a restart; the spinner
    // listeners set it to true once a value changes.
    this.setRestartRequired(false);
    this.vmOptions = VmOptions.getInstance("RGS");

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // Action, item, key-typed and change events all lead to the same two steps: enable Apply and
    // mark the page dirty.
    this.callback.enableApplyButton();
    this.setDirty(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JComponent getContent() {
    final JPanel jpanel = new JPanel(new GridLayout(10, 1, 0, 0));

    int minValue = 0;
    // The spinner upper bound is 1024 MB unless the system is 64-bit, where it is effectively
    // unbounded. With the 512 minimum in verifyData, a 32-bit install accepts initial sizes from
    // 512 to 1024.
    int maxValue = 1024;
    if (OperatingSystemUtil.is64Bit()) {
      maxValue = Integer.MAX_VALUE;
    }

    // Both spinners start from the saved option, or from 512 when it is missing or unreadable.
    final int initialHeapValue = this.calculateValue("-Xms");
    final int maxHeapValue = this.calculateValue("-Xmx");

    this.initialMemory = new NumericIntegerSpinner(initialHeapValue,
        minValue, maxValue, 512);
    // Besides marking the page dirty, a spinner edit flags that the change applies only after a
    // restart.
    this.initialMemory.getModel().addChangeListener(e -> {
      MemoryOptionPage.this.stateChanged(e);
      MemoryOptionPage.this.setRestartRequired(true);
    });
    jpanel.add(new FirebirdOptionsGroup("", "Initial allocated memory in megabytes.",
        LayoutHelper.labelComponent("Initial Memory Size (MB)",
            this.initialMemory, FontFacade.STANDARD, Color.BLUE, 150)));

    this.maxMemory = new NumericIntegerSpinner(maxHeapValue, minValue, maxValue, 512);
    this.maxMemory.getModel().addChangeListener(e -> {
      MemoryOptionPage.this.stateChanged(e);
      MemoryOptionPage.this.setRestartRequired(true);
    });

    jpanel.add(new FirebirdOptionsGroup("", "Allowable memory in megabytes.",
        LayoutHelper.labelComponent("Max Memory Size (MB)", this.maxMemory,
            FontFacade.STANDARD, Color.BLUE, 150)));

    return jpanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void itemStateChanged(final ItemEvent e) {
    this.callback.enableApplyButton();
    this.setDirty(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyPressed(final KeyEvent e) {
    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyReleased(final KeyEvent e) {
    // do nothing
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void keyTyped(final KeyEvent e) {
    this.callback.enableApplyButton();
    this.setDirty(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean saveChanges() {
    // Invalid values leave the options untouched, and true is still returned after verifyData's
    // error dialog.
    if (this.verifyData()) {
      // Values are stored in megabytes; for example, a spinner value of 2048 becomes -Xms2048m.
      this.vmOptions.setParameter("-Xms", this.initialMemory.getCurrentValue() + "m");
      this.vmOptions.setParameter("-Xmx", this.maxMemory.getCurrentValue() + "m");
      try {
        // Any exception from writing the options is caught and shown, so the save still returns
        // true.
        this.vmOptions.saveParameters();
      } catch (final Exception e) {
        DialogFacade.alertError(this,
            "There was an error saving VMOptions.  Please manually modify the RGS.vmoptions file.",
            "Error saving VMOptions");
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void stateChanged(final ChangeEvent e) {
    this.callback.enableApplyButton();
    this.setDirty(true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean verifyData() {
    // Checks in order: an initial size below 512 is rejected, then an initial size above the
    // maximum. For example, initial 1024 with max 512 fails the second check. Each failure shows
    // its own error dialog.
    final int initialValue = this.initialMemory.getCurrentValue();
    final int maxValue = this.maxMemory.getCurrentValue();
    if (initialValue < 512) {
      DialogFacade.alertError(this, "Initial memory must be at least 512.",
          "Memory sizing error");
      return false;
    }

    if (initialValue > maxValue) {
      DialogFacade.alertError(this,
          "Initial memory must be less than or equal max memory.",
          "Memory sizing error");
      return false;
    }
    return true;
  }

  /**
   * Calculates the appropriate spinner values.
   *
   * @param parameterName the parameter to calculate
   * @return the value as an int
   */
  private int calculateValue(final String parameterName) {
    final String value = this.vmOptions.getValue(parameterName);
    if (value == null) {
      return 512;
    }
    try {
      // Drops the last character, the unit suffix, and parses the rest, so "1024m" gives 1024.
      // Text that still does not parse falls back to 512, as a missing option does.
      return Integer.parseInt(value.substring(0, value.length() - 1));
    }
    catch (final NumberFormatException e) {
      return 512;
    }
  }
}
