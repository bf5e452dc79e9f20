/*
 * A small dialog panel that asks for the name and description of a new meter subscription
 * configuration. Its caller reads the two values through getMeterSubName and getDescription after
 * the dialog ends positively. validateControl checks the input first, so a name that is empty, or
 * one that already exists as a configuration file, is refused before the caller sees it.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meters;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.TextFieldConstraints;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlAskMeterSubNameAndDescription extends JPanel implements InterfaceDialogable
{

  private static final Dimension DEFAULT_DIMENSIONS = new Dimension( 350, 60 );
  private static final long serialVersionUID = 1L;
  private JTextField description;
  private JTextField meterSubName;

  public PnlAskMeterSubNameAndDescription()
  {
    initComponents();
  }

  public String getDescription()
  {
    return description.getText();
  }

  @Override
  public JComponent getMainControl()
  {
    return this;
  }

  public String getMeterSubName()
  {
    return meterSubName.getText();
  }

  @Override
  public String getPositiveButtonText()
  {
    return "Continue";
  }

  @Override
  public String getTitle()
  {
    return "Add a Meter Subscription Configuration";
  }

  /**
   * Checks run in order, and the first failure shows its alert and returns false, so each attempt
   * gives at most one message. Only a string that is exactly empty counts as missing, so text made
   * only of spaces passes.
   */
  @Override
  public boolean validateControl()
  {
    if ( meterSubName.getText().isEmpty() )
    {
      DialogFacade.alertError( this, "You must enter a name for the Meter Subscription.  Please try again.", "Missing Required Field" );
      return false;
    }
    else if ( description.getText().isEmpty() )
    {
      DialogFacade.alertError( this, "You must enter a description for the Meter Subscription.  Please try again.", "Missing Required Field" );
      return false;
    }
    else if ( MeterSubscriptionConfigMetadata.exists( getMeterSubName().endsWith( ".xml" ) ? getMeterSubName() : getMeterSubName() + ".xml" ) )
    {
      DialogFacade.alertError( this, "A Meter Subscription with that name already exists.  Please enter a new name.", "Duplicate Error" );
      return false;
    }

    return true;
  }

  private void initComponents()
  {
    setLayout( new BorderLayout() );
    meterSubName = new JTextField( "" );
    meterSubName.setName( "Meter Subscription Name : " );
    // The name field's document is a TextFieldConstraints built from the listed characters. The
    // description field keeps its default document.
    meterSubName.setDocument( new TextFieldConstraints( "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789_-" ) );
    description = new JTextField( "" );
    description.setName( "Meter Subscription Description : " );
    // Both fields are given to LabeledControlPanel in this order, name first and description
    // second.
    final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE, new Component[] { meterSubName, description } );
    add( lcp, BorderLayout.CENTER );
    setPreferredSize( DEFAULT_DIMENSIONS );
  }
}
