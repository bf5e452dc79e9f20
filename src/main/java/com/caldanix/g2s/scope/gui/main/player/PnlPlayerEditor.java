/*
 * Provides the tabbed dialog content for creating or editing one player, and writes the edits back
 * into that same player object. The constructor builds all tabs at once. validateControl checks a
 * new player's ID number and Player ID against the player service. populateFields has each
 * subpanel copy its controls into the shared player, then replaces the IP user record and, for
 * employees, the employee record. Without a player service API the panel shows only an error
 * label, and validateControl always returns false.
 */
package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.annotations.editor.PnlGenericPropertyEditor2;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.smarthost.v1.services.employee.EmployeeDatabase.EmployeeDatabaseRecord;
import com.caldanix.g2s.smarthost.v1.services.ipdatabase.IpDatabase.IpUserRecord;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.types.G2sIdNumber;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeActivityCode;
import com.caldanix.gsa.g2s.datamodel.bindings.employee.EmployeeDeviceProfile.EmployeeAuthenticationDevice;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;

/**
 * Edits a player's information.
 */
public class PnlPlayerEditor extends JPanel implements InterfaceDialogable {
	private static final long serialVersionUID = 1L;
	private PnlGenericPropertyEditor2 employee;
	private PnlPlayerInformation info;
	private PnlGenericPropertyEditor2 ip;
	/**
	 * True when the player is being created; it turns on the duplicate checks in validateControl
	 * and starts the IP and employee editors empty instead of from the player's stored records.
	 */
	private final boolean isNew;
	/**
	 * Shared with every subpanel, which all read their starting values from it and write back into
	 * it, so saving changes this object in place.
	 */
	private final CaldaNixPlayer player;
	private final PlayerServiceApi playerServiceApi;
	private PnlPlayerRatingInformation rating;
	private PnlPlayerSmartCardInformation smartCard;
	private JTabbedPane tabs;
	private PnlPlayerWatInformation wat;

	public PnlPlayerEditor(final CaldaNixPlayer player, final PlayerServiceApi playerServiceApi, final boolean isNew) {
		this.player = player;
		this.playerServiceApi = playerServiceApi;
		this.isNew = isNew;

		// A null API is only logged here; initComponent then shows an error label in place of the
		// tabs, and validateControl refuses to validate.
		if (this.playerServiceApi == null) {
			LoggerFacade.errorf("PnlPlayerEditor was passed a null Player Service API. This is not a good thing.", new Object[] {});
		}

		initComponent();
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl() {
		return this;
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Save";
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Player Editor";
	}

	/**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#populateFields()
	 */
	@Override
	public void populateFields() {
		info.populateFields();
		rating.populateFields();
		wat.populateFields();
		smartCard.populateFields();

		// constituteEntry builds a record from the IP editor's fields, and that record replaces
		// the player's IP user record as a whole rather than merging into it.
		final IpUserRecord record = (IpUserRecord) ip.constituteEntry();
		player.setIpUserRecord(record);

		// Only employee players get an employee editor in initComponent, so only they have their
		// employee record rebuilt from it.
		if (player.getIdType() == IdType.EMPLOYEE) {
			final EmployeeDatabaseRecord employeeRecord = (EmployeeDatabaseRecord) employee.constituteEntry();
			player.setEmployeeRecord(employeeRecord);
		}
	}

	/**
	 * Validate that no other user has the same ID or Player ID.
	 *
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		if (playerServiceApi == null) {
			DialogFacade.alertError(this, "An internal error prevents the saving of this player information.", "Internal Error");
			return false;
		}

		/**
		 * Check if it exists only if we've got a new record. If we're changing the ID or Player ID of an existing
		 * record, let the person who did that sort it out.
		 */
		if (isNew) {
			// The checks run in order and stop at the first clash, so a matching ID number is
			// reported before any Player ID lookup is made.
			if (playerServiceApi.getPlayer(new G2sIdNumber(info.getIdNumber(), IdReaderType.MAGNETIC_CARD), false) != null) {
				DialogFacade.alertError(this, "A Player already exists with ID Number " + info.getIdNumber() + ".  Please change the ID Number to something unique.",
						"Duplicate Player");
				return false;
			}

			if (playerServiceApi.getPlayerByPlayerId(info.getPlayerId()) != null) {
				DialogFacade.alertError(this, "A Player already exists with Player ID " + info.getPlayerId() + ".  Please change the Player ID to something unique.",
						"Duplicate Player");
				return false;
			}
		}

		return true;
	}

	/**
	 * This is called after the Main Panel has been created, but before it's been added to "this"
	 *
	 * @param mainTab
	 */
	protected void addExtraTabs(final JTabbedPane mainTab) {

	}

	/**
	 * Returns null when the panel was built without a player service API, because initComponent
	 * returns before creating the tabs.
	 */
	protected JTabbedPane getTabs() {
		return tabs;
	}

	/**
	 * Copies the field values back to the player, building the employee record from the given device.
	 *
	 * @param employeeDevice
	 */
	void populateFields(final EmployeeDevice employeeDevice) {
		// Same copy-back as populateFields(), except the employee record is built from the given
		// device's profile instead of from the employee editor.
		info.populateFields();
		rating.populateFields();
		wat.populateFields();
		smartCard.populateFields();

		final IpUserRecord record = (IpUserRecord) ip.constituteEntry();
		player.setIpUserRecord(record);

		if (player.getIdType() == IdType.EMPLOYEE) {
			// The first argument is the ID number prefixed with E-, so ID number 1001 gives
			// E-1001; reader type and ID number come from the player as info.populateFields just
			// set them.
			final EmployeeDatabaseRecord employeeRecord =
					new EmployeeDatabaseRecord("E-" + player.getIdNumber(), player.getIdReaderType(), player.getIdNumber());

			// add the records
			final Set<String> activityGroups = CollectionUtil.newSet("activityGroups", String.class);

			// Collecting groups into a set first adds each group once: activity codes in groups A,
			// A and B add only groups A and B.
			for (final EmployeeActivityCode activityCode : employeeDevice.getProfile().getActivityCodes()) {
				activityGroups.add(activityCode.getActivityGroup());
			}

			for (final String activityGroup : activityGroups) {
				employeeRecord.addEmployeeActivityGroup(activityGroup);
			}

			// Each authentication device in the profile adds one required device of its reader
			// type, with the same fixed second value for all of them.
			for (final EmployeeAuthenticationDevice authenticationDevice : employeeDevice.getProfile().getAuthenticationDevices()) {
				employeeRecord.addRequiredDevice(authenticationDevice.getIdReaderType(), "1234");
			}

			player.setEmployeeRecord(employeeRecord);
		}
	}

	private void initComponent() {
		setLayout(new BorderLayout());

		// Returning here leaves tabs and every subpanel null, so only the error label is shown.
		if (playerServiceApi == null) {
			final JLabel label = new JLabel("An internal error has occurred.  You cannot created/edit players at this time.");
			add(label, BorderLayout.CENTER);
			return;
		}

		tabs = new JTabbedPane();

		info = new PnlPlayerInformation(player, isNew);
		rating = new PnlPlayerRatingInformation(player);
		wat = new PnlPlayerWatInformation(player);
		// The smart card panel is built for every player even though its tab appears only for
		// smart card readers, so populateFields can always call it.
		smartCard = new PnlPlayerSmartCardInformation(player);

		// A new player gets an empty IP editor; an existing one starts from its stored record, and
		// applyCurrentValues loads that record into the editor's fields.
		if (isNew) {
			ip = new PnlGenericPropertyEditor2(IpUserRecord.class, "", "");
		} else {
			ip = new PnlGenericPropertyEditor2(IpUserRecord.class, player.getIpUserRecord(), "", "");
			ip.applyCurrentValues();
		}

		if (player.getIdType() == IdType.EMPLOYEE) {
			if (isNew) {
				employee = new PnlGenericPropertyEditor2(EmployeeDatabaseRecord.class, "", "");
			} else {
				employee = new PnlGenericPropertyEditor2(EmployeeDatabaseRecord.class, player.getEmployeeRecord(), "", "");
				employee.applyCurrentValues();
			}
		}

		// Tab order is fixed: the four common tabs, then Smart Card and Employee when they apply,
		// then any tabs added by addExtraTabs.
		tabs.add("Player Information", info);
		tabs.add("Rating Information", rating);
		tabs.add("WAT Accounts", wat);
		tabs.add("Informed Player", ip);

		if (player.getIdReaderType() == IdReaderType.SMART_CARD) {
			tabs.add("Smart Card", smartCard);
		}

		if (player.getIdType() == IdType.EMPLOYEE) {
			tabs.add("Employee", employee);
		}

		// Give the implementor a chance to add their own content.
		addExtraTabs(tabs);

		// The tabs are attached only after addExtraTabs, which keeps that hook's contract of
		// running before the pane is added to this panel.
		add(tabs, BorderLayout.CENTER);
	}
}
