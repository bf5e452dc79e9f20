/*
 * Shows a dialog panel of seven check boxes stacked in a single column, which the dialog framework
 * drives through InterfaceDialogable for its title, positive button text and validation. Callers
 * read each box's current state through the boolean getters once the user has chosen.
 */
package com.caldanix.g2s.scope.gui.main.configure.events;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PnlEventTemplate extends JPanel implements InterfaceDialogable
{

  private static final long serialVersionUID = 1L;
  private JCheckBox basic;
  private JCheckBox classMeters;
  private JCheckBox deviceMeters;
  private JCheckBox deviceStatus;
  private JCheckBox persist;
  private JCheckBox transaction;
  private JCheckBox updateMeters;

  public PnlEventTemplate()
  {
    // Every check box field is built here, so the getters can be called as soon as the constructor
    // returns.
    initComponent();
  }

  public boolean getBasic()
  {
    // Each getter reads the live selection state, so its value reflects whatever the user has
    // ticked at the moment of the call.
    return basic.isSelected();
  }

  public boolean getClassMeters()
  {
    return classMeters.isSelected();
  }

  public boolean getDeviceMeters()
  {
    return deviceMeters.isSelected();
  }

  public boolean getDeviceStatus()
  {
    return deviceStatus.isSelected();
  }

  public JComponent getMainControl()
  {
    return this;
  }

  public boolean getPersist()
  {
    return persist.isSelected();
  }

  public String getPositiveButtonText()
  {
    return "Apply";
  }

  public String getTitle()
  {
    return "Selection Template";
  }

  public boolean getTransaction()
  {
    return transaction.isSelected();
  }

  public boolean getUpdateMeters()
  {
    return updateMeters.isSelected();
  }

  /**
   * No combination of boxes is rejected, so the Apply button is always accepted.
   */
  public boolean validateControl()
  {
    return true;
  }

  private void initComponent()
  {
    setLayout(new BorderLayout());

    // Create the various check boxes
    basic = new JCheckBox("Select all events");
    classMeters = new JCheckBox("Include Class Meters");
    deviceMeters = new JCheckBox("Include Device Meters");
    deviceStatus = new JCheckBox("Include Device Status");
    persist = new JCheckBox("Persist all events");
    transaction = new JCheckBox("Include Transaction");
    updateMeters = new JCheckBox("Updatable meters only");

    // Add the check boxes
    JPanel options = new JPanel(new GridLayout(7, 1, 1, 1));
    // The grid has seven rows and one column, and the order of these add calls is the
    // top-to-bottom display order: the two "all events" boxes come first, ahead of the include
    // options.
    options.add(basic);
    options.add(persist);
    options.add(classMeters);
    options.add(deviceMeters);
    options.add(deviceStatus);
    options.add(transaction);
    options.add(updateMeters);

    // Add them to the main panel
    add(options, BorderLayout.CENTER);
  }

}
