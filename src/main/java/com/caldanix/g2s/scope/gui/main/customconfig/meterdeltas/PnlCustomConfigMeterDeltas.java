/*
 * Lists the meter delta subscription configurations for one schema version in a table and lets the
 * user add, delete, edit, refresh and save copies of them. Button clicks arrive in
 * actionPerformed, and table clicks go to editSelected, whose dialog calls back into
 * customButtonHit for its Save As button. The list field holds the current snapshot;
 * makeUsableList rebuilds it and it is pushed into the table after every change. Add, delete, edit
 * and save-as then regenerate the smart host configuration, while refresh only reloads. The editor
 * field is shared between editSelected and customButtonHit.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas;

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
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfig;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.meterdeltasubs.MeterDeltaSubscriptionConfigMetadata;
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

public final class PnlCustomConfigMeterDeltas extends JPanel implements ActionListener, Abstract2OptionDialog.CustomButtonCallback {

    /**
     * Id for the extra Refresh button added to the stock button panel; actionPerformed matches it
     * the same way as the stock ids.
     */
    private static final int BUTTON_REFRESH = 182;
    
    private static final long serialVersionUID = 1L;

	private static final String XML_EXTENSION = ".xml";
    /**
     * Set by editSelected and read by customButtonHit, which only the dialog opened in
     * editSelected triggers, so it holds the subscription being edited at that moment.
     */
    private PnlMeterDeltaSubscriptionEditor editor;
	private JButton jbDelete;
    /**
     * Snapshot of subscription metadata for schemaVersion; makeUsableList replaces it rather than
     * updating it in place.
     */
    private List<MeterDeltaSubscriptionConfigMetadata> list;
    private final G2SSchemaVersion schemaVersion;
    private PnlBasicTable table;
    
    public PnlCustomConfigMeterDeltas(final G2SSchemaVersion schemaVersion) {
    	this.schemaVersion = schemaVersion;
    	// The list must exist before initComponents, which hands it to the table.
    	makeUsableList(schemaVersion);
    	initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Asks for a name and description, then builds a new config whose file name is the name
        // with ".xml" appended if missing ("daily" becomes "daily.xml" in the component
        // directory). It opens that config in an editor and saves only if the second dialog is
        // confirmed too. Cancelling either dialog creates nothing.
        if (ButtonFacade.isMatch(e.getSource(), 108)) {
        	PnlAskMeterDeltaSubNameAndDescription name = new PnlAskMeterDeltaSubNameAndDescription();
            DlgGenericDialog dlg = new DlgGenericDialog(name);
            dlg.loadAndGo(this);
            
            if (dlg.isResultPositive()) {
            	final String fileNameToUse = name.getMeterSubName().endsWith(XML_EXTENSION) ? name.getMeterSubName() : name.getMeterSubName() + XML_EXTENSION;
                final MeterDeltaSubscriptionConfig config =
                	MeterDeltaSubscriptionConfig.newInstance(fileNameToUse, name.getMeterSubName(), schemaVersion);
                config.getMetadata().setDescription(name.getDescription());
                config.getMetadata().setFileName(fileNameToUse);
                config.getMetadata().setAbsoluteFileName(MeterDeltaSubscriptionConfigMetadata.getComponentDir() + File.separator + fileNameToUse);
                PnlMeterDeltaSubscriptionEditor meterEditor = new PnlMeterDeltaSubscriptionEditor(config, schemaVersion);
                DlgGenericDialog dlg1 = new DlgGenericDialog(meterEditor);
                dlg1.loadAndGo(this);
                
                if (dlg1.isResultPositive()) {
                    meterEditor.applyChanges();
                    meterEditor.save();
                    makeUsableList(schemaVersion);
                    table.setList(list);
                    // Add, delete and edits also regenerate the startup configuration; refresh
                    // does not.
                    updateStartupScript();
                }
            }
        } else if (ButtonFacade.isMatch(e.getSource(), 109)) {
            // Deletes only when a row is selected and the question is confirmed; the selected
            // metadata removes itself, then the table reloads.
            if (table.isSomethingSelected() && DialogFacade.askDeleteQuestion(this)) {
            	MeterDeltaSubscriptionConfigMetadata selected = (MeterDeltaSubscriptionConfigMetadata) table.getTable().getSelectedObject();
                selected.remove();
                makeUsableList(schemaVersion);
                table.setList(list);
                updateStartupScript();
            }
        } else if (ButtonFacade.isMatch(e.getSource(), 110)) {
            editSelected();
        } else if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH)) {
        	makeUsableList(schemaVersion);
            table.setList(list);
        }
    }

    /**
     * Save As from the edit dialog: asks for a new name and description, applies the open editor's
     * changes to its current config, and retargets that config to the new file. It marks the
     * config writable so a read-only original becomes an editable copy, then saves it. Returns
     * true only after a successful save; returns false if the name dialog is cancelled or any step
     * throws, with the trace printed.
     */
    @Override
    public boolean customButtonHit(final Component parent) {
    	final PnlAskMeterDeltaSubNameAndDescription name = new PnlAskMeterDeltaSubNameAndDescription();
        final DlgGenericDialog dlg = new DlgGenericDialog(name);
        dlg.loadAndGo(this);
        
        if (dlg.isResultPositive()) {
	        try {
	        	final String fileNameToUse = name.getMeterSubName().endsWith(XML_EXTENSION) ? name.getMeterSubName()
	        			: name.getMeterSubName() + XML_EXTENSION;
	        	
	        	editor.applyChanges();
	            final MeterDeltaSubscriptionConfig config = editor.getCurrentConfig();
	            config.getMetadata().setReadOnly(false);
	            config.getMetadata().setName(name.getMeterSubName());
	            config.getMetadata().setDescription(name.getDescription());
	            config.getMetadata().setFileName(fileNameToUse);
	            config.getMetadata().setAbsoluteFileName(MeterDeltaSubscriptionConfigMetadata.getComponentDir() +
	            		File.separator + fileNameToUse);
	            config.save();
	            makeUsableList(schemaVersion);
	            table.setList(list);
	            updateStartupScript();
	        } catch (final Exception e) {
	            SystemUtil.printStackTrace(e);
	            return false;
	        }
	        return true;
        }
        return false;
    }

    /**
     * Loads the selected row's config from the component directory by its file name and opens it
     * with Save and Save As buttons. On Save it applies and saves the edits, reloads the table and
     * regenerates the startup configuration. Nothing happens without a selection; load or save
     * errors are printed, not rethrown.
     */
    protected void editSelected() {
        if (table.isSomethingSelected()) {
            try {
                final MeterDeltaSubscriptionConfigMetadata selected = (MeterDeltaSubscriptionConfigMetadata) table.getTable().getSelectedObject();
                final MeterDeltaSubscriptionConfig config =
                    MeterDeltaSubscriptionConfig.getInstance(
                        MeterDeltaSubscriptionConfigMetadata.getComponentDir() + File.separator + selected.getFileName()
                );
                editor = new PnlMeterDeltaSubscriptionEditor(config, schemaVersion);
                final DlgGenericDialog dlg = new DlgGenericDialog(editor, "Save As");
                dlg.setCustomButtonCallback(this);
                dlg.setCancelButtonText("Close");
                dlg.loadAndGo(this);
                if (dlg.isResultPositive()) {
                    editor.applyChanges();
                    editor.save();
                    makeUsableList(schemaVersion);
                    table.setList(list);
                    updateStartupScript();
                }
            } catch (final Exception e) {
                SystemUtil.printStackTrace(e);
            }
        }
    }
    
    JButton getJbDelete() {
		return jbDelete;
	}

	PnlBasicTable getTable() {
		return table;
	}
	
	private void initComponents() {
        setLayout(new BorderLayout());
        final ButtonPanel tableControl = LayoutHelper.makeStockButtonPanel(this);
        tableControl.add(ButtonFacade.getStockButtonById(BUTTON_REFRESH, this, "Refresh"));
        // Takes the stock panel's second component as the delete button so the selection listener
        // can toggle it.
        jbDelete = (JButton) tableControl.getComponent(1);
        table = new PnlBasicTable(MeterDeltaSubscriptionConfigMetadata.class, list);
        // read-only subscriptions cannot be deleted
        table.getTable().getTable().getSelectionModel().addListSelectionListener(e -> {
            // A cleared selection gives null and is ignored, so the button keeps its last enabled
            // state.
            final MeterDeltaSubscriptionConfigMetadata selected = (MeterDeltaSubscriptionConfigMetadata) getTable().getTable().getSelectedObject();
            if (getJbDelete() != null && selected != null) {
                getJbDelete().setEnabled(!selected.isReadOnly());
            }});

        // Any click on the table, not only a double click, opens the editor for the selected row.
        table.getTable().setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                editSelected();
            }
        });

        final JLabel jlblTitle = new JLabel("Meter Delta Subscriptions");
        jlblTitle.setFont(FontFacade.BIG_BOLD);
        jlblTitle.setForeground(Color.BLUE);
        jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        add(
        		LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.pinToTheWestAndCenter(tableControl, jlblTitle),
        				LayoutHelper.addTitledBorderTo("Available Meter Delta Subscriptions", table)
                )
        );
    }
	
	/**
	 * A fresh list is assigned before loading, so if getInstances or the loop throws, the table
	 * gets only the entries added before the failure, possibly none.
	 */
	private void makeUsableList(final G2SSchemaVersion sv) {
		try {
			list = new ArrayList<>();
			for (MeterDeltaSubscriptionConfigMetadata e: MeterDeltaSubscriptionConfigMetadata.getInstances(sv)) {
				list.add(e);
			}
		} catch (Exception e) {
			SystemUtil.printStackTrace(e);
		}
    }
	
	 /**
	  * Uses the schema version from GuiDataModelFacade, not this panel's own. Failures are logged
	  * and swallowed, so a subscription already saved or deleted stays that way even if
	  * regeneration fails.
	  */
	 private void updateStartupScript() {
	        try {
	            SmartHostPlatformSingleton.getInstance().generateSmartHostConfiguration(GuiDataModelFacade.getSchemaVersion());
	        } catch (final Exception e) {
	            LoggerFacade.errorf(e, "Unable to update the Startup Algorithm");
	        }
	        
	    }
}
