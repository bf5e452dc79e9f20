/*
 * A dialog panel for one meter delta subscription config: it edits the config's metadata at the
 * top and lists its subscriptions in a table below. The add, remove and edit buttons, and any
 * click on the table, go through actionPerformed or the mouse listener to addSelected,
 * removeSelected or editSelected. Each of these changes the config first, then rebuilds the shared
 * list with populateList and hands it back to the table with setList. Metadata edits reach the
 * config only through applyChanges, and nothing is written out until save is called.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas;

import com.jidesoft.dialog.ButtonPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;

public final class PnlMeterDeltaSubscriptionEditor extends JPanel implements InterfaceDialogable, ActionListener
{

  private final static Dimension DEFAULT_PREFERRED_SIZE = new Dimension( 550, 600 );
  private static final long serialVersionUID = 1L;
  private final MeterDeltaSubscriptionConfig config;
  private PnlMeterDeltaSubscriptionConfigMetadata configEditor;
  /**
   * Sorted rows behind the table, built from the config's subscriptions. populateList refills this
   * same instance, so the table is always given one list object.
   */
  private final List<G2sMeterDeltaSubscriptionImpl> list;
  private final G2SSchemaVersion schemaVersion;
  private PnlBasicTable table;

  /**
   * populateList must run before initComponents, because the table is built over the already
   * filled list.
   */
  PnlMeterDeltaSubscriptionEditor( final MeterDeltaSubscriptionConfig config, final G2SSchemaVersion schemaVersion )
  {
    this.config = config;
    this.schemaVersion = schemaVersion;
    list = CollectionUtil.newArrayList( "list" );
    populateList();
    initComponents();
  }

  /**
   * Routes each button by its source id: 108 to add, 109 to remove, 110 to edit. Any other source
   * does nothing.
   */
  @Override
  public void actionPerformed( final ActionEvent e )
  {
    if ( ButtonFacade.isMatch( e.getSource(), 108 ) )
    {
      addSelected();
      return;
    }

    if ( ButtonFacade.isMatch( e.getSource(), 109 ) )
    {
      removeSelected();
      return;
    }

    if ( ButtonFacade.isMatch( e.getSource(), 110 ) )
    {
      editSelected();
      return;
    }
  }

  /**
   * Pushes only the metadata panel's fields into the config. Subscription changes were already
   * passed to the config when each editor dialog closed with a positive result.
   */
  public void applyChanges()
  {
    configEditor.applyChanges();
  }

  public MeterDeltaSubscriptionConfig getCurrentConfig()
  {
    return config;
  }

  @Override
  public JComponent getMainControl()
  {
    return this;
  }

  @Override
  public String getPositiveButtonText()
  {
    // Gives null instead of a label when the config metadata is read-only.
    return config.getMetadata().isReadOnly() ? null : "Save";
  }

  @Override
  public String getTitle()
  {
    return "Meter Delta Subscription Editor";
  }

  /**
   * Save failures are logged and shown to the user in an error message.
   */
  public void save()
  {
    try
    {
      config.save();
    }
    catch ( final Exception e )
    {
      LoggerFacade.errorf( e, "Unable to save config" );
      DialogFacade.alertError( this, "Unable to save config: " + e.getMessage(), getTitle() );
    }
  }

  @Override
  public boolean validateControl()
  {
    // Accepts every state, because this panel checks no fields.
    return true;
  }

  /**
   * Opens a subscription editor seeded with DeviceClass.ALL, DeviceId.ALL_DEVICES and "G2S_all".
   * The config and table change only if the dialog ends positively, so a cancel leaves both as
   * they were.
   */
  void addSelected()
  {
    final G2sMeterDeltaSubscriptionImpl sub = new G2sMeterDeltaSubscriptionImpl( DeviceClass.ALL, DeviceId.ALL_DEVICES, "G2S_all" );
    final PnlG2sMeterDeltaSubscriptionEditor meterEditor = new PnlG2sMeterDeltaSubscriptionEditor( sub, schemaVersion );
    final DlgGenericDialog dlg1 = new DlgGenericDialog( meterEditor );
    dlg1.loadAndGo( this );
    if ( dlg1.isResultPositive() )
    {
      meterEditor.applyChanges();
      config.update( meterEditor.getG2sMeterDeltaSubscription() );
      populateList();
      table.setList( list );
    }
  }

  void editSelected()
  {
    if ( table.isSomethingSelected() )
    {
      // A separate instance is built from the selected row before the editor opens. config.delete
      // therefore gets an object distinct from the one handed to the editor.
      final G2sMeterDeltaSubscriptionImpl selected = new G2sMeterDeltaSubscriptionImpl( getG2sMeterDeltaSub() );
      final PnlG2sMeterDeltaSubscriptionEditor editor = new PnlG2sMeterDeltaSubscriptionEditor( getG2sMeterDeltaSub(), schemaVersion );
      final DlgGenericDialog dlg = new DlgGenericDialog( editor, "Save As" );
      dlg.setCancelButtonText( "Close" );
      dlg.loadAndGo( this );
      if ( dlg.isResultPositive() )
      {
        editor.applyChanges();
        // The pre-edit instance is deleted before the edited subscription is passed to update. A
        // cancel or Close skips both steps.
        config.delete( selected );
        config.update( editor.getG2sMeterDeltaSubscription() );
        populateList();
        table.setList( list );
      }
    }
  }

  /**
   * Returns the table's selected row, which is an element of list and not an object taken from the
   * config. The cast holds because the table is built for G2sMeterDeltaSubscriptionImpl rows.
   */
  G2sMeterDeltaSubscriptionImpl getG2sMeterDeltaSub()
  {
    return ( G2sMeterDeltaSubscriptionImpl ) table.getTable().getSelectedObject();
  }

  /**
   * Nothing happens unless a row is selected and the user confirms the delete question.
   */
  void removeSelected()
  {
    if ( table.isSomethingSelected() )
    {
      if ( DialogFacade.askDeleteQuestion( this ) )
      {
        config.delete( getG2sMeterDeltaSub() );
        populateList();
        table.setList( list );
      }
    }
  }

  private void initComponents()
  {
    setLayout( new BorderLayout() );
    configEditor = new PnlMeterDeltaSubscriptionConfigMetadata( config.getMetadata() );
    final ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel( this );
    table = new PnlBasicTable( G2sMeterDeltaSubscriptionImpl.class, list );
    // Every click, single clicks included, tries to open the editor. Clicks with no selection do
    // nothing, because editSelected checks first.
    table.getTable().setMouseListener( new MouseAdapter()
    {
      @Override
      public void mouseClicked( final MouseEvent e )
      {
        editSelected();
      }
    } );
    // Stacks the metadata panel above the button panel, which sits above the table, all in the
    // NORTH region.
    add( LayoutHelper.pinToTheNorthAndCenter( configEditor, LayoutHelper.pinToTheNorthAndCenter( tableControl, table ) ), BorderLayout.NORTH );
    setPreferredSize( DEFAULT_PREFERRED_SIZE );
  }

  private void populateList()
  {
    // Clears and refills in place, not replacing the list, so the reference the table holds stays
    // valid.
    list.clear();
    for ( final G2sMeterDeltaSubscription sub : config.getMeterDeltaSubscriptionList() )
    {
      list.add( new G2sMeterDeltaSubscriptionImpl( sub ) );
    }
    // The sort relies on G2sMeterDeltaSubscriptionImpl being Comparable, and the row order follows
    // its compareTo.
    Collections.sort( list );
  }
}
