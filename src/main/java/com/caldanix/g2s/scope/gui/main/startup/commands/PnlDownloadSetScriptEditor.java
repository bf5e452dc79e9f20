/*
 * Swing editor panel that builds an RshdDownloadSetScript verb from form controls, and fills those
 * controls back in when it is given an existing verb. The constructor runs initComponents before
 * loadCommandVerb, because loading writes into controls that initComponents creates. The three
 * editing lists (scriptPackages, scriptModules, scriptSystemCommands) are the same list objects
 * handed to pnlCommandList, so the command-list tab and this panel share them. validateControl
 * checks those lists. consituteVerb then copies them into the packages, modules and systemCommands
 * collections and wraps them in a new verb together with the id, dates, conditions, reason code
 * and authorizing hosts.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.download.PnlCommandList;
import com.caldanix.g2s.scope.gui.main.device.download.SetScriptCommandList;
import com.caldanix.g2s.scope.gui.main.device.download.SetScriptCommandType;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlCustomDateTimeEditor;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdDownloadSetScript;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptModuleCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptPackageCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptSystemCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptPackageCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 *	This panel is for editing the <code>downloadSetScript</code>:
 *	package, module and system commands, start and end date time,
 *	apply/disable conditions and authorizing hosts.
 */
public final class PnlDownloadSetScriptEditor extends PnlFrameHarness implements InterfaceDialogable, RshdScriptComponentGuiControl{
	// ----------------------------------------------------------------
	private static final			long										serialVersionUID			= 1L;
	/**
	 * Length bounds for the reason code, passed to the BoundTextField built in initComponents; at
	 * most 10 characters.
	 */
	private static final			int 										REASON_CODE_MAX_LENGTH 		= 10;
	private static final			int 										REASON_CODE_MIN_LENGTH 		= 0;
	/**
	 * Preferred size of the tabbed pane that holds the command list and the authorizing-host
	 * table.
	 */
	private static final			Dimension									DEFAULT_PREFERRED_SIZE		= new Dimension( 400, 250 );
	/**
	 * Border layout with 5-pixel horizontal and vertical gaps: form controls go NORTH, the tabs go
	 * CENTER.
	 */
	private final 					BorderLayout	 							DEFAULT_LAYOUT = new BorderLayout(5, 5);
	// ---------------------- Properties ------------------------------
	private							JCheckBox									assignScriptId;
	private							NumericIntegerSpinner						scriptId;	
	private							BoundTextField								reasonCode;
	private							JComboBox<ApplyCondition>					applyCondition;
	private							JComboBox<DisableCondition>					disableCondition;
	private							PnlCustomDateTimeEditor						pnlStartDateTime;
	private							PnlCustomDateTimeEditor						pnlEndDateTime;
	private							PnlCustomAuthorizationHost					authItemTable;
	private							JLabel										jlblScriptId;

	private	final					RshdDownloadSetScript						commandVerb;
	/**
	 * Editing lists, shared by reference with pnlCommandList; they are filled from the verb in
	 * loadCommandVerb.
	 */
	private	final					List<DownloadScriptPackageCommandStatusImpl> scriptPackages;
	private							PnlCommandList								pnlCommandList;
	private	final					List<DownloadScriptModuleCommandStatusImpl>	scriptModules;
	private final					List<DownloadScriptSystemCommandStatus>	   	scriptSystemCommands;
	/**
	 * Output collections handed to the new verb; updateCommandListAndAuthStatuses rebuilds them
	 * from the editing lists on every consituteVerb call.
	 */
	private	final					Collection<RshdDownloadSetScript.Package>	packages;
	private	final					Collection<RshdDownloadSetScript.Module>	modules;
	private	final					Collection<RshdDownloadSetScript.System>	systemCommands;	
	// ==========================================================================
	//	Constructor Methods
	// --------------------------------------------------------------------------
	public PnlDownloadSetScriptEditor(){
		// A null verb gives an empty editor, since loadCommandVerb skips all loading when
		// commandVerb is null.
		this(null);
	}//PnlDownloadSetScriptEditor
	// --------------------------------------------------------------------------
	public PnlDownloadSetScriptEditor(final RshdDownloadSetScript commandVerb){
		this.commandVerb = commandVerb;
		scriptPackages						= new ArrayList<>();
		scriptModules						= new ArrayList<>();
		scriptSystemCommands               	= new ArrayList<>();
		packages							= new ArrayList<>();
		modules								= new ArrayList<>(); 
		systemCommands						= new ArrayList<>();

		initComponents();
		loadCommandVerb();
	}//PnlDownloadSetScriptEditor
	// --------------------------------------------------------------------------
	/**
	 * @see RshdScriptComponentGuiControl#consituteVerb()
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		// Rebuilds packages, modules and systemCommands first, because the verb built below
		// receives those collections.
		updateCommandListAndAuthStatuses();
		// -1 means the script ID is assigned automatically
		int id = -1;
		
		// With the box unchecked, id stays -1; checked with the spinner at 42, the verb gets 42.
		if(assignScriptId.isSelected())
			id = scriptId.getCurrentValue();

		return new RshdDownloadSetScript(true, "Custom Script", id, pnlStartDateTime.getValue(), pnlEndDateTime.getValue(), 
				(DisableCondition)disableCondition.getSelectedItem(), (ApplyCondition)applyCondition.getSelectedItem(), reasonCode.getText(), authItemTable.getList(), packages, modules, systemCommands,
				true);

	}//consituteVerb
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getMainControl()
	 */
	public JComponent getMainControl() {
		return this;
	}//getMainControl
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}//getPositiveButtonText
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#getTitle()
	 */
	public String getTitle() {
		return "Apply download.setScript";
	}//getTitle
	// --------------------------------------------------------------------------
	/**
	 * @see InterfaceDialogable#validateControl()
	 */
	public boolean validateControl() {
 		// Checks the editing lists shared with pnlCommandList, not the output collections. A
 		// script with zero package, module and system commands is refused, and an error dialog is
 		// shown.
 		if(scriptPackages.isEmpty() && scriptModules.isEmpty() && scriptSystemCommands.isEmpty()){
			DialogFacade.alertError(this, "Required Command List is empty. You must specify at least one script command.", "Script Command List is empty");
			return false;
		}// if
		return true;
	}//validateControl
	// --------------------------------------------------------------------------
	/**
	 * Rebuild <code>packages,modules,systemCommands</code> by copying from <code>scriptPackages,scriptModules,scriptSystemCommands</code>.
	 */
	protected void updateCommandListAndAuthStatuses(){
		// Each collection is cleared before it is refilled, so calling this twice with 2 packages
		// yields 2 entries, not 4.
		packages.clear();
		
		for(DownloadScriptPackageCommandStatus scriptPackage : scriptPackages)
			packages.add(new RshdDownloadSetScript.Package(scriptPackage.getCommandSequence(), scriptPackage.getPackageId(), scriptPackage.getOperation(), scriptPackage.getCommandString(), scriptPackage.isDeletePackageAfter()));
			
		modules.clear();
		for(DownloadScriptModuleCommandStatus scriptModule : scriptModules)
			modules.add(new RshdDownloadSetScript.Module(scriptModule.getCommandSequence(), scriptModule.getPackageId(), scriptModule.getModuleId(), scriptModule.getOperation()));

		systemCommands.clear();
		for(DownloadScriptSystemCommandStatus scriptSystem : scriptSystemCommands)
			systemCommands.add(new RshdDownloadSetScript.System(scriptSystem.getCommandSequence(), scriptSystem.getOperation()));

	}//updateCommandListAndAuthStatuses
	// --------------------------------------------------------------------------
	private void initComponents(){
        this.setLayout(DEFAULT_LAYOUT);
        
		jlblScriptId = new JLabel("Automatically assign unique script ID");
		jlblScriptId.setName("Script ID : ");
        assignScriptId = new JCheckBox("Manually Assign ID");
        assignScriptId.setSelected(false);
        // The lambda reads scriptId only when the box is clicked, after construction, so scriptId
        // being assigned on the next line is fine.
        assignScriptId.addActionListener(e -> scriptId.setEnabled(assignScriptId.isSelected()));
        // Spinner starts at 0, ranges from 0 to Integer.MAX_VALUE, and steps by 1.
        scriptId = new NumericIntegerSpinner(0, 0, Integer.MAX_VALUE, 1);
        scriptId.setName("Script ID : ");
        // Disabled to match the box, which starts unchecked, meaning the id is assigned
        // automatically.
        scriptId.setEnabled(false);        
        JPanel scriptIdPanel = LayoutHelper.pinToTheWestAndCenter(assignScriptId, scriptId);
        scriptIdPanel.setName("Script ID : ");
        
        reasonCode = new BoundTextField("Reason Code : ", "", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH, "Reason Code");
        
        // values() here returns a collection, which is turned into an array for the combo box;
        // IMMEDIATE is preselected.
        applyCondition = new JComboBox<>(ApplyCondition.values().toArray(new ApplyCondition[0]));
        applyCondition.setName("Apply Condition : ");
        applyCondition.setSelectedItem(ApplyCondition.IMMEDIATE);
        
        // DisableCondition defaults to NONE until a loaded verb overrides it.
        disableCondition = new JComboBox<>(DisableCondition.values().toArray(new DisableCondition[0]));
        disableCondition.setName("Disable Condition : ");
        disableCondition.setSelectedItem(DisableCondition.NONE);
        
        pnlStartDateTime = new PnlCustomDateTimeEditor();
        pnlStartDateTime.setName("Start Date Time : ");
        
        // Unlike the start editor, the end editor is built with the "+10 min" argument.
        pnlEndDateTime  = new PnlCustomDateTimeEditor("+10 min");
        pnlEndDateTime.setName("End Date Time : ");        
        //================ Tab ====================
        JTabbedPane tabs = new JTabbedPane();
        tabs.setPreferredSize(DEFAULT_PREFERRED_SIZE);

        authItemTable = new PnlCustomAuthorizationHost();
        // Empty known-package and known-module collections are passed to the command list panel.
        Collection<G2sDownloadPackage> knownPackages = new ArrayList<>();
        Collection<G2sDownloadModule> knownModules = new ArrayList<>();
        
        // Receives the same list objects as the fields, so loadCommandVerb and validateControl
        // work on the data this panel edits.
        pnlCommandList	= new PnlCommandList(scriptPackages, knownPackages, scriptModules, knownModules, scriptSystemCommands);

        tabs.add("Command List",  pnlCommandList);
        tabs.add("Authorizing Host", authItemTable);
                
        //============== Top Part =======================
        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, scriptIdPanel, reasonCode, disableCondition, pnlStartDateTime, pnlEndDateTime, applyCondition);
        // Form controls sit at the top and the tabs fill the rest of the panel.
        add(lcp, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
	}//initComponents
	// --------------------------------------------------------------------------
	/**
	 * Load <code>PnlDownloadSetScriptEditor</code> compoments
	 * e.g The properties from <code>RshdDownloadSetScript</code>
	 */
	private void loadCommandVerb(){
		// Each control keeps the default set in initComponents unless a verb was supplied.
		if(commandVerb != null){
			// A stored id of -1 means automatic assignment. Any other id, such as 7, checks the
			// box and shows 7 in the spinner.
			assignScriptId.setSelected(commandVerb.getScriptId() != -1);
			scriptId.setCurrentValue(commandVerb.getScriptId());
			// setSelected does not fire the box's ActionListener, so the spinner's enabled state
			// is synced here by hand.
			scriptId.setEnabled(assignScriptId.isSelected());
			
			reasonCode.setText(commandVerb.getReasonCode());
		
			disableCondition.setSelectedItem(commandVerb.getDisableCondition());
			
			pnlStartDateTime.setValue(commandVerb.getStartDateTime());
			pnlEndDateTime.setValue(commandVerb.getEndDateTime());
			
			applyCondition.setSelectedItem(commandVerb.getApplyCondition());
			
			//Load Command List-Scripts
			
			//	Add package commands to commandList 
			scriptPackages.clear();
			// Each package entry becomes a status object. It is added both to scriptPackages,
			// which consituteVerb reads back, and to pnlCommandList as a PACKAGED_COMMAND row, so
			// the tab shows it.
			for(RshdDownloadSetScript.Package sPackage : commandVerb.getPackages()){
			   	DownloadScriptPackageCommandStatusImpl packageCommand = new DownloadScriptPackageCommandStatusImpl(sPackage.getCommandSequence(), 
					new DownloadSetScript.PackageInstruction(sPackage.getPackageId(), sPackage.getOperationPackage(), sPackage.getCommandString(), sPackage.isDeletePackageAfter()));
			    	
			    scriptPackages.add(packageCommand);
			    pnlCommandList.addCommandList(new SetScriptCommandList(sPackage.getCommandSequence(), packageCommand, SetScriptCommandType.PACKAGED_COMMAND));
			}//for
		
			// Module entries follow the same pattern, tagged MODULE_COMMAND.
			scriptModules.clear();
			for(RshdDownloadSetScript.Module sModule : commandVerb.getModules()){
				DownloadScriptModuleCommandStatusImpl moduleCommand = new DownloadScriptModuleCommandStatusImpl(sModule.getPackageId(), sModule.getModuleId(), sModule.getCmdSequence(), sModule.getOperationModule());
				scriptModules.add(moduleCommand);
				pnlCommandList.addCommandList(new SetScriptCommandList(sModule.getCommandSequence(), moduleCommand, SetScriptCommandType.MODULE_COMMAND));
			}//for
			
			// System entries follow the same pattern, tagged SYSTEM_COMMAND.
			scriptSystemCommands.clear();
			for(RshdDownloadSetScript.System sSystem : commandVerb.getSystemCommands()){
				DownloadScriptSystemCommandStatusImpl systemCommand = new DownloadScriptSystemCommandStatusImpl(sSystem.getOperationSystem(), sSystem.getCommandSequence());
				scriptSystemCommands.add(systemCommand);
				pnlCommandList.addCommandList(new SetScriptCommandList(sSystem.getCommandSequence(), systemCommand, SetScriptCommandType.SYSTEM_COMMAND));
			}//for
			
			
			// Authorizing-host statuses are appended to the table; its getList() supplies them to
			// consituteVerb.
			for(RshdDownloadSetScript.AuthStatus sAuthStatus : commandVerb.getAuthStatuses())
				authItemTable.addAuthItem(sAuthStatus);
			
		}//if
	}//loadCommandVerb
	// ==========================================================================
 }//PnlDownloadSetScriptEditor
