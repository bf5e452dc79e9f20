/*
 * Builds the entry form for a set-script command and turns it into a DownloadSetScript for a
 * target device. The constructor creates the controls through initComponent, which reads the
 * device's current package status and its package list. Changing the apply condition calls
 * checkDisableCondition, which rebuilds the disable-condition choices and resets both date
 * pickers. validateControl checks the form, and convertControlToPojo saves the control values,
 * numbers the chosen packages and builds the command. The packages list is the state this panel
 * shares with the package table tab.
 */
package com.caldanix.g2s.scope.gui.main.device.download;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.caldanix.common.gui.CommonGuiFacade;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.textfields.BoundPatternTextField;
import com.caldanix.common.gui.controls.textfields.BoundTextField;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.images.ImageMarker;
import com.caldanix.g2s.scope.engine.devices.RgsDownloadDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.device.G2sAuthorizeItemImpl;
import com.caldanix.g2s.scope.gui.main.device.PnlAuthItemTable;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptPackageCommandStatusImpl;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript;
import com.caldanix.gsa.g2s.commands.download.DownloadSetScript.PackageInstruction;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItem;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptModuleCommandStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.download.DownloadScriptSystemCommandStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetScriptForPackage extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	/**
	 * Minute offsets from now for the default times: the start picker shows the current time and
	 * the end picker ten minutes later.
	 */
	private static final int END_DATE = 10;
	private static final int HEIGHT2 = 700;
	/**
	 * Length bounds for the package ID field; 64 equals the longest string its pattern allows, 3 +
	 * 1 + 60 characters.
	 */
	private static final int PACKAGE_ID_MAX_LENGTH = 64;
	private static final int PACKAGE_ID_MIN_LENGTH = 1;
	/**
	 * The reason code may be left empty (minimum 0) and is capped at 10 characters.
	 */
	private static final int REASON_CODE_MAX_LENGTH = 10;
	private static final int REASON_CODE_MIN_LENGTH = 0;
	private static final long serialVersionUID = 1L;
	private static final int START_DATE = 0;
	private static final int WIDTH2 = 600;
	private JComboBox<ApplyCondition> applyCondition;
	private PnlAuthItemTable authItemTable;
	private JComboBox<DisableCondition> disableCondition;
	/**
	 * The constructor's device as an RgsDownloadDevice; initComponent reads its package status and
	 * package list.
	 */
	private final RgsDownloadDevice downloadDevice;
	private DateComboBox endDateTime;
	private BoundPatternTextField packageId;
	/**
	 * Package instructions chosen in the Packages tab; the same list object is given to
	 * PnlMutiPackageTable, and this class never adds to it, so its entries come from that table.
	 */
	private final List<PackageInstruction> packages;
	private final String positiveButton;
	private BoundTextField reasonCode;
	private NumericIntegerSpinner scriptId;
	private DateComboBox startDateTime;

	/**
	 * Opens the panel on its own in a 600 by 700 test harness window, with no device.
	 */
	public static void main(final String[] args) {
		CommonGuiFacade.init();
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		CaldanixImageFactory.registerSearchLocation(ImageMarker.class);
		final PnlSetScriptForPackage imp = new PnlSetScriptForPackage(null);
		imp.executeHarness("Set Script For Package", WIDTH2, HEIGHT2);
	}

	@ClassUtil.NewInstanceConstructor
	public PnlSetScriptForPackage(final AbstractDevice device) {
		this("Send Command", device);
	}

	public PnlSetScriptForPackage(final String positiveButton, final AbstractDevice device) {
		super(device, DownloadSetScript.class);
		this.positiveButton = positiveButton;
		// The cast goes through Object to reach RgsDownloadDevice, whose download-specific status
		// and package lookups initComponent needs.
		downloadDevice = (RgsDownloadDevice)(Object)device;
		// The list must exist before initComponent runs, because it is handed to the package table
		// there.
		packages = new ArrayList<PackageInstruction>();
		initComponent();
	}

	@Override
	public String getPositiveButtonText() {
		return positiveButton;
	}

	@Override
	public boolean validateControl() {
		if (!super.validateControl()) {
			return false;
		}
		if (!packageId.validateValue(this)) {
			return false;
		}
		if (packages.isEmpty()) {
			DialogFacade.alertError(this, "You must specify at least one package to install.", "Missing Data");
			return false;
		}
		if (!reasonCode.validateValue(this)) {
			return false;
		}
		return true;
	}

	/**
	 * Runs each time the apply condition combo fires an action. Both date pickers are reset to now
	 * and to now plus ten minutes on every change, so any earlier date the user picked is
	 * replaced.
	 */
	protected void checkDisableCondition() {
		disableCondition.removeAllItems();

		final Calendar startDate = DateUtil.newInstance();
		startDate.add(Calendar.MINUTE, START_DATE);
		startDateTime.setDate(startDate.getTime());

		final Calendar endDate = DateUtil.newInstance();
		endDate.add(Calendar.MINUTE, END_DATE);
		endDateTime.setDate(endDate.getTime());

		// With DISABLE, every disable condition except NONE is offered and the dates become
		// editable; any other apply condition offers only NONE and locks the dates and the choice.
		if (applyCondition.getSelectedItem() == ApplyCondition.DISABLE) {
			for (final DisableCondition dc : DisableCondition.values()) {
				if (dc != DisableCondition.NONE) {
					disableCondition.addItem(dc);
				}
			}
			disableCondition.setEnabled(true);
			startDateTime.setEnabled(true);
			endDateTime.setEnabled(true);
		} else {
			disableCondition.addItem(DisableCondition.NONE);
			disableCondition.setSelectedItem(DisableCondition.NONE);
			disableCondition.setEnabled(false);
			startDateTime.setEnabled(false);
			endDateTime.setEnabled(false);
		}
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		setParamValue("Apply Condition", applyCondition);
		setParamValue("Disable Condition", disableCondition);
		setParamValue("Start Date/Time", startDateTime);
		setParamValue("End Date/Time", endDateTime);
		setParamValue("Reason Code", reasonCode);
		setParamValue("Script ID", scriptId);
		saveParams();

		final ApplyCondition ac = (ApplyCondition)applyCondition.getSelectedItem();
		final DisableCondition dc = (DisableCondition)disableCondition.getSelectedItem();
		final Calendar st = startDateTime.getDate() == null ? null : DateUtil.newInstance(startDateTime.getDate());
		final Calendar et = endDateTime.getDate() == null ? null : DateUtil.newInstance(endDateTime.getDate());
		final Collection<G2sAuthorizeItemImpl> ai = authItemTable.getList();
		final String rc = reasonCode.getText();
		final int sid = scriptId.getCurrentValue();

		final List<DownloadScriptPackageCommandStatusImpl> packageCommandStatuses = new ArrayList<DownloadScriptPackageCommandStatusImpl>();

		// Packages are numbered from 1 in list order, so three chosen packages become entries 1, 2
		// and 3.
		int count = 1;
		for (final PackageInstruction pi : packages) {
			packageCommandStatuses.add(new DownloadScriptPackageCommandStatusImpl(count++, pi));
		}
		// Module and system command lists are sent empty; this form fills in only the package
		// entries.
		final List<DownloadScriptModuleCommandStatus> moduleCommandStatuses = new ArrayList<DownloadScriptModuleCommandStatus>();
		final List<DownloadScriptSystemCommandStatus> systemCommandStatuses = new ArrayList<DownloadScriptSystemCommandStatus>();

		return new DownloadSetScript(targetDevice, sid, st, et, dc, ac, rc, convert(ai), packageCommandStatuses,
			moduleCommandStatuses, systemCommandStatuses);
	}

	/**
	 * Copies the table's authorizing items into a new list typed by the interface, keeping their
	 * iteration order; an empty table gives an empty list.
	 */
	private Collection<? extends G2sAuthorizeItem> convert(final Collection<G2sAuthorizeItemImpl> authItems) {
		final List<G2sAuthorizeItem> result = new ArrayList<G2sAuthorizeItem>();
		for (final G2sAuthorizeItemImpl authItem : authItems) {
			result.add(authItem);
		}
		return result;
	}

	/**
	 * Builds the controls, reads the device's package data and lays out the form, with the labeled
	 * fields on top and the Packages and Authorizing Host tabs in the centre.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());

		startDateTime = new DateComboBox();
		startDateTime.setTimeDisplayed(true);
		startDateTime.setFormat(DateFormat.getDateTimeInstance());
		startDateTime.setName("Start Date Time : ");
		final Calendar startDate = DateUtil.newInstance();
		startDate.add(Calendar.MINUTE, START_DATE);
		startDateTime.setDate(startDate.getTime());

		endDateTime = new DateComboBox();
		endDateTime.setTimeDisplayed(true);
		endDateTime.setFormat(DateFormat.getDateTimeInstance());
		endDateTime.setName("End Date Time : ");
		final Calendar endDate = DateUtil.newInstance();
		endDate.add(Calendar.MINUTE, END_DATE);
		endDateTime.setDate(endDate.getTime());

		applyCondition = createJComboBox(ApplyCondition.class, ApplyCondition.IMMEDIATE, "Apply Condition : ",
			"Apply Condition");
		disableCondition = createJComboBox(DisableCondition.class, DisableCondition.NONE, "Disable Condition : ",
			"Disable Condition");
		// Registered only after both combo boxes exist, because checkDisableCondition uses them
		// along with the date pickers.
		applyCondition.addActionListener(e -> checkDisableCondition());

		reasonCode =
		createBoundTextField("Reason Code : ", "Reason Code", "", REASON_CODE_MIN_LENGTH, REASON_CODE_MAX_LENGTH,
			"Reason Code");

		packageId =
		createBoundPatternTextField("Package ID : ", "Package ID", "RBG_package1",
			"[A-Z0-9]{3}_[ !\"#$%&'()*+,\\-\\./0-9:;<=>\\?@A-Z\\[\\\\\\]\\^_`a-z{\\|}~]{1,60}",
			PACKAGE_ID_MIN_LENGTH, PACKAGE_ID_MAX_LENGTH, "Package ID");

		final DownloadPackageStatus packageStatus = downloadDevice.getDownloadPackageStatus();
		// A package already known on the device replaces the default package ID.
		if (packageStatus != null) {
			packageId.setText(packageStatus.getStatus().getPackageId());
		}
		// The first script ID comes from the sequence generator under the key "scriptId"; the
		// spinner accepts 1 up to Integer.MAX_VALUE in steps of 1.
		final int initScriptId = SequenceGenerator.getNextSequenceNumberAsInt("scriptId");
		scriptId = createNumericIntegerSpinner("Script ID : ", initScriptId, 1, Integer.MAX_VALUE, 1);

		final JTabbedPane tabs = new JTabbedPane();
		final PnlMutiPackageTable multiPack = new PnlMutiPackageTable(packages, downloadDevice.getPackages());
		authItemTable = new PnlAuthItemTable();
		tabs.add("Packages", multiPack);
		tabs.add("Authorizing Host", authItemTable);

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, new Component[]{
			scriptId, reasonCode, disableCondition, startDateTime, endDateTime, applyCondition});
		this.add(lcp, BorderLayout.NORTH);
		this.add(tabs, BorderLayout.CENTER);
	}
}
