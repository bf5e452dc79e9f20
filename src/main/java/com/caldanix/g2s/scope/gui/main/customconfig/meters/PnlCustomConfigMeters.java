/*
 * The top-level panel for meter subscription configurations. It lists the metadata of every
 * configuration for one schema version and offers add, delete, edit and refresh. actionPerformed
 * dispatches each button. Any path that writes or removes a configuration then rebuilds list with
 * makeUsableList, hands it to the table, and regenerates the smart host configuration through
 * updateStartupScript. editSelected stores its tree editor in the editor field and registers this
 * panel as the edit dialog's custom button callback. customButtonHit then reads that same editor,
 * so it depends on editSelected having run first.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meters;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

public final class PnlCustomConfigMeters extends JPanel implements ActionListener, Abstract2OptionDialog.CustomButtonCallback
{

  /**
   * Id given to the refresh button when it is created in initComponents, and matched against in
   * actionPerformed.
   */
  private static final int BUTTON_REFRESH = 182;
  private static final long serialVersionUID = 1L;

  private static final String XML_EXTENSION = ".xml";

  /**
   * Set by editSelected for each edit and read by customButtonHit. It stays null until the first
   * edit.
   */
  private PnlMeterSubscriptionTree editor;
  private JButton jbDelete;
  /**
   * Replaced with a new ArrayList on every makeUsableList call, so the table only shows the change
   * after setList is called with it.
   */
  private List<MeterSubscriptionConfigMetadata> list;
  private final G2SSchemaVersion schemaVersion;
  private PnlBasicTable table;

  public PnlCustomConfigMeters( final G2SSchemaVersion schemaVersion )
  {
    this.schemaVersion = schemaVersion;
    makeUsableList( schemaVersion );
    initComponents();
  }

  @Override
  public void actionPerformed( final ActionEvent e )
  {

    /*
     * Add Meter Subscription Configuration
     */
    if ( ButtonFacade.isMatch( e.getSource(), 108 ) )
    {

      final PnlAskMeterSubNameAndDescription name = new PnlAskMeterSubNameAndDescription();
      final DlgGenericDialog dlg = new DlgGenericDialog( name );
      dlg.loadAndGo( this );

      if ( dlg.isResultPositive() )
      {
        // The file name gets ".xml" unless it already has it, while the metadata name keeps the
        // text exactly as typed. For example, "meters1" becomes the file "meters1.xml" under the
        // component directory.
        final String fileNameToUse = name.getMeterSubName().endsWith( XML_EXTENSION ) ? name.getMeterSubName() : name.getMeterSubName() + XML_EXTENSION;
        final MeterSubscriptionConfig config = MeterSubscriptionConfig.newInstance( fileNameToUse, name.getMeterSubName(), schemaVersion );
        config.getMetadata().setDescription( name.getDescription() );
        config.getMetadata().setFileName( fileNameToUse );
        config.getMetadata()
            .setAbsoluteFileName( MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + fileNameToUse );
        final PnlMeterSubscriptionTree meterEditor = new PnlMeterSubscriptionTree( config );
        final DlgGenericDialog dlg1 = new DlgGenericDialog( meterEditor );
        dlg1.loadAndGo( this );
        // save is reached only when the tree editor ends positively. A cancel at either of the two
        // dialogs writes nothing and leaves the table and startup script alone.
        if ( dlg1.isResultPositive() )
        {
          meterEditor.applyChanges();
          meterEditor.save();
          makeUsableList( schemaVersion );
          table.setList( list );
          updateStartupScript();
        }
      }
      return;
    }

    /*
     * Delete selected Meter Subscription Configuration
     */
    if ( ButtonFacade.isMatch( e.getSource(), 109 ) )
    {
      // Removal needs a selected row and a confirmed delete question.
      if ( table.isSomethingSelected() )
      {
        if ( DialogFacade.askDeleteQuestion( this ) )
        {
          final MeterSubscriptionConfigMetadata selected = ( MeterSubscriptionConfigMetadata ) table.getTable().getSelectedObject();
          selected.remove();
          makeUsableList( schemaVersion );
          table.setList( list );
          updateStartupScript();
        }
      }
      return;
    }

    /*
     * Edit selected Meter Subscription Configuration
     */
    if ( ButtonFacade.isMatch( e.getSource(), 110 ) )
    {
      editSelected();
      return;
    }

    // Refresh Button
    if ( ButtonFacade.isMatch( e.getSource(), BUTTON_REFRESH ) )
    {
      // Refresh rereads the configurations and updates the table, but does not regenerate the
      // startup script.
      makeUsableList( schemaVersion );
      table.setList( list );
    }
  }

  /**
   * Runs when the custom button of the edit dialog is pressed, using the editor stored by
   * editSelected. It returns true only after the configuration is saved under the new name, and
   * false on cancel or on any exception, which is printed.
   */
  @Override
  public boolean customButtonHit( final Component parent )
  {

    // This must be on the "Save As" Button
    final PnlAskMeterSubNameAndDescription name = new PnlAskMeterSubNameAndDescription();
    final DlgGenericDialog dlg = new DlgGenericDialog( name );
    dlg.loadAndGo( this );

    if ( dlg.isResultPositive() )
    {
      try
      {
        final String fileNameToUse = name.getMeterSubName().endsWith( XML_EXTENSION ) ? name.getMeterSubName() : name.getMeterSubName() + XML_EXTENSION;
        // applyChanges runs first, so the saved copy includes edits that have not been applied
        // yet.
        editor.applyChanges();
        final MeterSubscriptionConfig config = editor.getCurrentConfig();
        // Clears the read-only flag, so the copy is writable even when it was made from a
        // read-only configuration. Name, description, file name and absolute path are then pointed
        // at the new file before save.
        config.getMetadata().setReadOnly( false );
        config.getMetadata().setName( name.getMeterSubName() );
        config.getMetadata().setDescription( name.getDescription() );
        config.getMetadata().setFileName( fileNameToUse );
        config.getMetadata()
            .setAbsoluteFileName( MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + fileNameToUse );
        config.save();
        makeUsableList( schemaVersion ); // refresh table
        table.setList( list );
        updateStartupScript();
        return true; // Yes, custom button hit was successful
      }
      catch ( final Exception e )
      {
        SystemUtil.printStackTrace( e );
      }
    }
    return false; // No, cancelled or an error occurred
  }

  /**
   * Loads the full configuration from the component directory using the selected row's file name,
   * and opens it in a tree editor with a "Save As" custom button. Any failure while loading,
   * editing or saving is printed and not rethrown.
   */
  protected void editSelected()
  {
    if ( table.isSomethingSelected() )
    {
      try
      {
        final MeterSubscriptionConfigMetadata selected = ( MeterSubscriptionConfigMetadata ) table.getTable().getSelectedObject();
        final MeterSubscriptionConfig config = MeterSubscriptionConfig
            .getInstance( MeterSubscriptionConfigMetadata.getComponentDir() + File.separator + selected.getFileName() );
        editor = new PnlMeterSubscriptionTree( config );
        final DlgGenericDialog dlg = new DlgGenericDialog( editor, "Save As" );
        dlg.setCustomButtonCallback( this );
        dlg.setCancelButtonText( "Close" );
        dlg.loadAndGo( this );
        if ( dlg.isResultPositive() )
        {
          // A positive result saves over the file that was opened, while "Save As" goes through
          // customButtonHit instead.
          editor.applyChanges();
          editor.save();
          makeUsableList( schemaVersion );
          table.setList( list );
          updateStartupScript();
        }
      }
      catch ( final Exception e1 )
      {
        SystemUtil.printStackTrace( e1 );
      }
    }
  }

  JButton getJbDelete()
  {
    return jbDelete;
  }

  PnlBasicTable getTable()
  {
    return table;
  }

  private void initComponents()
  {
    setLayout( new BorderLayout() );
    final ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel( this );
    tableControl.add( ButtonFacade.getStockButtonById( BUTTON_REFRESH, this, "Refresh" ) );
    // Takes the component at index 1 of the stock panel as the delete button, so this depends on
    // the order in which makeStockButtonPanel adds its buttons.
    jbDelete = ( JButton ) tableControl.getComponent( 1 );
    table = new PnlBasicTable( MeterSubscriptionConfigMetadata.class, list );
    // Disables delete when the selected configuration is read-only. When the selection is cleared,
    // selected is null and the button keeps its last state.
    table.getTable().getTable().getSelectionModel().addListSelectionListener( e -> {
      final MeterSubscriptionConfigMetadata selected = ( MeterSubscriptionConfigMetadata ) getTable().getTable().getSelectedObject();
      if ( getJbDelete() != null && selected != null )
      {
        getJbDelete().setEnabled( !selected.isReadOnly() );
      }
    } );
    // Any click on the table, a single click included, calls editSelected, which does nothing when
    // no row is selected.
    table.getTable().setMouseListener( new MouseAdapter()
    {
      @Override
      public void mouseClicked( final MouseEvent e )
      {
        editSelected();
      }
    } );

    // Title
    final JLabel jlblTitle = new JLabel( "Meter Subscriptions" );
    jlblTitle.setFont( FontFacade.BIG_BOLD );
    jlblTitle.setForeground( Color.BLUE );
    jlblTitle.setHorizontalAlignment( SwingConstants.CENTER );

    add( LayoutHelper.pinToTheNorthAndCenter( LayoutHelper.pinToTheWestAndCenter( tableControl, jlblTitle ),
        LayoutHelper.addTitledBorderTo( "Available Meter Subscriptions", table ) ) );
  }

  /**
   * If getInstances throws, the exception is printed and list keeps whatever was added before the
   * failure, possibly nothing.
   */
  private void makeUsableList( final G2SSchemaVersion sv )
  {
    try
    {
      list = new ArrayList<>();
      for ( final MeterSubscriptionConfigMetadata e : MeterSubscriptionConfigMetadata.getInstances( sv ) )
      {
        list.add( e );
      }
    }
    catch ( final Exception e )
    {
      SystemUtil.printStackTrace( e );
    }
  }

  /**
   * Regenerates using GuiDataModelFacade's schema version, not this panel's schemaVersion field.
   * Failures are logged and do not stop the caller.
   */
  private void updateStartupScript()
  {
    try
    {
      SmartHostPlatformSingleton.getInstance().generateSmartHostConfiguration( GuiDataModelFacade.getSchemaVersion() );
    }
    catch ( final Exception e )
    {
      LoggerFacade.errorf( e, "Unable to update the Startup Algorithm" );
    }
  }
}
