/*
 * Builds a Swing panel that lists the smart host definition scripts of one script type as a tree
 * of folders and files on disk. It lets the user add, edit and remove scripts and, for startup
 * scripts, set the active one. The constructor builds the widgets, registers for EGM connect and
 * disconnect events, scans the definitions directory into metaDataRows, then hands those top-level
 * rows to the tree table. Button and menu actions reach actionPerformed and are routed to the do*
 * methods, which read the table selection and write back to disk, the table and ConfigOptions. For
 * custom scripts, each CaldaNix definition that is opened gets a PnlCustomScriptExecution tab,
 * which shares the EGM chosen in the combo box, while activation from the panel or from filing
 * cabinet updates goes through setAsActive and flushConfig.
 */
package com.caldanix.g2s.scope.gui.main.startup.metadata;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.GenericEntryColumnDef;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.startup.PnlScriptConfiguration;
import com.caldanix.g2s.scope.gui.main.startup.common.PnlAskAlgorithmName;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.execution.CustomScriptExecution;
import com.caldanix.g2s.scope.gui.main.startup.execution.PnlCustomScriptExecution;
import com.caldanix.g2s.scope.gui.main.startup.stepper.PnlAlgorithmUserStepper;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistry;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.scope.license.ApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.FilingCabinetInfo;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetDatabaseRecord;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.common.services.filingcabinet.StringDatabaseRecord;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.core.utils.EqualsUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.XSDSchemaUtil;

/**
 * Algorithm Configuration Panel
 * <p>
 * Builds the table of algorithms for the given script type with the ability
 * to set the active one.
 */
public class PnlMetaData extends PnlFrameHarness
		implements
		ActionListener,
		SmartHostDefEditor.SmartHostDefEditorListener,
		MouseListener,
		ChangeListener,
		FilingCabinetServiceApi.FilingCabinetListener,
		SmartHostPlatformListener,
		CustomScriptExecution {
	/**
	 * Renders combo entries so that a CoreSmartHostEgm shows its EGM id string, while the
	 * placeholder string and any other value show their toString text; a null value keeps the text
	 * the default renderer set.
	 */
	private class EGMListCellRenderer extends DefaultListCellRenderer {

		/**
		 * Default serial version uid
		 */
		private static final long serialVersionUID = 1L;

		EGMListCellRenderer() {}

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value,
				final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			// Reuses the label from the default renderer so selection colours and focus borders
			// stay standard; only the text is replaced below.
			final JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index,
					isSelected,
					cellHasFocus);

			if (value != null) {
				if (value instanceof CoreSmartHostEgm) {
					comp.setText(((CoreSmartHostEgm)value).getEgmId().getEgmId());
				} else {
					comp.setText(value.toString());
				}
			}

			return comp;

		}
	}

	/**
	 * Undocked view of a closable tab. Adding the tab's component to this dialog takes it out of
	 * the tabbed pane, since a Swing component has one parent, and closing the window hands the
	 * same component back as a new closable tab with the same title and tooltip.
	 */
	protected class TabbedComponent extends JDialog implements WindowListener {

		/**
		 * Default serial version uid
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Tab content, moved into this dialog and handed back on close.
		 */
		private final Component component;

		/**
		 * Tab title, reused for the dialog title and for the restored tab.
		 */
		private final String title;

		/**
		 * Tab tooltip; when it is non-null it is appended in brackets to the dialog title.
		 */
		private final String tooltip;

		/**
		 * Stores all three pieces before initComponents, which needs them to title and fill the
		 * dialog.
		 */
		public TabbedComponent(final String title, final Component component, final String tooltip) {
			this.title = title;
			this.component = component;
			this.tooltip = tooltip;
			initComponents();
		}

		@Override
		public void windowActivated(final WindowEvent event) {}

		@Override
		public void windowClosed(final WindowEvent event) {}

		/**
		 * Re-docks the component through addTab as a closable tab, which addTab also selects.
		 */
		@Override
		public void windowClosing(final WindowEvent event) {
			addTab(this.title, this.component, true, this.tooltip);
		}

		@Override
		public void windowDeactivated(final WindowEvent event) {}

		@Override
		public void windowDeiconified(final WindowEvent event) {}

		@Override
		public void windowIconified(final WindowEvent event) {}

		@Override
		public void windowOpened(final WindowEvent event) {}

		/**
		 * Registers the dialog as its own window listener so that windowClosing can re-dock the
		 * tab. A tab named Foo with the tooltip Double-click to undock yields the title 'Foo [
		 * Double-click to undock ] '. The size is fixed at DEFAULT_DIMENSION, 800 by 600.
		 */
		private void initComponents() {
			addWindowListener(this);
			setLayout(new BorderLayout());
			setTitle(this.tooltip != null
					? this.title + " [ " + this.tooltip + " ] "
					: this.title);
			add(this.component);
			setSize(DEFAULT_DIMENSION);
		}

	}

	/**
	 * Size of an undocked tab dialog
	 */
	static final java.awt.Dimension DEFAULT_DIMENSION = new java.awt.Dimension(800, 600);

	/**
	 * Command adding directory
	 */
	private static final String CMD_ADD_DIRECTORY = "CMD_ADD_DIRECTORY";

	/**
	 * Default preferred size of the custom script table
	 */
	private static final java.awt.Dimension DEFAULT_PREFERRED_SIZE =
			new java.awt.Dimension(640, 125);

	/**
	 * EGMs are not connected
	 */
	private static final String NO_EGMS_CONNECTED = "<No Connected EGMs>";

	/**
	 * Algorithm not set
	 */
	private static final String NOT_SET = "<not set>";

	/**
	 * Shows the active algorithm
	 */
	private BannerPanel bpActiveAlgorithm;

	/**
	 * Column definitions built once from the SmartHostDefMetadata annotations and shared by the
	 * table model and every MetaDataRow created here, so cells and columns line up.
	 */
	private final List<GenericEntryColumnDef> colDefs;

	/**
	 * Holds the connected CoreSmartHostEgm objects, or only the NO_EGMS_CONNECTED string when none
	 * are connected; post keeps this rule.
	 */
	private DefaultComboBoxModel<Object> egmsModel;

	/**
	 * Mirrors the prompt beep setting in ConfigOptions; each toggle writes straight back to the
	 * config.
	 */
	private JCheckBox enablePromptBeep;

	/**
	 * Drives the stepper state; it sits inside the active algorithm banner and is disabled for SBX
	 * mainline host types.
	 */
	private JCheckBox enableStepThrough;

	/**
	 * EGM chooser whose selection is pushed into the selected runner tab and into every new runner
	 * tab.
	 */
	private JComboBox<Object> jcbEgms;

	/**
	 * Logger
	 */
	private final ModernLogger logger;

	/**
	 * Meta data rows
	 */
	private final Map<File, MetaDataRow> metaDataRows;

	/**
	 * Type of script
	 */
	private final SmartHostScriptType scriptType;

	/**
	 * Tree table whose list holds the top-level rows from metaDataRows; child rows hang under
	 * folder rows.
	 */
	private MetaDataTreeTable table;

	/**
	 * Runner tabs. For custom scripts, index 0 is the unclosable Quick Start page, so the loops
	 * over runners start at index 1 and cast the rest to PnlCustomScriptExecution.
	 */
	private volatile JideTabbedPane tabs;

	/**
	 * Trailing label on the tab strip that shows the selected runner's title and is cleared when
	 * another kind of tab is selected.
	 */
	private TabTitle tabTitle;

	/**
	 * Create the panel.
	 *
	 * @param scriptType  the script type
	 */
	public PnlMetaData(final SmartHostScriptType scriptType) {
		this.scriptType = scriptType;
		// The logger is keyed to PnlScriptConfiguration under the name pnl-script-config, so
		// output goes to that logger and not to one named after this class.
		this.logger =
				LoggerFacade.getInstanceByClassName(PnlScriptConfiguration.class,
						"pnl-script-config");
		// Insertion order is kept so top-level rows appear in the order the disk scan found them.
		this.metaDataRows = new LinkedHashMap<>();
		// Startup panels use the SA view group and all others use CS; matchViewGroup filters the
		// annotated getters by that string.
		this.colDefs = layoutColumns(SmartHostDefMetadata.class,
				this.scriptType == SmartHostScriptType.STARTUP ? "SA" : "CS");
		// Order matters: colDefs exists before initComponent builds the table model, initComponent
		// runs before loadScriptsFromDisk fills metaDataRows, and updateTable copies those rows
		// into the table last.
		initComponent();
		// Registering makes post receive EGM connect and disconnect events; egmsModel already
		// exists because initComponent ran first.
		SmartHostPlatformSingleton.getInstance().addListener(this);
		loadScriptsFromDisk();
		updateTable();

		// If we are running startup script and we have the RemoteControl
		// feature enabled, add a listener to the filing cabinet service
		// so we can be notified of changes to the active algorithm.
		//
		if (isStartupScript() && ApplicationLicenseManagerFactoryImpl.newInstance()
				.getLicenseManager()
				.getLicense()
				.isFeatureEnabled("remoteControl")) {
			// Once this panel is added as a listener, dataUpdated receives record changes and acts
			// only on string records under STARTUP_SCRIPT.
			final FilingCabinetServiceApi fcsa =
					PlatformServicesManagerFactoryImpl.newInstance()
							.getInstance()
							.getServiceApi(FilingCabinetServiceApi.class)
							.get();
			fcsa.addListener(this);
		}

	}

	/**
	 * Dispatches in a fixed order: combo changes first, then the two Add menu commands by action
	 * command, then stock buttons matched by ButtonFacade id. Each match returns, so one event
	 * triggers one action.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == PnlMetaData.this.jcbEgms) {
			doSetSelectedEgm();
			return;
		}
		// CMD_ADD is the action command of the Script menu item; the Directory item uses the value
		// of CMD_ADD_DIRECTORY.
		if ("CMD_ADD".equals(e.getActionCommand())) {
			doAddScript();
			return;
		}

		if (CMD_ADD_DIRECTORY.equals(e.getActionCommand())) {
			doAddDirectory();
			return;
		}

		// Id 110 is the button labelled Edit in initComponent.
		if (ButtonFacade.isMatch(e.getSource(), 110)) {
			doEditScript();
			return;
		}

		// Id 109 is the button labelled Remove in initComponent.
		if (ButtonFacade.isMatch(e.getSource(), 109)) {
			doRemoveRow();
			return;
		}

		// Id 139 is the button labelled Set As Active, which only startup panels place in the
		// button bar.
		if (ButtonFacade.isMatch(e.getSource(), 139)) {
			doSetActive();
		}
	}

	@Override
	public void dataRemoved(final FilingCabinetId id, final FilingCabinetDatabaseRecord<?> data) {}

	/**
	 * Handles remote changes to the active startup algorithm. It acts only on a string record
	 * under STARTUP_SCRIPT whose value differs, ignoring case, from the configured active file.
	 * That value is a file name that must exactly match the metadata file name of a script row,
	 * and the matching row is activated silently, so no dialogs appear.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void dataUpdated(final FilingCabinetId id,
			final FilingCabinetDatabaseRecord<?> record) {
		if (record instanceof StringDatabaseRecord
				&& id.equals(FilingCabinetInfo.STARTUP_SCRIPT)) {

			final StringDatabaseRecord rec = (StringDatabaseRecord)record;

			if (!rec.getValue()
					.equalsIgnoreCase(ConfigOptions.getConfig().getActiveStartupAlgorithm())) {

				SmartHostDefMetadata metadata = null;
				final String fileName = rec.getValue();

				for (final MetaDataRow obj : this.table.getList()) {
					// Folder rows carry no script metadata, so they are skipped before getMetaData
					// is called.
					if (obj.isDirectory()) {
						continue;
					}
					final SmartHostDefMetadata md = obj.getMetaData();
					if (md.getFileName().equals(fileName)) {
						metadata = md;
						break;
					}
				}

				// An unknown file name is only logged, and the configuration stays as it was.
				if (metadata == null) {
					this.logger.warnf("We failed to find an algorithm with the filename '%s'.",
							fileName);
					return;
				}

				this.logger.infof("Remote Control API setting the active startup algorithm file to %s",
						fileName);

				// silent is true, so setAsActive and flushConfig log instead of showing dialogs.
				setAsActive(metadata, true);

			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		// Equality and hashCode both go through identity helpers, which keeps the two consistent.
		return EqualsUtil.identityEquals(this, obj);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return HashUtil.identityHash(this);
	}

	/**
	 * Reports whether any runner tab is still executing. It starts at index 1 to skip Quick Start
	 * and returns at the first running runner.
	 */
	@Override
	public boolean isScriptInProgress() {
		for (int i = 1; i < getTabsCount(); i++) {
			final Component comp = this.tabs.getComponentAt(i);
			final PnlCustomScriptExecution pnlScript = (PnlCustomScriptExecution)comp;
			if (pnlScript.isScriptRunning()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {

		// A double-click on the tab strip undocks the selected tab into a modal TabbedComponent,
		// but only when that tab is closable, so Quick Start stays docked.
		if (e.getSource() == this.tabs && e.getClickCount() == 2
				&& this.tabs.isTabClosableAt(this.tabs.getSelectedIndex())) {
			final String tabName = this.tabs.getTitleAt(this.tabs.getSelectedIndex());
			final Component tabComp = this.tabs.getSelectedComponent();
			final String tooltip = this.tabs.getToolTipTextAt(this.tabs.getSelectedIndex());

			// Building the dialog moves tabComp into it. setVisible on an application-modal dialog
			// blocks here until the dialog closes, and by then windowClosing has re-added the tab.
			final TabbedComponent popUp = new TabbedComponent(tabName, tabComp, tooltip);
			popUp.setModal(true);
			popUp.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			popUp.setLocationRelativeTo(this);
			popUp.setVisible(true);

		}

	}

	@Override
	public void mouseEntered(final MouseEvent e) {}

	@Override
	public void mouseExited(final MouseEvent e) {}

	@Override
	public void mousePressed(final MouseEvent e) {}

	@Override
	public void mouseReleased(final MouseEvent e) {}

	@Override
	public void post(final SmartHostPlatformListener.SmartHostPlatformEvent event) {
		// Keeps egmsModel as either a list of connected EGMs or exactly the placeholder. On any
		// connect or disconnect, a String first element means the placeholder is present, so it is
		// removed first. Example: connecting one EGM and then disconnecting it leaves the model
		// holding only NO_EGMS_CONNECTED.
		if ((event instanceof SmartHostPlatformListener.EgmConnectedEvent
				|| event instanceof SmartHostPlatformListener.EgmDisconnectedEvent)
				&& this.egmsModel.getElementAt(0) instanceof String) {
			this.egmsModel.removeElement(NO_EGMS_CONNECTED);
		}
		if (event instanceof SmartHostPlatformListener.EgmConnectedEvent) {

			// Removing before adding means a repeated connect of an equal EGM leaves one entry,
			// now at the end of the list.
			this.egmsModel.removeElement(((SmartHostPlatformListener.EgmConnectedEvent)event).getEgm());
			this.egmsModel.addElement(((SmartHostPlatformListener.EgmConnectedEvent)event).getEgm());
		}
		if (event instanceof SmartHostPlatformListener.EgmDisconnectedEvent) {
			this.egmsModel.removeElement(((SmartHostPlatformListener.EgmDisconnectedEvent)event).getEgm());
		}
		if (this.egmsModel.getSize() < 1) {
			this.egmsModel.addElement(NO_EGMS_CONNECTED);
		}
	}

	@Override
	public void smartHostDefSaved(final SmartHostDef smartHostDef) {
		// Editor callback after a save. An existing row, found by absolute file path, has its
		// metadata updated in place and is redrawn. A new file becomes a row under its folder row,
		// which is then expanded, or a top-level row when its folder has no row, as with the
		// definitions root.
		final SmartHostDefMetadata metaData = smartHostDef.getMetadata();
		final UberOptional<MetaDataRow> object = findRow(metaData);
		if (object.isPresent()) {
			final MetaDataRow row = object.get();
			row.getMetaData().update(metaData);
			updateRow(row);
		} else {
			final File metaDataFile = new File(metaData.getAbsoluteFileName());
			final UberOptional<MetaDataRow> parent = findRow(metaDataFile.getParentFile());
			final MetaDataRow newRow = MetaDataRow.newInstance(metaData, this.colDefs);
			if (parent.isPresent()) {
				parent.get().addChild(newRow);
				expandRow(parent.get());
			} else {
				this.metaDataRows.put(metaDataFile, newRow);
				this.table.addRow(newRow);
			}

		}
		// Runner tabs showing equal metadata receive the newly saved CaldaNix definition, so they
		// run the edited version.
		if (smartHostDef instanceof CaldaNixSmartHostDef) {
			for (int i = 1; i < getTabsCount(); i++) {
				final PnlCustomScriptExecution pnlScript =
						(PnlCustomScriptExecution)this.tabs.getComponentAt(i);
				if (smartHostDef.getMetadata().equals(pnlScript.getHostMetaData())) {
					pnlScript.setHostDefinition((CaldaNixSmartHostDef)smartHostDef);
				}
			}
		}
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// When the selected tab changes, the trailing title is cleared. For a runner tab it is
		// then set to that runner's title, and the combo's current EGM is pushed to it, so
		// switching tabs keeps the EGM choice in step.
		if (e.getSource() == this.tabs) {
			this.tabTitle.setText("");
			if (this.tabs.getSelectedComponent() instanceof PnlCustomScriptExecution) {
				this.tabTitle.setText(((PnlCustomScriptExecution)this.tabs.getSelectedComponent()).getTabTitle());
				((PnlCustomScriptExecution)this.tabs.getSelectedComponent())
						.setSelectedEgm(getSelectedEgm());
			}
		}

	}

	/**
	 * Add a tab and select it
	 * 
	 * @param title        tab title
	 * @param component    tab content
	 * @param tabCloseable whether the tab can be closed
	 * @param tooltip      tab tooltip
	 */
	void addTab(final String title, final Component component, final boolean tabCloseable,
			final String tooltip) {
		// The tab is appended, so after the add its index is getTabsCount() - 1, and that index is
		// used to set closability and to select it. Example: with Quick Start and one runner open,
		// the new tab gets index 2.
		this.tabs.addTab(title, null, component, tooltip);
		this.tabs.setTabClosableAt(getTabsCount() - 1, tabCloseable);
		this.tabs.setSelectedIndex(getTabsCount() - 1);
	}

	/**
	 * Add a new sub directory
	 */
	void doAddDirectory() {

		// First get the directory we want to work on
		File directory = SmartHostDefMetadata.getSmartHostDefsDirAsFile(this.scriptType);
		// The target folder defaults to the definitions root. A selected folder row is used as it
		// is, and a selected script row points to its containing folder. The parent row is then
		// looked up again by that folder; a script at the root resolves to the root, which has no
		// row, so the new folder becomes top-level.
		UberOptional<MetaDataRow> parent = getSelectedObject();
		if (parent.isPresent()) {
			final MetaDataRow row = parent.get();
			final File file = row.getFile();
			directory = file.isDirectory()
					? file
					: file.getParentFile();
			parent = findRow(directory);
		}

		// Ask what the directory should be called
		final String text =
				DialogFacade.showInputTextField(this,
						"Name of folder?",
						"Add Folder",
						-1,
						null,
						null,
						"");

		// A null answer returns before anything on disk changes.
		if (text == null) {
			return;
		}

		final File newDirectory = new File(directory, text);
		// An existing file or folder with that name is refused before mkdir, so an existing entry
		// is never replaced.
		if (FileUtil.exists(newDirectory)) {
			DialogFacade.alertError(this, "Folder already exists", "Folder Error");
			return;
		}

		FileUtil.mkdir(newDirectory);
		// The row is built only after mkdir. It attaches to the parent row, or goes into
		// metaDataRows and the table when the folder sits at the root.
		final MetaDataRow newRow = MetaDataRow.newInstance(newDirectory, this.colDefs);

		if (parent.isPresent()) {
			parent.get().addChild(newRow);
			expandRow(parent.get());
		} else {
			this.metaDataRows.put(newDirectory, newRow);
			this.table.addRow(newRow);
		}
	}

	/**
	 * Add a script
	 */
	void doAddScript() {

		// Chooses the folder the same way as doAddDirectory but without a second row lookup; the
		// row is placed later by smartHostDefSaved when the editor saves.
		File directory = SmartHostDefMetadata.getSmartHostDefsDirAsFile(this.scriptType);
		UberOptional<MetaDataRow> parent = getSelectedObject();
		if (parent.isPresent()) {
			final MetaDataRow row = parent.get();
			final File file = row.getFile();
			directory = file.isDirectory()
					? file
					: file.getParentFile();
		}

		// PnlAskAlgorithmName collects the name, host type and schema inside a generic dialog, and
		// nothing is created unless the dialog ends positively.
		final PnlAskAlgorithmName start = new PnlAskAlgorithmName(this.scriptType, directory);
		final DlgGenericDialog dlg = new DlgGenericDialog(start);
		dlg.loadAndGo(this);
		if (dlg.isResultPositive()) {
			// The file name is relative to the definitions root. Example: a folder sub under the
			// root and the name Test give sub, the separator and Test.xml, while at the root the
			// result is just Test.xml; a name that already ends in .xml is not extended.
			final String relative =
					FileUtil.getRelativePath(SmartHostDefMetadata.getSmartHostDefsDirAsFile(this.scriptType),
							directory);
			final String fileNameToUse =
					TextUtil.format("%s%s",
							relative.isEmpty()
									? relative
									: relative + File.separator,
							start.getAlgorithmName().endsWith(".xml")
									? start.getAlgorithmName()
									: start.getAlgorithmName() + ".xml");
			SystemUtil.println("File Name to Use : " + fileNameToUse);
			SmartHostDef hostDefinition = null;
			// The two SBX host types are built directly; every other type comes from the vendor
			// registry for the current schema version, and a null result there skips the rest.
			if (start.getSmartHostType().equals(SmartHostType.SBX_DOCUMENTED)) {
				hostDefinition = new SbxDocumentedSmartHostDef(fileNameToUse,
						start.getAlgorithmName(),
						this.scriptType);
			} else if (start.getSmartHostType().equals(SmartHostType.SBX_OBSERVED)) {
				hostDefinition = new SbxObservedSmartHostDef(fileNameToUse,
						start.getAlgorithmName(),
						this.scriptType);
			} else {
				hostDefinition =
						VendorGuiComponentRegistryFactory.getInstance(GuiDataModelFacade.getSchemaVersion())
								.newSmartHostDefInstance(fileNameToUse,
										start.getAlgorithmName(),
										start.getSmartHostType(),
										this.scriptType);
			}

			// A new CaldaNix script starts with a copy of the configured global variables, which
			// replaces any variables it already held.
			if (hostDefinition instanceof CaldaNixSmartHostDef) {
				// Copy the global variables from the configuration file
				// to this custom script
				final CaldaNixSmartHostDef caldaNixScript = (CaldaNixSmartHostDef)hostDefinition;
				caldaNixScript.getVariableMap().clear();
				for (final CaldaNixSmartHostDef.VariableMap.Variable v : ConfigOptions.getConfig()
						.getGlobalVariables()
						.getVariables()) {
					caldaNixScript.getVariableMap().add(v);
				}
			}

			if (hostDefinition != null) {
				// Description and summary come from the file name without .xml, and schema and
				// script type from the dialog and this panel, before the editor opens with isNew
				// true.
				setDescriptionOfNewConfig(fileNameToUse, hostDefinition);
				hostDefinition.getMetadata().setSchemaVersion(start.getSchema());
				hostDefinition.getMetadata().setScriptType(this.scriptType);
				editSmartHostDef(hostDefinition, true);
			}
		}

	}

	/**
	 * Load selected script
	 */
	void doEditScript() {
		final UberOptional<MetaDataRow> object = getSelectedObject();
		if (object.isMissing()) {
			SystemUtil.println("Missing row");
			return;
		}
		final MetaDataRow row = object.get();

		// Folders have no definition to edit; the message goes to stderr, not to a dialog.
		if (row.isDirectory()) {
			SystemUtil.getStderr().println("Cannot edit " + row.getFile().getName() + " directory.");
			return;
		}

		// loadSelectedScript already shows an error dialog on failure, so a null result ends
		// quietly here.
		final SmartHostDef hostDefinition = loadSelectedScript(row);
		if (hostDefinition != null) {
			// only custom/marlie scripts need an extra tab in custom script
			// tab.sub-standard would have only one tab that is reserved for them
			if (!isStartupScript()
					&& hostDefinition instanceof CaldaNixSmartHostDef
					&& !isTabExist(hostDefinition.getMetadata().getName())) {
				// isTabExist in the condition selects an existing tab with that name, so an open
				// script's runner is brought forward instead of duplicated. A new runner gets the
				// combo's current EGM and this panel as its CustomScriptExecution.
				addTab(hostDefinition.getMetadata().getName(),
						new PnlCustomScriptExecution(
								(CaldaNixSmartHostDef)hostDefinition,
								getSelectedEgm(),
								this),
						true,
						"Double-click to undock");
			}

			editSmartHostDef(hostDefinition, false);
		}
	}

	/**
	 * Get the selected object in the table
	 * 
	 * @return the selected row, if any
	 */
	UberOptional<MetaDataRow> getSelectedObject() {
		return this.table.getSelectedObject();
	}

	/**
	 * Is this a startup script
	 * 
	 * @return true if this panel shows startup scripts
	 */
	boolean isStartupScript() {
		return this.scriptType == SmartHostScriptType.STARTUP;
	}

	/**
	 * Is this tab visible; selects it if so
	 * 
	 * @param title Tab title
	 * @return true if tab already exists
	 */
	boolean isTabExist(final String title) {
		// Side effect: the first tab whose title matches exactly is selected.
		for (int i = 0; i < getTabsCount(); i++) {
			if (this.tabs.getTitleAt(i).equals(title)) {
				this.tabs.setSelectedIndex(i);
				return true;
			}

		}
		return false;
	}

	/**
	 * Processes tab close actions	
	 */
	void processTabCloseAction() {
		// Close requests act on the currently selected tab, cast to a runner.
		final PnlCustomScriptExecution pnlScript =
				(PnlCustomScriptExecution)this.tabs.getSelectedComponent();
		// A running script needs the user's confirmation. When closing goes ahead, the runner is
		// flagged as interrupted, its tab is removed and the table selection is cleared, so
		// selecting the same row again fires a selection event and reopens the tab.
		if (!pnlScript.isScriptRunning()
				|| DialogFacade.askQuestion(this,
						"Custom script runner is in progress. Closing the tab might stop the custom script processing.\nDo you really want to close the tab?",
						"Custom Script In Progress")) {
			pnlScript.setScriptInterrrupted(true);
			this.tabs.remove(this.tabs.getSelectedIndex());
			this.table.clearSelection();
		}

	}

	/**
	 * Update the stepper state
	 */
	void updateStepper() {
		// Pushes the checkbox state into PnlAlgorithmUserStepper through a static setter, not
		// through an instance.
		PnlAlgorithmUserStepper.setStepperState(this.enableStepThrough.isSelected());
	}

	private void addHeaderTab() {
		// Builds the Quick Start page from an HTML resource found next to PnlScriptConfiguration;
		// a load failure only prints the stack trace and leaves the page empty. It is added as
		// unclosable and before any runner, which keeps it at index 0.
		final javax.swing.JPanel pnlHeader = new javax.swing.JPanel();
		pnlHeader.setLayout(new BorderLayout());
		final javax.swing.JTextPane htmlPage = new javax.swing.JTextPane();
		try {
			htmlPage.setPage(PnlScriptConfiguration.class
					.getResource("ttk_customscripting.html"));
		} catch (final IOException e) {
			SystemUtil.printStackTrace(e);
		}
		pnlHeader.add(new javax.swing.JScrollPane(htmlPage));
		addTab("Quick Start", pnlHeader, false, "");
	}

	/**
	 * Handle removing/deleting an entry
	 */
	private void doRemoveRow() {
		final UberOptional<MetaDataRow> object = getSelectedObject();

		if (object.isMissing()) {
			SystemUtil.println("Missing row");
			return;
		}

		final MetaDataRow row = object.get();

		// Is this row a directory?
		if (row.isDirectory()) {
			// A folder is deleted only when empty; list() counts every entry in it, including
			// files that have no row.
			if (row.getFile().list().length != 0) {
				DialogFacade.alertError(this,
						"Cannot delete " + row.getName() + ".  The folder is not empty.",
						"Remove error");
				return;
			}

			if (DialogFacade.askQuestion(this,
					"Are you sure you want to permanently delete this folder?",
					"Delete Folder")) {
				// The disk entry is deleted first, then the row is removed; if the user declines,
				// both stay.
				FileUtil.delete(row.getFile());
				removeRow(row);
			}
			return;
		}

		// The Remove button is enabled only for folders and for scripts whose metadata is not
		// read-only, as set in the selection listener.
		if (DialogFacade.askQuestion(this,
				"Are you sure you want to delete " + row.getName() + "?",
				"Delete Script")) {
			row.getMetaData().remove();
			removeRow(row);
		}
	}

	/**
	 * Handle set active command
	 */
	private void doSetActive() {
		// Reads the selection straight from the table. A missing selection or a folder is only
		// logged with no dialog, and a script goes to setAsActive with dialogs allowed.
		final UberOptional<MetaDataRow> object = this.table.getSelectedObject();

		if (object.isMissing()) {
			this.logger.warnf("Missing row");
			return;
		}

		final MetaDataRow row = object.get();

		if (row.isDirectory()) {
			this.logger.warnf("Cannot set %s directory as the active algorithm.",
					row.getFile().getName());
			return;
		}

		setAsActive(row.getMetaData(), false);
	}

	/**
	 * Do set selected EGM
	 */
	private void doSetSelectedEgm() {
		// Covers the window in initComponent where the combo already has this listener but tabs
		// has not yet been created.
		if (this.tabs == null) {
			return;
		}
		// Only the selected runner gets the new EGM; other runners receive it through stateChanged
		// when they are selected.
		if (this.tabs.getSelectedComponent() instanceof PnlCustomScriptExecution) {
			((PnlCustomScriptExecution)this.tabs.getSelectedComponent()).setSelectedEgm(getSelectedEgm());
		}

	}

	/**
	 * Edit SmartHostDef
	 * 
	 * @param hostDefinition Host Definition
	 * @param isNew          is this a new definition
	 * @return true if edited
	 */
	private boolean editSmartHostDef(final SmartHostDef hostDefinition, final boolean isNew) {

		// Takes the editor from the vendor registry for the current schema version and makes this
		// panel its listener, so smartHostDefSaved sees saves. When there is no editor for the
		// host type, the user gets an error and false is returned.
		final VendorGuiComponentRegistry factory =
				VendorGuiComponentRegistryFactory.getInstance(GuiDataModelFacade.getSchemaVersion());

		final SmartHostDefEditor editor = factory.getSmartHostDefEditor(hostDefinition);

		if (editor != null) {
			editor.setListener(this);
			return editor.edit(this, isNew, this.scriptType);
		}
		DialogFacade.alertError(this,
				"At this time we do not have an editor for Host Configuration type '"
						+ hostDefinition.getMetadata().getSmartHostType()
						+ "'.",
				"No Config Editor");
		return false;
	}

	/**
	 * Expand the row
	 * 
	 * @param row row to expand
	 */
	private void expandRow(final MetaDataRow row) {
		this.table.expandRow(row);
	}

	/**
	 * Find a row given the file
	 * 
	 * @param file file
	 * @return MetaDataRow
	 */
	private UberOptional<MetaDataRow> findRow(final File file) {
		// Breadth-first search over the row tree, starting from the top-level rows and queueing
		// the children of rows that do not match. Files are compared with File.equals, so the
		// paths must have the same form, such as both absolute, and the first match wins.
		final Queue<MetaDataRow> queue = CollectionUtil.newConcurrentLinkedQueue("queue", MetaDataRow.class);
		queue.addAll(this.metaDataRows.values());
		while (!queue.isEmpty()) {
			final MetaDataRow row = queue.poll();
			if (row != null) {
				if (row.getFile().equals(file)) {
					return UberOptional.of(row);
				} else if (row.hasChildren()) {
					queue.addAll(row.getChildren());
				}
			}
		}

		return UberOptional.empty();
	}

	/**
	 * Find row given SmartHostDefMetaData
	 * 
	 * @param smartHostDefMetaData Meta data
	 * @return the row if found
	 */
	private UberOptional<MetaDataRow> findRow(final SmartHostDefMetadata smartHostDefMetaData) {
		// Rows are keyed by the metadata's absolute file name.
		return findRow(new File(smartHostDefMetaData.getAbsoluteFileName()));
	}

	/**
	 * Flush the configuration after changing the active algorithm
	 */
	private void flushConfig(final SmartHostDefMetadata currentSmartHostDef,
			final SmartHostDefMetadata newSmartHostDef,
			final boolean silent) {
		// Regenerates the platform configuration to apply the new active algorithm. If the
		// platform falls back to its default algorithm, or generation throws, the active startup
		// algorithm is cleared in the config and the banner is reset to not set. Otherwise only
		// the message differs, and a change of host type tells the user a restart is needed;
		// silent drops the dialogs but keeps the logging.
		try {
			final SmartHostConfig shc =
					SmartHostPlatformSingleton.getInstance()
							.generateSmartHostConfiguration(GuiDataModelFacade.getSchemaVersion());

			if (shc.isDefaultAlgorithm()) {
				this.logger.errorf("Unable to select the algorithm.  Will switch to the default algorithm.");
				if (!silent) {
					DialogFacade.alertError(this,
							"Unable to select the algorithm.  Will switch to the default algorithm.",
							"Algorithm Selection Error");
				}
				ConfigOptions.getConfig().setActiveStartupAlgorithm("");
				this.bpActiveAlgorithm.setSubtitle(NOT_SET);
			} else if (currentSmartHostDef != null) {

				if (currentSmartHostDef.getSmartHostType().equals(newSmartHostDef.getSmartHostType())) {
					this.logger.infof("The active Startup Algorithm is now set to '%s'.",
							newSmartHostDef.getDescription());

					if (!silent) {
						DialogFacade.showInformational(this,
								"The active Startup Algorithm is now set to '" + newSmartHostDef.getDescription() + "'.",
								"Algorithm Selected");
					}
				} else {
					this.logger.infof("The active Startup Algorithm is now set to '%s'",
							newSmartHostDef.getDescription());
					if (!silent) {
						DialogFacade.showInformational(this,
								"The active Startup Algorithm is now set to '"
										+ newSmartHostDef.getDescription()
										+ "'.\n\nYou have changed the Host Type from '"
										+ currentSmartHostDef.getSmartHostType().toDisplayable()
										+ "'.  You must restart the tool for this change to take effect.",
								"Algorithm Selected");
					}
				}
			} else {
				// Reached when there was no previous algorithm to compare, because the lookup in
				// setAsActive returned null or failed.
				this.logger.infof("The active Startup Algorithm is now set to '%s'",
						newSmartHostDef.getDescription());
				if (!silent) {
					DialogFacade.showInformational(this,
							"The active Startup Algorithm is now set to '" + newSmartHostDef.getDescription() + "'.",
							"Algorithm Selected");
				}
			}
		} catch (final Exception ex) {
			this.logger.errorf("Unable to select the algorithm.  Will switch to the default algorithm.");
			if (!silent) {
				DialogFacade.alertError(this,
						"Unable to select the algorithm.  Will switch to the default algorithm.",
						"Algorithm Selection Error");
			}
			ConfigOptions.getConfig().setActiveStartupAlgorithm("");
			this.bpActiveAlgorithm.setSubtitle(NOT_SET);
		}
	}

	/**
	 * Gets the descriptive algorithm name given a filename.
	 * 
	 * @param fileName the filename
	 * @return the description, or an empty string if not found
	 */
	private String getAlgorithmName(final String fileName) {
		// Maps a stored active file name to its display description by scanning every definition
		// of this script type recursively, comparing names case-insensitively. An error is
		// printed, and both an error and no match yield an empty string.
		try {
			for (final SmartHostDefMetadata s : SmartHostDefMetadata.getInstancesRecursively(GuiDataModelFacade.getSchemaVersion(),
					this.scriptType)) {
				if (s.getFileName().equalsIgnoreCase(fileName)) {
					return s.getDescription();
				}

			}
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
		}
		return "";
	}

	/**
	 * get the selected egm
	 * 
	 * @return recently selected egm
	 */
	private CoreSmartHostEgm getSelectedEgm() {
		// The placeholder is the only String the combo holds, so a String selection means no EGM
		// and maps to null.
		return this.jcbEgms.getSelectedItem() instanceof String
				? null
				: (CoreSmartHostEgm)this.jcbEgms.getSelectedItem();
	}

	/**
	 * Get the number of tabs
	 * 
	 * @return tab count
	 */
	private int getTabsCount() {
		return this.tabs.getTabCount();
	}

	/**
	 * Initialize component
	 */
	private void initComponent() {
		// Builds every widget, then lays them out in one of two ways. Startup panels get the
		// buttons, banner and title on top, the table in the centre and a stepper below. Custom
		// script panels get a split pane with the table, EGM chooser and settings on the left and
		// the runner tabs on the right, and the license gates the controls at the end.
		setLayout(new BorderLayout(5, 5));
		// Add Button

		final JideSplitButton add =
				new JideSplitButton("Add", ButtonFacade.getStockButtonById(108).getIcon());
		// Always drops down, so clicking Add opens the Script and Directory menu instead of
		// running a default item.
		add.setAlwaysDropdown(true);

		final JMenuItem addScript = new JMenuItem("Script");
		addScript.addActionListener(PnlMetaData.this);
		addScript.setActionCommand("CMD_ADD");

		final JMenuItem addDirectory = new JMenuItem("Directory");
		addDirectory.addActionListener(PnlMetaData.this);
		// Same text as CMD_ADD_DIRECTORY, which actionPerformed matches against.
		addDirectory.setActionCommand("CMD_ADD_DIRECTORY");

		add.add(addScript);
		add.add(addDirectory);

		// Remove Button

		final JButton delete = ButtonFacade.getStockButtonById(109,
				this,
				"Remove");
		// Remove, Edit and Set As Active start disabled until the selection listener sees a row.
		delete.setEnabled(false);

		// Edit Button

		final JButton edit = ButtonFacade.getStockButtonById(110,
				this,
				"Edit");
		edit.setEnabled(false);

		// Set Active Button

		final JButton active = ButtonFacade.getStockButtonById(139,
				this,
				"Set As Active");
		active.setEnabled(false);

		this.enableStepThrough = new JCheckBox("Enable Step-Through");
		this.enableStepThrough.setName("");
		// Step-through is disabled while no startup algorithm is active; for startup panels it is
		// then limited to active algorithms whose host type is not SBX mainline.
		this.enableStepThrough.setEnabled(!ConfigOptions.getConfig().getActiveStartupAlgorithm().isEmpty());
		this.enableStepThrough.addActionListener(e -> PnlMetaData.this.updateStepper());
		if (this.scriptType.equals(SmartHostScriptType.STARTUP)
				&& !ConfigOptions.getConfig().getActiveStartupAlgorithm().isEmpty()) {
			try {
				final SmartHostDefMetadata metadata =
						SmartHostDefMetadata.getInstance(this.scriptType,
								ConfigOptions.getConfig().getActiveStartupAlgorithm());
				this.enableStepThrough
						.setEnabled(metadata != null
								&& !metadata.getSmartHostType()
										.isMainline("SBX"));
			} catch (final Exception ex) {
				// A lookup failure is printed and leaves the enabled state set on the line above.
				SystemUtil.printStackTrace(ex);
			}
		}
		// Pushes the initial state, unchecked by default, into the stepper.
		updateStepper();

		// The banner shows the active algorithm's description, looked up by file name, and holds
		// the step-through checkbox. An active file with no matching definition shows an empty
		// subtitle.
		this.bpActiveAlgorithm =
				new BannerPanel("Active Algorithm",
						ConfigOptions.getConfig().getActiveStartupAlgorithm().isEmpty()
								? NOT_SET
								: getAlgorithmName(ConfigOptions.getConfig().getActiveStartupAlgorithm()),
						this.enableStepThrough);
		this.bpActiveAlgorithm.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		this.bpActiveAlgorithm.setBackground(Color.WHITE);
		this.bpActiveAlgorithm.setSubTitleColor(Color.BLUE);
		// Height is pinned at 43 pixels in both the maximum and the preferred size.
		this.bpActiveAlgorithm.setMaximumSize(new Dimension(1000, 43));
		this.bpActiveAlgorithm.setPreferredSize(new Dimension(10, 43));

		// enable prompt beep below left pane

		this.enablePromptBeep = new JCheckBox("Enable Prompt Beep ");
		this.enablePromptBeep.setName("");
		this.enablePromptBeep.setSelected(ConfigOptions.getConfig().isPromptBeep());
		this.enablePromptBeep
				.addActionListener(e -> ConfigOptions.getConfig()
						.setPromptBeep(this.enablePromptBeep.isSelected()));

		// EGM List

		this.egmsModel = new DefaultComboBoxModel<>();
		// Starts with the placeholder, which post removes on the first connect.
		this.egmsModel.addElement(NO_EGMS_CONNECTED);

		this.jcbEgms = new JComboBox<>(this.egmsModel);
		this.jcbEgms.setName("EGM :");
		this.jcbEgms.setRenderer(new EGMListCellRenderer());
		// Selection changes come back through actionPerformed, which checks the source before the
		// command strings.
		this.jcbEgms.addActionListener(PnlMetaData.this);

		// Tabs

		this.tabs = new JideTabbedPane();
		this.tabs.setBoldActiveTab(true);
		// Hides the tab strip while only one tab exists, such as Quick Start alone.
		this.tabs.setHideOneTab(true);

		this.tabTitle = new TabTitle("");

		// Add button list

		final List<JComponent> buttonList = CollectionUtil.newArrayList("buttonList");
		buttonList.add(add);
		buttonList.add(delete);
		buttonList.add(edit);
		// Set As Active is offered only for startup scripts.
		if (this.scriptType == SmartHostScriptType.STARTUP) {
			buttonList.add(active);
		}

		// Model and rows share colDefs, so each row's cells follow the same column order.
		final MetaDataTableModel model = new MetaDataTableModel(this.colDefs);
		this.table = new MetaDataTreeTable(model);
		this.table.setRequestFocusEnabled(false);
		// A double-click on a script row opens it for editing; clicks on folder rows or with no
		// selection do nothing.
		this.table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final UberOptional<MetaDataRow> object = getSelectedObject();
				if (object.isMissing() || object.get().isDirectory()) {
					return;
				}
				if (e.getClickCount() == 2) {
					doEditScript();
				}
			}
		});
		// Each selection updates the buttons: folders can be removed but not edited or activated,
		// and scripts can be removed only when they are not read-only.
		this.table.getSelectionModel().addListSelectionListener(e -> {

			final UberOptional<MetaDataRow> object = getSelectedObject();

			if (object.isPresent()) {
				final MetaDataRow row = object.get();
				edit.setEnabled(!row.isDirectory());
				delete.setEnabled(row.isDirectory() || !row.getMetaData().isReadOnly());
				active.setEnabled(!row.isDirectory());

				// For custom scripts, selecting a row opens its runner tab, or selects the tab if
				// it exists. Only CaldaNix definitions get a tab.
				if (!row.isDirectory() && !isStartupScript()) {
					if (!isTabExist(row.getMetaData().getName())) {
						// The definition is loaded only when no tab has that name, and
						// non-CaldaNix definitions get no tab.
						final SmartHostDef smartHostDef = loadSelectedScript(row);
						// Again, only marlie custom scripts need an extra tab in
						// supplemental study custom script tab.
						if (smartHostDef instanceof CaldaNixSmartHostDef) {
							addTab(row.getMetaData().getName(),
									new PnlCustomScriptExecution(
											(CaldaNixSmartHostDef)smartHostDef,
											getSelectedEgm(),
											this),
									true,
									"Double-click to undock");
						}
					}
				}

			}

		});

		final JScrollPane scrollPane = new JScrollPane(this.table);
		scrollPane.getViewport().setBackground(Color.WHITE);

		// The buttons come from buttonList in the order they were added.
		final ButtonPanel panel =
				LayoutHelper.makeButtonPanel(buttonList.toArray(new JComponent[] {}));

		// build the layout

		if (isStartupScript()) {
			final JLabel jlblTitle = new JLabel("Startup Algorithm");
			jlblTitle.setFont(FontFacade.BIG_BOLD);
			jlblTitle.setForeground(Color.BLUE);
			jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);
			jlblTitle.setPreferredSize(new Dimension(200, 10));
			final JPanel pnlNorth = LayoutHelper.pinToTheWestAndCenterAndEast(panel,
					this.bpActiveAlgorithm,
					jlblTitle,
					5,
					5);
			add(pnlNorth, BorderLayout.NORTH);

			add(LayoutHelper.addTitledBorderTo("Available Startup Algorithms", scrollPane),
					BorderLayout.CENTER);

			// Startup panels never place the tabs in the layout nor add Quick Start, so the tab
			// listeners and close action are attached only in the custom script branch.
			add(new PnlAlgorithmUserStepper(this.scriptType), BorderLayout.SOUTH);
		} else {
			scrollPane.setPreferredSize(DEFAULT_PREFERRED_SIZE);
			final JPanel pnlWest =
					LayoutHelper.pinToTheNorthAndCenter(LayoutHelper.placeInVerticalGrid(
							new Component[] {
									panel,
									LayoutHelper.addTitledBorderTo(new LineBorder(Color.GRAY, 0),
											"",
											new LabeledControlPanel(FontFacade.STANDARD_BOLD,
													Color.BLUE,
													new Component[] {
															this.jcbEgms
													}))
							}),
							LayoutHelper.addTitledBorderTo("Available Custom Scripts", scrollPane));
			// Close buttons appear on tabs, while closability per tab is set in addTab;
			// double-clicks and tab switches come back through mouseClicked and stateChanged.
			this.tabs.setTabPlacement(SwingConstants.BOTTOM);
			this.tabs.setShowCloseButton(true);
			this.tabs.setShowCloseButtonOnTab(true);
			this.tabs.setShowCloseButtonOnSelectedTab(true);
			this.tabs.addMouseListener(PnlMetaData.this);
			this.tabs.addChangeListener(PnlMetaData.this);
			this.tabs.setTabTrailingComponent(this.tabTitle);
			// Routes every tab close through processTabCloseAction, which asks before closing a
			// running script; the other Action methods do nothing, and isEnabled returns true.
			this.tabs.setCloseAction(new javax.swing.Action() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					PnlMetaData.this.processTabCloseAction();
				}

				@Override
				public void addPropertyChangeListener(final java.beans.PropertyChangeListener listener) {}

				@Override
				public Object getValue(final String key) {
					return null;
				}

				@Override
				public boolean isEnabled() {
					return true;
				}

				@Override
				public void putValue(final String key, final Object value) {}

				@Override
				public void removePropertyChangeListener(final java.beans.PropertyChangeListener listener) {}

				@Override
				public void setEnabled(final boolean b) {}

			});
			// Quick Start is added before any runner, so it holds index 0.
			addHeaderTab();
			final JPanel pnlLeft = LayoutHelper.pinToCenterAndSouth(pnlWest,
					LayoutHelper.addTitledBorderTo("Settings",
							this.enablePromptBeep));

			final JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			split.setContinuousLayout(true);
			split.setShowGripper(true);
			split.add(pnlLeft);
			split.add(this.tabs);
			add(split, BorderLayout.CENTER);
		}
		// Without either the marlieScripting or the testerToolkit license feature, all four
		// buttons and the table are disabled.
		final ApplicationLicenseManager.ApplicationLicense license =
				ApplicationLicenseManagerFactoryImpl.newInstance()
						.getLicenseManager()
						.getLicense();
		final boolean marlieScripting = license.isFeatureEnabled("marlieScripting");
		final boolean testerToolkit = license.isFeatureEnabled("testerToolkit");
		if (!marlieScripting && !testerToolkit) {
			add.setEnabled(false);
			delete.setEnabled(false);
			edit.setEnabled(false);
			active.setEnabled(false);
			this.table.setEnabled(false);
		}
	}

	/**
	 * layout the columns
	 * 
	 * @param cls       class
	 * @param viewGroup the view group
	 * @return list of columns
	 */
	private List<GenericEntryColumnDef> layoutColumns(final Class<?> cls, final String viewGroup) {
		// Builds the column list: a fixed File Name column rendered from MetaDataRow, then one
		// column for each annotated getter of cls that is not transient, is marked as an initial
		// table column and matches the view group. A column with neither index set gets 50 plus
		// the current list size; for example, one added while the list holds 3 entries gets 53.
		// The list is sorted by the natural order of GenericEntryColumnDef before it is returned.
		final List<GenericEntryColumnDef> result = CollectionUtil.newArrayList("result");

		final GenericEntryColumnDef metaDataColumnDef = new GenericEntryColumnDef(null,
				null,
				"File Name",
				"File name",
				MetaDataRow.class,
				0,
				150,
				-1,
				false,
				-1);

		result.add(metaDataColumnDef);

		final Collection<java.lang.reflect.Method> methods = ClassUtil.getAllMethods(cls);

		for (final java.lang.reflect.Method m : methods) {
			final AnnotationPresentation a = m.getAnnotation(AnnotationPresentation.class);
			if (a != null
					&& !a.isTransient()
					&& a.initialTableColumn()
					&& matchViewGroup(a, viewGroup)) {
				int columnIndex = a.columnIndex();
				// columnIndex takes precedence, and displayIndex is the fallback when only it is
				// set.
				if (columnIndex == -1 && a.displayIndex() != -1) {
					columnIndex = a.displayIndex();
				}

				final GenericEntryColumnDef c = new GenericEntryColumnDef(m,
						a,
						a.name(),
						a.description(),
						a.customClass(),
						columnIndex == -1
								? 50 + result.size()
								: columnIndex,
						a.minWidth(),
						a.maxWidth(),
						a.initialSortColumn(),
						a.initialSortIndex());
				result.add(c);
			}
		}

		if (result.isEmpty()) {
			throw new UberRuntimeException("The class " + cls
					+ " has zero methods with the AnnotationPresentation annotation");
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Load the directory tree on disk.
	 */
	private void loadDirectories(final File parent) {
		// Recursively adds a row for each subfolder. Folders directly under the root find no
		// parent row and become top-level entries; deeper folders attach to their parent's row,
		// which exists because each folder is added before the recursion into it.
		Arrays.stream(parent.listFiles()).forEach(d -> {
			if (d.isDirectory()) {
				final MetaDataRow child = MetaDataRow.newInstance(d, this.colDefs);
				final UberOptional<MetaDataRow> parentRow = findRow(parent);
				if (parentRow.isPresent()) {
					parentRow.get().addChild(child);
				} else {
					this.metaDataRows.put(d, child);
				}
				loadDirectories(d);
			}
		});

	}

	/**
	 * Load all scripts from disk
	 */
	private void loadScriptsFromDisk() {

		// Get all directories in the tree and add then to the list.

		final File topLevelDirectory = new File(SmartHostDefMetadata.getSmartHostDefsDir(this.scriptType));

		// Folders are loaded first so that every script can find its folder's row; because
		// metaDataRows keeps insertion order, root folders are listed before root scripts.
		loadDirectories(topLevelDirectory);

		// Now add all files to the list.

		try {
			// A failure while reading definitions is printed and keeps the rows loaded so far.
			for (final SmartHostDefMetadata s : SmartHostDefMetadata.newInstancesRecursively(GuiDataModelFacade.getSchemaVersion(),
					this.scriptType,
					topLevelDirectory)) {
				final File metaDataFile = new File(s.getAbsoluteFileName());
				final UberOptional<MetaDataRow> parent = findRow(metaDataFile.getParentFile());
				if (parent.isMissing()) {
					this.metaDataRows.put(metaDataFile, MetaDataRow.newInstance(s, this.colDefs));
				} else {
					parent.get().addChild(MetaDataRow.newInstance(s, this.colDefs));
				}
			}
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
		}
	}

	/**
	 * Load the selected script
	 * 
	 * @param row MetaDataRow
	 * @return a {@link SmartHostDef}
	 */
	private SmartHostDef loadSelectedScript(final MetaDataRow row) {
		// Reads the full definition from the row's metadata. A null result or any exception shows
		// an error dialog and returns null, and when the cause is an XSD validation error its
		// error list is logged as well.
		try {

			final SmartHostDefMetadata alg = row.getMetaData();

			final SmartHostDef hostDefinition = alg.readHostDef();
			if (hostDefinition != null) {
				return hostDefinition;
			}

			DialogFacade.alertError(this,
					"Unable to load host definition from meta data.",
					"Load Error");
		} catch (final Exception ex) {
			final Throwable t = ex.getCause();

			if (t instanceof XSDSchemaUtil.RBGMessageValidationException) {
				final XSDSchemaUtil.RBGMessageValidationException e = (XSDSchemaUtil.RBGMessageValidationException)t;
				this.logger.errorf(e, "Unable to load SmartHostDef");
				this.logger.errorf("Errors: %s", e.getErrors());
			} else {
				this.logger.errorf(ex, "Unable to load SmartHostDef");
			}

			DialogFacade.alertError(this,
					"The Custom Configuration could not be loaded from disk.  Please check the log for more details.",
					"Unable to load Custom Configuration");
		}
		return null;
	}

	/**
	 * Match view group
	 * 
	 * @param a         Annotation
	 * @param viewGroup global
	 * @return true if there is a match
	 */
	private boolean
			matchViewGroup(final AnnotationPresentation a, final String viewGroup) {
		// A wildcard on either side matches; otherwise the annotation's group must contain
		// viewGroup as a substring. Example: an annotation group of SA,CS matches both SA and CS,
		// while a group of only SA fails for CS.
		if (!"*".equals(a.viewGroup())
				&& !"*".equals(viewGroup)
				&& a.viewGroup().indexOf(viewGroup) == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Remove the row
	 * 
	 * @param row MetaDataRow
	 */
	private void removeRow(final MetaDataRow row) {
		this.table.removeRow(row);
	}

	/**
	 * Compare the current schema to the selected one.
	 *
	 * @param entry meta data
	 * @return true if the schemas match
	 */
	private boolean schemasMatch(final SmartHostDefMetadata entry) {
		// For the vendor schema checked below, every entry is accepted; otherwise the entry must
		// carry exactly the running schema version.
		final G2SSchemaVersion schemaVersion = GuiDataModelFacade.getSchemaVersion();
		if (schemaVersion.isVendor("GSA")) {
			// The Game Server Adapter is vendor mode, for now we will
			// not compare the schema of the metadata with the selected
			// version.

			return true;
		}

		// If this schema matches the system schema then we are good to go.

		return entry.getSchemaVersion().equals(schemaVersion);
	}

	/**
	 * Set the entry as the active one
	 * 
	 * @param entry  meta data
	 * @param silent silent operation means don't ask questions.
	 */
	private void setAsActive(final SmartHostDefMetadata entry, final boolean silent) {
		// Order of steps: check the entry, capture the previous active metadata for flushConfig,
		// check the schema, then update the banner, stepper and config, save, and finally
		// regenerate the platform configuration. An early return leaves the config untouched.
		if (entry == null) {
			this.logger.errorf("You tried to select an algorithm but no entry in the table was highlighted.  Please try again.");
			if (!silent) {
				DialogFacade.alertError(null,
						"You tried to select an algorithm but no entry in the table was highlighted.  Please try again.",
						"Selection Error.");
			}
			return;
		}

		// Save off current smart host definition

		SmartHostDefMetadata currentSmartHostDef = null;

		try {
			// A failed lookup leaves currentSmartHostDef null, which flushConfig treats as having
			// no previous algorithm.
			currentSmartHostDef =
					SmartHostDefMetadata.getInstance(this.scriptType,
							ConfigOptions.getConfig().getActiveStartupAlgorithm());
		} catch (final Exception e) {}

		// Is the schema of the entry we are trying to set match the
		// schema currently running in the application.

		if (!schemasMatch(entry)) {
			this.logger.errorf("You cannot select this algorithm.  The current schema is %s",
					GuiDataModelFacade.getSchemaVersion());
			if (!silent) {
				DialogFacade.alertError(null,
						"You cannot select this algorithm.  The current schema is "
								+ GuiDataModelFacade.getSchemaVersion(),
						"Incorrect Schema");
			}
			return;
		}

		this.bpActiveAlgorithm.setSubtitle(entry.getDescription());
		// A new algorithm always starts with step-through off in the checkbox, the stepper and the
		// saved config, and SBX mainline types cannot enable it.
		this.enableStepThrough.setEnabled(!entry.getSmartHostType()
				.isMainline("SBX"));
		this.enableStepThrough.setSelected(false); // New Algorithm - Default
													// stepping off
		updateStepper();
		ConfigOptions.getConfig().setEnableStepThrough(false);
		// The config stores the file name, the same value that dataUpdated compares against and
		// getAlgorithmName resolves.
		ConfigOptions.getConfig().setActiveStartupAlgorithm(entry.getFileName());
		ConfigOptions.getConfig().save();

		// Now, flush to configuration to exercise the new active
		// algorithm.
		flushConfig(currentSmartHostDef, entry, silent);
	}

	/**
	 * Set the description of the config
	 * 
	 * @param fileNameToUse  file name
	 * @param hostDefinition Host Definition
	 */
	private void setDescriptionOfNewConfig(final String fileNameToUse,
			final SmartHostDef hostDefinition) {
		// Example: sub/Test.xml becomes sub/Test, used as both description and summary, so the
		// folder path stays in the text.
		final String s = TextUtil.remove(fileNameToUse, ".xml");
		hostDefinition.getMetadata().setDescription(s);
		hostDefinition.getMetadata().setSummary(s);
	}

	/**
	 * Update row
	 * 
	 * @param row MetaDataRow
	 */
	private void updateRow(final MetaDataRow row) {
		// Table updates run on the event dispatch thread: directly when already on it, otherwise
		// queued with invokeLater, so callers on other threads do not touch Swing directly.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			this.table.updateRow(row);
		} else {
			javax.swing.SwingUtilities.invokeLater(() -> {
				PnlMetaData.this.table.updateRow(row);
			});
		}
	}

	/**
	 * Update the table
	 */
	private void updateTable() {
		// Gives the table a fresh list of the top-level rows, with child rows carried by their
		// parents. Column 0, File Name, keeps its configured width while the other columns are
		// fitted to their content.
		final List<MetaDataRow> rows = CollectionUtil.newArrayList("rows");
		rows.addAll(this.metaDataRows.values());
		this.table.setList(rows);
		for (int i = 1; i < this.table.getColumnCount(); i++) {
			TableUtils.autoResizeColumn(this.table, i);
		}
	}

	/**
	 * Blue bold label used as the tab strip's trailing component; implementing UIResource tags it
	 * the way Swing tags parts supplied by the look and feel.
	 */
	private static class TabTitle extends JLabel implements javax.swing.plaf.UIResource {

		/**
		 * Default serial version uid
		 */
		private static final long serialVersionUID = 1L;

		TabTitle(final String title) {
			setText(title);
			setForeground(Color.BLUE);
			setFont(FontFacade.STANDARD_BOLD);
		}
	}
}
