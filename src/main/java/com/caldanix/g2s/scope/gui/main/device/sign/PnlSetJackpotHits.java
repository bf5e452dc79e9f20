/*
 * Lets a user build, edit and remove a table of jackpot-hit records, then turns that table into a
 * SignSetJackpotHits command for a device. One list holds the records. It is both the data behind
 * the PnlBasicTable and the payload handed to the command, so every add, edit and delete changes
 * that list and then calls fireUpdate to refresh the view. Records are edited in a RecordEditor
 * dialog split into End Client, Jackpot and Player tabs. Its widgets are seeded from a record and,
 * on a positive result, read back into a fresh record that is either copied onto the edited row or
 * appended. The protected constructor skips initComponents, so a subclass that uses it must call
 * initComponents itself.
 */
package com.caldanix.g2s.scope.gui.main.device.sign;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideTabbedPane;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHits;
import com.caldanix.gsa.g2s.core.enums.G2sClientType;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.JackpotStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * Command tile whose content is the editable hit list. The public constructor fixes the command
 * class to SignSetJackpotHits and builds the UI. The protected one only passes a command class and
 * device up, which lets a subclass override initComponents and still have it run once, from its
 * own constructor.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetJackpotHits extends CommandTilePanel implements InterfaceDialogable, ConvertedToUseFilingCabinet {

	/**
     * @param device
     */
	@ClassUtil.NewInstanceConstructor
	public PnlSetJackpotHits(AbstractDevice device) {
	    this(SignSetJackpotHits.class, device);
		initComponents();
	}

	/**
     * @param clazz
     * @param device
     */
    protected PnlSetJackpotHits(Class<? extends AbstractG2SCommand> clazz, AbstractDevice device) {
	    super(device, clazz);
    }

    /**
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		// The panel-level check always passes, so an empty list is accepted; per-record checks
		// happen only inside the record editor dialog.
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Passes the list that backs the table, not a copy taken here, so the command is built
		// from whatever rows the table holds at conversion time.
		return new SignSetJackpotHits(targetDevice, list);
	}

	/**
	 * @return Returns the list.
	 */
	protected List<? extends JackpotStatus> getValues() {
		// Exposes the same list instance the table and the command use; PnlSetJackpotHitsMulticast
		// reads it to build its own command.
		return list;
	}

    /**
     * Created in initComponents and shared by reference with the table; it is null until
     * initComponents runs, so convertControlToPojo and getValues depend on that call having
     * happened first.
     */
    private List<JackpotStatusImpl> list;
	/**
	 * Only touched by dirty, which checks for null, so the buttons work whether or not a save
	 * button has been attached.
	 */
	private volatile JButton saveButton;
    /**
     * Wraps list; after any change to list, table.getTable().fireUpdate() is called so the view
     * matches the data.
     */
    private PnlBasicTable table;



	/**
	 * Builds the add/edit/remove button row and the table over list. Edit and Remove start
	 * disabled and follow the table selection, and each of the three buttons also runs dirty on
	 * click. Everything goes into an inner panel placed at CENTER, leaving NORTH of this panel
	 * free for subclasses such as the multicast variant.
	 */
	protected void initComponents() {

		setLayout(new BorderLayout(5, 5));

		JButton addButton = ButtonFacade.getStockButtonById(108, e -> doAdd(), "Add");
		// A second listener, so each click marks the tile dirty in addition to running the stock
		// action.
		addButton.addActionListener(e -> dirty());

		final JButton editButton = ButtonFacade.getStockButtonById(110, e -> doEdit(), "Edit");
		editButton.setEnabled(false);
		editButton.addActionListener(e -> dirty());

		final JButton deleteButton = ButtonFacade.getStockButtonById(109, e -> doDelete(), "Remove");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(e -> dirty());

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(addButton);
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);

		// The list must exist before the table is constructed, because the table is given this
		// exact instance as its data.
		list = CollectionUtil.newArrayList("list");

		table = new PnlBasicTable(JackpotStatusImpl.class, list);
		table.setPreferredSize(new Dimension(640, 200));

		JScrollPane deviceScroll = new JScrollPane(table);

		// Selection drives the buttons: a selected row enables Edit and Remove, and no selection
		// disables both. This is why doEdit and doDelete are normally reached with a row selected.
		table.getTable().getTable().getSelectionModel().addListSelectionListener(e -> {
            final JackpotStatusImpl record = getSelectedRecord();
            if (record != null) {
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
            } else {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);

            }
        });

		table.getTable().setMouseListener(new MouseAdapter() {
			/** {@inheritDoc} */
			@Override
			public void mouseClicked(MouseEvent e) {

				//
				// handle double click on table
				//
				if (e.getClickCount() == 2) {
					// Going through the button rather than calling doEdit runs both of its
					// listeners, so a double click also marks the tile dirty.
					editButton.doClick();
				}
			}
		});


		JPanel main = new JPanel(new BorderLayout(5, 5));

		// Buttons are pinned to the right above the scrolling table.
		main.add(LayoutHelper.pinToEast(buttonPanel), BorderLayout.NORTH);
		main.add(deviceScroll, BorderLayout.CENTER);

		add(main, BorderLayout.CENTER);

	}

	/**
	 * Enables saveButton if one has been set; otherwise it does nothing.
	 */
	void dirty() {
		if (saveButton != null) {
			saveButton.setEnabled(true);
		}
	}

	void doAdd() {
		// A new record starts with the defaults set in the JackpotStatusImpl constructor, and
		// those defaults seed the editor's widgets.
		JackpotStatusImpl record = new JackpotStatusImpl();
		editRecord(record, true);
	}

	void doDelete() {
		// Nothing is removed if the user declines; on yes, the selected record is removed from the
		// shared list and the table is refreshed from it.
		if (DialogFacade.askQuestion(this, "Are you sure you want delete this entry?", "Delete entry")) {
			list.remove(getSelectedRecord());
			table.getTable().fireUpdate();
		}
	}

	void doEdit() {
		// The null check guards against being called with no row selected.
		JackpotStatusImpl record = getSelectedRecord();
		if (record != null) {
			editRecord(record, false);
		}
	}

	JackpotStatusImpl getSelectedRecord() {
		// The cast holds because the table is built over list, which only ever receives
		// JackpotStatusImpl objects.
		return (JackpotStatusImpl) table.getTable().getSelectedObject();
	}

	/**
	 * The record is never changed until the dialog ends positively. Until then the changes live
	 * only in the widgets, and getRecord then builds a fresh record from them. For an edit, update
	 * copies those values onto the row already in the list, so the same object stays in place; for
	 * an add, the fresh copy itself is appended. Cancelling leaves the list and table unchanged.
	 */
	private void editRecord(final JackpotStatusImpl record, final boolean addRecord) {
		RecordEditor editor = new RecordEditor(record);
		DlgGenericDialog dlg = new DlgGenericDialog(editor, null, false);

		dlg.loadAndGo(this);
		if (dlg.isResultPositive()) {
			final JackpotStatusImpl updatedRecord = editor.getRecord();
			// In the add case, record is not in the list; the list receives updatedRecord, which
			// carries the same values.
			record.update(updatedRecord);
			if (addRecord) {
				list.add(updatedRecord);
			}
			// Refresh is needed in both cases: an edit mutates a row object in place, and an add
			// grows the list.
			table.getTable().fireUpdate();

		}
	}


	/**
	 * Root Record.
	 *
	 */
	public class JackpotStatusImpl implements JackpotStatus {

		// End Client
		private String assetId;
		private String assetLocation;
		private String endClientId;
		private G2sClientType endClientType = G2sClientType.EGM;
		/**
		 * Not set by the constructor, so it starts null; the End Client tab shows it as an empty
		 * field, and a saved edit stores the field's text.
		 */
		private String floorLoc;

		// Jackpot
		private int controllerId;
		private String jackpotSystem;
		private int levelId;
		private long jackpotId;
		private boolean consolation;
		/**
		 * Read through getValue when seeding JackpotEditor, so it must be non-null whenever a
		 * record is edited.
		 */
		private G2sMeterValue jackpotHitAmt;
		private String jackpotHitText;
		private long jackpotHitSeq;
		/**
		 * Held by reference, and update copies the reference rather than cloning the Calendar.
		 */
		private Calendar hitDateTime;

		// Player
		private IdReaderType idReaderType;
		private String idNumber;
		private String playerId;

	    /**
	     * Defaults for a new row: a fixed end client ID, empty asset fields, jackpot system
	     * jackpot-1, zero controller, level and jackpot ids, a zero amount, reader type magnetic
	     * card, and fixed ID number and player values. floorLoc and jackpotHitSeq are not set
	     * here, so they start as null and 0; endClientType starts as EGM from its field
	     * initializer.
	     */
	    JackpotStatusImpl() {
	        super();
	        endClientId = EgmId.getInstance("RBG_1234").getValue();
	        assetId = "";
	        assetLocation = "";
	        jackpotSystem = "jackpot-1";
	        controllerId = 0;
	        levelId = 0;
	        consolation = false;
	        jackpotHitAmt = G2sMeterValue.ZERO;
	        jackpotHitText = "";
	        hitDateTime = DateUtil.newInstance();
	        idReaderType = IdReaderType.MAGNETIC_CARD;
	        idNumber = "1234";
	        playerId = "P-1234";
        }

	    /** {@inheritDoc} */
		@Override
		public String getAssetId() {
			return assetId;
		}

		/** {@inheritDoc} */
		@Override
		public String getAssetLocation() {
			return assetLocation;
		}

		/** {@inheritDoc} */
		@Override
		public int getControllerId() {
			return controllerId;
		}

		/** {@inheritDoc} */
		@AnnotationPresentation(name = "End Client ID", columnIndex = 1)
		@Override
		public String getEndClientId() {
			// This getter and three others carry AnnotationPresentation metadata naming a column
			// and index: End Client ID 1, Jackpot System 2, Jackpot ID 3 and Player ID 4. The
			// remaining getters have no such annotation.
			return endClientId;
		}

		/** {@inheritDoc} */
		@Override
		public G2sClientType getEndClientType() {
			return endClientType;
		}

		/** {@inheritDoc} */
		@Override
		public String getFloorLoc() {
			return floorLoc;
		}

		/** {@inheritDoc} */
		@Override
		public Calendar getHitDateTime() {
			return hitDateTime;
		}

		/** {@inheritDoc} */
		@Override
		public String getIdNumber() {
			return idNumber;
		}

		/** {@inheritDoc} */
		@Override
		public IdReaderType getIdReaderType() {
			return idReaderType;
		}

		/** {@inheritDoc} */
		@Override
		public G2sMeterValue getJackpotHitAmt() {
			return jackpotHitAmt;
		}

		/** {@inheritDoc} */
		@Override
		public long getJackpotHitSeq() {
			return jackpotHitSeq;
		}

		/** {@inheritDoc} */
		@Override
		public String getJackpotHitText() {
			return jackpotHitText;
		}

		/** {@inheritDoc} */
		@AnnotationPresentation(name = "Jackpot ID", columnIndex = 3)
		@Override
		public long getJackpotId() {
			return jackpotId;
		}

		/** {@inheritDoc} */
		@AnnotationPresentation(name = "Jackpot System", columnIndex = 2)
		@Override
		public String getJackpotSystem() {
			return jackpotSystem;
		}

		/** {@inheritDoc} */
		@Override
		public int getLevelId() {
			return levelId;
		}

		/** {@inheritDoc} */
		@AnnotationPresentation(name = "Player ID", columnIndex = 4)
		@Override
		public String getPlayerId() {
			return playerId;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isConsolation() {
			return consolation;
		}

		/**
		 * @param assetId the assetId to set
		 */
		public void setAssetId(String assetId) {
			this.assetId = assetId;
		}

		/**
		 * @param assetLocation the assetLocation to set
		 */
		public void setAssetLocation(String assetLocation) {
			this.assetLocation = assetLocation;
		}

		/**
		 * @param consolation the consolation to set
		 */
		public void setConsolation(boolean consolation) {
			this.consolation = consolation;
		}

		/**
		 * @param controllerId the controllerId to set
		 */
		public void setControllerId(int controllerId) {
			this.controllerId = controllerId;
		}

		/**
		 * @param endClientId the endClientId to set
		 */
		public void setEndClientId(String endClientId) {
			this.endClientId = endClientId;
		}

		/**
		 * @param endClientType the endClientType to set
		 */
		public void setEndClientType(G2sClientType endClientType) {
			this.endClientType = endClientType;
		}

		/**
		 * @param floorLoc the floorLoc to set
		 */
		public void setFloorLoc(String floorLoc) {
			this.floorLoc = floorLoc;
		}

		/**
		 * @param hitDateTime the hitDateTime to set
		 */
		public void setHitDateTime(Calendar hitDateTime) {
			this.hitDateTime = hitDateTime;
		}

		/**
		 * @param idNumber the idNumber to set
		 */
		public void setIdNumber(String idNumber) {
			this.idNumber = idNumber;
		}

		/**
		 * @param idReaderType the idReaderType to set
		 */
		public void setIdReaderType(IdReaderType idReaderType) {
			this.idReaderType = idReaderType;
		}

		/**
		 * @param jackpotHitAmt the jackpotHitAmt to set
		 */
		public void setJackpotHitAmt(G2sMeterValue jackpotHitAmt) {
			this.jackpotHitAmt = jackpotHitAmt;
		}

		/**
		 * @param jackpotHitSeq the jackpotHitSeq to set
		 */
		public void setJackpotHitSeq(long jackpotHitSeq) {
			this.jackpotHitSeq = jackpotHitSeq;
		}

		/**
		 * @param jackpotHitText the jackpotHitText to set
		 */
		public void setJackpotHitText(String jackpotHitText) {
			this.jackpotHitText = jackpotHitText;
		}

		/**
		 * @param jackpotId the jackpotId to set
		 */
		public void setJackpotId(long jackpotId) {
			this.jackpotId = jackpotId;
		}

		/**
		 * @param jackpotSystem the jackpotSystem to set
		 */
		public void setJackpotSystem(String jackpotSystem) {
			this.jackpotSystem = jackpotSystem;
		}

		/**
		 * @param levelId the levelId to set
		 */
		public void setLevelId(int levelId) {
			this.levelId = levelId;
		}

		/**
		 * @param playerId the playerId to set
		 */
		public void setPlayerId(String playerId) {
			this.playerId = playerId;
		}

		/**
		 * @param other the record whose values are copied
		 */
		void update(JackpotStatusImpl other) {
			// Copies all seventeen fields from other through the setters, changing this record in
			// place. Reference-typed values such as the Calendar and the meter value end up shared
			// between both records, not cloned.
			setEndClientType(other.getEndClientType());
			setEndClientId(other.getEndClientId());
			setFloorLoc(other.getFloorLoc());
			setAssetId(other.getAssetId());
			setAssetLocation(other.getAssetLocation());
			setJackpotSystem(other.getJackpotSystem());
			setControllerId(other.getControllerId());
			setLevelId(other.getLevelId());
			setJackpotId(other.getJackpotId());
			setConsolation(other.isConsolation());
			setJackpotHitAmt(other.getJackpotHitAmt());
			setJackpotHitText(other.getJackpotHitText());
			setJackpotHitSeq(other.getJackpotHitSeq());
			setHitDateTime(other.getHitDateTime());
			setIdReaderType(other.getIdReaderType());
			setIdNumber(other.getIdNumber());
			setPlayerId(other.getPlayerId());
		}

	}

	/**
	 * Dialog content for one record. Three tab editors are seeded from the given record at
	 * construction, and their values are only read back through getRecord; this class never writes
	 * to the record it was given.
	 */
	private class RecordEditor extends JPanel implements InterfaceDialogable {
		private EndClientEditor endClient;
		private JackpotEditor jackpot;
		private PlayerEditor player;
		private JideTabbedPane tabs;

		RecordEditor(JackpotStatusImpl record) {
			initComponent(record);
		}

		/** {@inheritDoc} */
		@Override
		public JComponent getMainControl() {
			return this;
		}

		/** {@inheritDoc} */
		@Override
		public String getPositiveButtonText() {
			return "Save";
		}

		/**
		 * Builds a new JackpotStatusImpl from the current widget values of all three tabs, setting
		 * all seventeen fields. For example, if only End Client ID was changed to E-7, the result
		 * carries E-7 plus whatever the untouched widgets still hold from seeding.
		 */
		public JackpotStatusImpl getRecord() {
			JackpotStatusImpl record = new JackpotStatusImpl();
			record.setEndClientType(endClient.getEndClientType());
			record.setEndClientId(endClient.getEndClientId());
			record.setFloorLoc(endClient.getFloorLoc());
			record.setAssetId(endClient.getAssetId());
			record.setAssetLocation(endClient.getAssetLocation());
            record.setJackpotSystem(jackpot.getJackpotSystem());
            record.setControllerId(jackpot.getControllerId());
            record.setLevelId(jackpot.getLevelId());
            record.setJackpotId(jackpot.getJackpotId());
            record.setConsolation(jackpot.isConsolation());
            record.setJackpotHitAmt(jackpot.getJackpotHitAmt());
            record.setJackpotHitText(jackpot.getJackpotHitText());
			record.setJackpotHitSeq(jackpot.getJackpotHitSeq());
			record.setHitDateTime(jackpot.getHitDateTime());
			record.setIdReaderType(player.getIdReaderType());
			record.setIdNumber(player.getIdNumber());
			record.setPlayerId(player.getPlayerId());
			return record;
		}

		/** {@inheritDoc} */
		@Override
		public String getTitle() {
			return "Jackpot Hit";
		}

		/**
		 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
		 */
		@Override
		public boolean validateControl() {
			// Only the End Client tab is consulted. A blank End Client ID makes this return false,
			// while the Jackpot and Player tabs' own checks are not called here.
			return endClient.validateControl();
		}

		/**
		 * All three editors receive the same record, and each seeds its own fields from it; tabs
		 * appear in the order End Client, Jackpot, Player.
		 */
		private void initComponent(JackpotStatusImpl record) {

			setLayout(new BorderLayout(5, 5));

			endClient = new EndClientEditor(record);
			jackpot = new JackpotEditor(record);
			player = new PlayerEditor(record);
			tabs = new JideTabbedPane();
			tabs.add("End Client", endClient);
			tabs.add("Jackpot", jackpot);
			tabs.add("Player", player);

			add(tabs, BorderLayout.CENTER);
		}

		////////////////////////////////////////////////////////////////////////////////
        //
        // INNER CLASSES
        //
        //
		////////////////////////////////////////////////////////////////////////////////


		private class EndClientEditor extends JPanel implements InterfaceDialogable {
			/**
			 * Widgets for the end-client fields; the getters below return their current contents,
			 * not the seeded record's values.
			 */
			private JTextField assetId;
			private JTextField assetLocation;
			private JTextField endClientId;
			private JComboBox<G2sClientType> endClientType;
			private JTextField floorLoc;

			EndClientEditor(JackpotStatusImpl record) {
				super();
				initComponent(record);
			}

			/** {@inheritDoc} */
			@Override
			public JComponent getMainControl() {
				return this;
			}

			/** {@inheritDoc} */
			@Override
			public String getPositiveButtonText() {
				// Null title and button text: in the shown code this panel is only embedded as a
				// tab, and RecordEditor supplies both.
				return null;
			}

			/** {@inheritDoc} */
			@Override
			public String getTitle() {
				return null;
			}

			/**
			 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
			 */
			@Override
			public boolean validateControl() {
				// isEmpty does not trim, so an ID of a single space passes while an empty field
				// fails.
				if (getEndClientId().isEmpty()) {
					return false;
				}
				return true;
			}

			/**
			 * @return the assetId
			 */
			String getAssetId() {
				return assetId.getText();
			}

			/**
			 * @return the assetLocation
			 */
			String getAssetLocation() {
				return assetLocation.getText();
			}

			/**
			 * @return the endClientId
			 */
			String getEndClientId() {
				return endClientId.getText();
			}


			/**
			 * @return the endClientType
			 */
			G2sClientType getEndClientType() {
				return (G2sClientType) endClientType.getSelectedItem();
			}

			/**
			 * @return the floorLoc
			 */
			String getFloorLoc() {
				return floorLoc.getText();
			}

			/**
			 * @param record
			 */
			private void initComponent(JackpotStatusImpl record) {

				setLayout(new BorderLayout(5, 5));

				// ALL is removed from the choices, so it can never be picked for a record.
				endClientType = new JComboBox<>(G2sClientType.values().toArray(new G2sClientType[0]));
				endClientType.removeItem(G2sClientType.ALL);
				endClientType.setSelectedItem(record.getEndClientType());
				endClientType.setName(" End Client Type : ");

				endClientId = new JTextField(record.getEndClientId());
				endClientId.setName(" End Client ID : ");

				floorLoc = new JTextField(record.getFloorLoc());
				floorLoc.setName(" Floor Loc : ");

				assetId = new JTextField(record.getAssetId());
				assetId.setName(" Asset ID : ");

				assetLocation = new JTextField(record.getAssetLocation());
				assetLocation.setName(" Asset Location : ");

				// Controls are passed in display order, each carrying the label-style name set
				// above.
				add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{endClientType, endClientId, floorLoc, assetId, assetLocation}), BorderLayout.NORTH);

			}

		}

		/**
		 * Jackpot tab. The integer and long spinners have a lower bound of zero, and the amount
		 * field is bounded by zero and the raw value of G2sMeterValue.MAX_VALUE.
		 */
		private class JackpotEditor extends JPanel implements InterfaceDialogable {

			JCheckBox consolation;
			NumericIntegerSpinner controllerId;
			PnlFormattedDateSpinner hitDateTime;
			G2SMeterValueTextField jackpotHitAmt;
			NumericLongSpinner jackpotHitSeq;
			JTextField jackpotHitText;
			NumericLongSpinner jackpotId;
			JTextField jackpotSystem;
			NumericIntegerSpinner levelId;

			/**
			 * @param record
			 */
			JackpotEditor(JackpotStatusImpl record) {
				initComponent(record);
			}

			/** {@inheritDoc} */
			@Override
			public JComponent getMainControl() {
				return this;
			}

			/** {@inheritDoc} */
			@Override
			public String getPositiveButtonText() {
				return null;
			}

			/** {@inheritDoc} */
			@Override
			public String getTitle() {
				return null;
			}

			/**
			 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
			 */
			@Override
			public boolean validateControl() {
				// Fails only on empty Jackpot System text, again without trimming.
				if (getJackpotSystem().isEmpty()) {
					return false;
				}
				return true;
			}

			/**
			 * @return the controllerId
			 */
			int getControllerId() {
				return controllerId.getCurrentValue();
			}


			/**
			 * @return the hitDateTime
			 */
			Calendar getHitDateTime() {
				// Each call returns a new Calendar built from the spinner's milliseconds, so the
				// saved record does not share a Calendar with the spinner or the old record.
				return DateUtil.newInstance(hitDateTime.getTimeInMilliseconds());
			}

			/**
			 * @return the jackpotHitAmt
			 */
			G2sMeterValue getJackpotHitAmt() {
				// Wraps the field's raw meter value in a new G2sMeterValue, mirroring how the
				// field was seeded from the record through getValue.
				return G2sMeterValue.getInstance(jackpotHitAmt.getMeterValue());
			}

			/**
			 * @return the jackpotHitSeq
			 */
			long getJackpotHitSeq() {
				return jackpotHitSeq.getCurrentValue();
			}

			/**
			 * @return the jackpotHitText
			 */
			String getJackpotHitText() {
				return jackpotHitText.getText();
			}

			/**
			 * @return the jackpotId
			 */
			long getJackpotId() {
				return jackpotId.getCurrentValue();
			}

			/**
			 * @return the jackpotSystem
			 */
			String getJackpotSystem() {
				return jackpotSystem.getText();
			}

			/**
			 * @return the levelId
			 */
			int getLevelId() {
				return levelId.getCurrentValue();
			}

			/**
			 * @return the consolation
			 */
			boolean isConsolation() {
				return consolation.isSelected();
			}

			/**
			 * @param record
			 */
			private void initComponent(JackpotStatusImpl record) {

				setLayout(new BorderLayout(5, 5));

				jackpotSystem = new JTextField(record.getJackpotSystem());
				jackpotSystem.setName(" Jackpot System : ");

				// Range 0 to Integer.MAX_VALUE in steps of 1; levelId below uses the same bounds.
				controllerId = new NumericIntegerSpinner(record.getControllerId(), 0, Integer.MAX_VALUE, 1);
				controllerId.setName(" Controller ID : ");

				levelId = new NumericIntegerSpinner(record.getLevelId(), 0, Integer.MAX_VALUE, 1);
				levelId.setName(" Level ID : ");

				// The jackpot ID and hit sequence spinners both range from 0 to Long.MAX_VALUE in
				// steps of 1.
				jackpotId = new NumericLongSpinner(record.getJackpotId(), 0L, Long.MAX_VALUE, 1L);
				jackpotId.setName(" Jackpot ID : ");

				consolation = new JCheckBox();
				consolation.setName(" Consolation? : ");
				consolation.setSelected(record.isConsolation());

				// Seeded with the raw value of the record's amount, which is why jackpotHitAmt
				// must be non-null before editing.
				jackpotHitAmt = new G2SMeterValueTextField(record.getJackpotHitAmt().getValue(), 0L, G2sMeterValue.MAX_VALUE.getValue(), "G2SMeterValueAmount", "");
				jackpotHitAmt.setName(" Jackpot Hit Amt : ");

				jackpotHitText = new JTextField(record.getJackpotHitText());
				jackpotHitText.setName(" Jackpot Hit Text : ");

				jackpotHitSeq = new NumericLongSpinner(record.getJackpotHitSeq(), 0L, Long.MAX_VALUE, 1L);
				jackpotHitSeq.setName(" Jackpot Hit Seq : ");

				// The display pattern yyyy-MM-dd HH:mm shows time only down to minutes.
				hitDateTime = new PnlFormattedDateSpinner("yyyy-MM-dd HH:mm", record.getHitDateTime());
				hitDateTime.setName(" Hit Date Time : ");

				add(new LabeledControlPanel(FontFacade.STANDARD,
						Color.BLUE,
						new Component[]{
						jackpotSystem,
						controllerId,
						levelId,
						jackpotId,
						consolation,
						jackpotHitAmt,
						jackpotHitText,
						jackpotHitSeq,
						hitDateTime
						}), BorderLayout.NORTH);

			}

		}

		/**
		 * Player tab: the reader type combo offers every IdReaderType value, and the tab's
		 * validation always passes.
		 */
		private class PlayerEditor extends JPanel implements InterfaceDialogable {
			private JTextField idNumber;
			private JComboBox<IdReaderType> idReaderType;
			private JTextField playerId;

			PlayerEditor(JackpotStatusImpl record) {
				super();
				initComponent(record);
			}

			/** {@inheritDoc} */
			@Override
			public JComponent getMainControl() {
				return this;
			}

			/** {@inheritDoc} */
			@Override
			public String getPositiveButtonText() {
				return null;
			}

			/** {@inheritDoc} */
			@Override
			public String getTitle() {
				return null;
			}

			/**
			 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
			 */
			@Override
			public boolean validateControl() {
				return true;
			}

			/**
			 * @return the idNumber
			 */
			String getIdNumber() {
				return idNumber.getText();
			}

			/**
			 * @return the idReaderType
			 */
			IdReaderType getIdReaderType() {
				return (IdReaderType) idReaderType.getSelectedItem();
			}

			/**
			 * @return the playerId
			 */
			String getPlayerId() {
				return playerId.getText();
			}

			/**
			 * @param record
			 */
			private void initComponent(JackpotStatusImpl record) {

				setLayout(new BorderLayout(5, 5));

				// Unlike the end-client combo, no value is removed from these choices.
				idReaderType = new JComboBox<>(IdReaderType.values().toArray(new IdReaderType[0]));
				idReaderType.setSelectedItem(record.getIdReaderType());
				idReaderType.setName(" ID Reader Type : ");

				idNumber = new JTextField(record.getIdNumber());
				idNumber.setName(" ID Number : ");

				playerId = new JTextField(record.getPlayerId());
				playerId.setName(" Player ID : ");

				add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{idReaderType, idNumber, playerId}), BorderLayout.NORTH);

			}

		}

	}

}
