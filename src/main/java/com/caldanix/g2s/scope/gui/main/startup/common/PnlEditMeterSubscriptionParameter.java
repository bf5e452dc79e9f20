/*
 * Lets the user pick one of the meter subscription configs available for the schema, edit it, or
 * create a new one; the parameter value is the chosen config's file name. The constructor fills
 * the combo box from getInstances(schema) and preselects the entry whose file name matches the
 * stored value. The Edit and New buttons reach actionPerformed. Edit opens a tree editor dialog
 * whose "Save As" button calls back into customButtonHit, which reads the editor field that
 * editSelected set just before showing that dialog. Every path that saves a config refills the
 * combo box and tries to reselect the saved entry.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.customconfig.meters.PnlAskMeterSubNameAndDescription;
import com.caldanix.g2s.scope.gui.main.customconfig.meters.PnlMeterSubscriptionTree;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.metersubs.MeterSubscriptionConfigMetadata;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.SystemUtil;

public final class PnlEditMeterSubscriptionParameter extends StartupEditorValueControlSkeleton implements ActionListener, Abstract2OptionDialog.CustomButtonCallback {

  /**
   * Button ids; initComponents creates the buttons with these ids and actionPerformed tells them
   * apart with ButtonFacade.isMatch, so each pair must stay in step.
   */
  private static final int BUTTON_EDIT=138;

  private static final int BUTTON_NEW=220;

  private static final String FILE_EXTENSION=".xml";

  private static final long serialVersionUID=1L;

  private JComboBox<MeterSubscriptionConfigMetadata> chooser;

  private PnlMeterSubscriptionTree editor;

  /**
   * Fixed at construction; every list query and every new config uses this schema, so the chooser
   * only shows configs for it.
   */
  private final G2SSchemaVersion schema;

  public PnlEditMeterSubscriptionParameter(final G2SSchemaVersion schema, final ParameterWrapper parameter) {
    super(parameter);
    this.schema=schema;
    initComponents();
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // Edit does nothing when the chooser has no selection, for example when no configs exist.
    if(ButtonFacade.isMatch(e.getSource(),BUTTON_EDIT)) {
      if(this.chooser.getSelectedItem()!=null) editSelected((MeterSubscriptionConfigMetadata)this.chooser.getSelectedItem());
      return;
    }

    if(ButtonFacade.isMatch(e.getSource(),BUTTON_NEW)) {
      final PnlAskMeterSubNameAndDescription name=new PnlAskMeterSubNameAndDescription();
      final DlgGenericDialog dlg=new DlgGenericDialog(name);
      dlg.loadAndGo(this);
      // A cancelled name prompt ends the New flow without creating anything.
      if(dlg.isResultPositive()) {
        // Adds the extension only when it is missing: "daily" becomes "daily.xml", and "daily.xml"
        // is kept as is.
        final String fileNameToUse=name.getMeterSubName().endsWith(FILE_EXTENSION)?
            name.getMeterSubName():name.getMeterSubName()+FILE_EXTENSION;
        // The typed text, extension included if the user typed one, becomes the config name, and
        // the derived file name is used for storage.
        final MeterSubscriptionConfig config=MeterSubscriptionConfig.newInstance(fileNameToUse,name.getMeterSubName(),this.schema);
        config.getMetadata().setDescription(name.getDescription());
        final PnlMeterSubscriptionTree meterEditor=new PnlMeterSubscriptionTree(config);
        final DlgGenericDialog dlg1=new DlgGenericDialog(meterEditor);
        dlg1.loadAndGo(this);
        if(dlg1.isResultPositive()) {
          // Pushes the tree's pending edits into the config before writing it, so a save without
          // this step would leave out the user's changes.
          meterEditor.applyChanges();
          meterEditor.save();
          reloadMeterSubscriptions();
          // JComboBox selects this only if an item in the refreshed list equals it; otherwise the
          // current selection stays.
          this.chooser.setSelectedItem(config.getMetadata());
        }
      }
      return;
    }
  }

  @Override
  public boolean customButtonHit(final Component parent) {
    final PnlAskMeterSubNameAndDescription name=new PnlAskMeterSubNameAndDescription();
    final DlgGenericDialog dlg=new DlgGenericDialog(name);
    dlg.loadAndGo(this);
    if(dlg.isResultPositive()) {
      try {
        final String fileNameToUse=name.getMeterSubName().endsWith(FILE_EXTENSION)?name.getMeterSubName():name.getMeterSubName()+FILE_EXTENSION;
        // Applies edits first so the copy carries changes that were made in the tree but not yet
        // saved.
        this.editor.applyChanges();
        final MeterSubscriptionConfig config=this.editor.getCurrentConfig();
        // Clears the read-only flag so the renamed copy is writable even when the source config
        // was read-only.
        config.getMetadata().setReadOnly(false);
        config.getMetadata().setName(name.getMeterSubName());
        config.getMetadata().setDescription(name.getDescription());
        // The metadata is renamed before save, so the write goes to the new file name rather than
        // the one that was loaded.
        config.getMetadata().setFileName(fileNameToUse);
        config.save();
        reloadMeterSubscriptions();
        this.chooser.setSelectedItem(config.getMetadata());
        return true;
      }
      catch(final Exception e) {
        SystemUtil.printStackTrace(e);
        return false;
      }
    }
    return false;
  }

  /**
   * Keeps the stored label if the chooser has no selection, for example when no configs exist.
   */
  @Override
  public String getLabel() {
    final MeterSubscriptionConfigMetadata selected=(MeterSubscriptionConfigMetadata)this.chooser.getSelectedItem();
    if(selected==null) return getParameter().getLabel();
    // Same "description (fileName)" format as the renderer, e.g. "Daily totals (daily.xml)".
    return selected.getDescription()+" ("+selected.getFileName()+")";
  }

  @Override
  public String getTitle() {
    return "Edit Meter Subscription : "+getParameter().getPrompt();
  }

  @Override
  public String getValue() {
    final MeterSubscriptionConfigMetadata selected=(MeterSubscriptionConfigMetadata)this.chooser.getSelectedItem();
    // Falls back to the stored value so an empty chooser does not blank the parameter.
    if(selected==null) return getParameter().getValue();
    return selected.getFileName();
  }

  /**
   * Loads the config from the component directory joined with the entry's file name. The dialog's
   * positive button saves over that file, "Save As" goes to customButtonHit, and "Close" discards
   * changes. Load or save errors are printed and swallowed.
   */
  protected void editSelected(final MeterSubscriptionConfigMetadata selected) {
    try {
      final MeterSubscriptionConfig config=MeterSubscriptionConfig.getInstance(
          MeterSubscriptionConfigMetadata.getComponentDir()+File.separator+selected.getFileName()
      );
      // Kept in a field instead of a local because customButtonHit reaches the same editor while
      // the dialog is open.
      this.editor=new PnlMeterSubscriptionTree(config);
      final DlgGenericDialog dlg=new DlgGenericDialog(this.editor,"Save As");
      dlg.setCustomButtonCallback(this);
      dlg.setCancelButtonText("Close");
      dlg.loadAndGo(this);
      if(dlg.isResultPositive()) {
        this.editor.applyChanges();
        this.editor.save();
      }
    }
    catch(final Exception e1) {
      SystemUtil.printStackTrace(e1);
    }
  }

  /**
   * Returns the index of the entry whose file name matches, ignoring case, or 0 when none matches
   * or the lookup fails. It queries getInstances again, so the index fits the chooser only if that
   * call returns the same order as in initComponents.
   */
  private int findSelectedEntry(final String currentFile) {
    try {
      final MeterSubscriptionConfigMetadata list[]=MeterSubscriptionConfigMetadata.getInstances(this.schema).toArray(new MeterSubscriptionConfigMetadata[0]);
      for(int ii=0; ii<list.length; ii++) {
        // A null current value throws here and is caught, giving 0.
        if(currentFile.equalsIgnoreCase(list[ii].getFileName())) return ii;
      }
      return 0;
    }
    catch(final Exception e) {
      SystemUtil.printStackTrace(e);
      return 0;
    }
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {
    setLayout(new BorderLayout());
    setBorder(new EmptyBorder(5,5,5,5));

    try {
      this.chooser=
          new JComboBox<MeterSubscriptionConfigMetadata>(
              MeterSubscriptionConfigMetadata.getInstances(this.schema).toArray(new MeterSubscriptionConfigMetadata[0])
          );
      this.chooser.setRenderer(new MyListCellRenderer());
      // When no configs exist, index 0 is out of range and JComboBox throws; the catch below keeps
      // the empty chooser that was already assigned.
      this.chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
    }
    catch(final Exception e) {
      SystemUtil.printStackTrace(e);
      // The chooser is null only if the list query or the constructor failed; an empty replacement
      // keeps later calls from hitting null.
      if(this.chooser==null) {
        this.chooser=new JComboBox<MeterSubscriptionConfigMetadata>();
        this.chooser.setRenderer(new MyListCellRenderer());
      }
    }

    // The buttons take this panel as listener and use the same ids that actionPerformed checks.
    add(
        LayoutHelper.pinToCenterAndEast(
            this.chooser,
            LayoutHelper.placeInHorizontalGrid(
                ButtonFacade.getStockJideButtonById(BUTTON_EDIT,this,"Edit"),
                ButtonFacade.getStockJideButtonById(BUTTON_NEW,this,"New")
            ),
            5,
            5
        ),
        BorderLayout.CENTER
    );
  }

  private void reloadMeterSubscriptions() {
    // Clears first so the list is rebuilt rather than appended to; if the query fails, the chooser
    // is left empty and the error is logged.
    this.chooser.removeAllItems();
    try {
      for(final MeterSubscriptionConfigMetadata meterSubConfig : MeterSubscriptionConfigMetadata.getInstances(this.schema)) {
        this.chooser.addItem(meterSubConfig);
      }
    }
    catch(final MeterSubscriptionConfigMetadata.MeterSubscriptionConfigMetadataException e) {
      LoggerFacade.errorf(e,"Unable to reload meter subscriptions.");
    }
  }

  private class MyListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID=1L;

    MyListCellRenderer() {
      super();
    }

    @Override
    public Component getListCellRendererComponent(final JList<?> list,final Object value,final int index,final boolean isSelected,
        final boolean cellHasFocus) {
      final JLabel label=(JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
      final MeterSubscriptionConfigMetadata entry=(MeterSubscriptionConfigMetadata)value;
      // A null value, as in an empty combo box's display area, keeps the default label text.
      if(entry==null) return label;
      label.setText(entry.getDescription()+" ("+entry.getFileName()+")");
      return label;
    }
  }
}
