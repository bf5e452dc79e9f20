/*
 * A form over one meter subscription configuration's metadata. Description, author and version are
 * editable, while the file name and schema version are shown read-only. applyChanges copies the
 * three editable fields back into the metadata object and writes nothing to disk.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meters;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PnlMeterSubscriptionConfigMetadata extends JPanel
{

  private static final long serialVersionUID = 1L;
  private JTextField author;
  private final MeterSubscriptionConfigMetadata config;
  private JTextField description;
  private JTextField g2sVersion;

  public PnlMeterSubscriptionConfigMetadata( final MeterSubscriptionConfigMetadata config )
  {
    this.config = config;
    initComponents();
  }

  /**
   * Only these three values go back into the metadata. The file name and schema fields are
   * display-only and never read back.
   */
  public void applyChanges()
  {
    config.setAuthor( author.getText() );
    config.setDescription( description.getText() );
    // The field labeled "Version : " maps to setVersion. The schema version shown as "G2S Version
    // : " is never written.
    config.setVersion( g2sVersion.getText() );
  }

  private void initComponents()
  {
    setLayout( new BorderLayout() );

    final JTextField fileName = LayoutHelper.getNamedTextField( "File Name : ", config.getFileName() );
    // Disabled so it cannot be edited, with black disabled text so the value still reads like a
    // normal field.
    fileName.setEnabled( false );
    fileName.setDisabledTextColor( Color.black );
    description = LayoutHelper.getNamedTextField( "Description : ", config.getDescription() );
    author = LayoutHelper.getNamedTextField( "Author : ", config.getAuthor() );
    g2sVersion = LayoutHelper.getNamedTextField( "Version : ", config.getVersion() );
    final JTextField schema = LayoutHelper.getNamedTextField( "G2S Version : ", config.getSchemaVersion().toDisplayable() );
    schema.setEnabled( false );
    schema.setDisabledTextColor( Color.black );
    // The array order sets the order of the rows: description, author, version, file name, then
    // schema.
    final LabeledControlPanel lcp = new LabeledControlPanel( FontFacade.STANDARD, Color.BLUE,
        new Component[] { description, author, g2sVersion, fileName, schema } );
    add( LayoutHelper.addTitledBorderTo( "Meter Subscription", lcp ), BorderLayout.CENTER );
  }
}
