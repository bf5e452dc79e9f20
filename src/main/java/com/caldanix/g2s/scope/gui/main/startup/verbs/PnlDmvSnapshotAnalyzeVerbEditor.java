/*
 * Edits the settings of a DMV snapshot analyze verb: two snapshot names, a control data file path,
 * an output file path, and a table of expected meter entries. initComponents fills the fields from
 * the given verb or leaves them blank, and derives both file paths from the script file name. It
 * also loads the entries from the verb's control file, or starts with an empty control. A stock
 * button opens the nested PnlControlInput dialog, whose seven values are appended to the list
 * shown in the table. consituteVerb saves the control to disk and builds a new verb from the field
 * texts.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv.RshdDmvSnapshotAnalyzeVerb;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffControl;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffControl.SsDiffControlEntry;
import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffControl.SsDiffControlEntryLong;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.SystemUtil;

public final class PnlDmvSnapshotAnalyzeVerbEditor extends PnlFrameHarness implements ActionListener,
		InterfaceDialogable, RshdScriptComponentGuiControl {

	/**
	 * Suffix added to the script's base name to form the control file name; for example, base
	 * "test" gives "test-snapshot-analyze-control.xml".
	 */
	private static final String END_OF_FILENAME = "-snapshot-analyze-control.xml";

	/**
	 * Number of characters generateFileName cuts from the end of the script file name, which
	 * matches a dot plus a three-letter extension such as ".xml".
	 */
	private static final int FILE_EXTENSION_LENGTH = 4;

	private static final int HEIGHT2 = 125;

	private static final String INCORRECT_INPUT = "Incorrect input";

	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	public static void main(final String args[]) {
		new PnlPauseVerbEditor(null).executeHarness("Pause Verb Editor", WIDTH2, HEIGHT2);
	}
	
	/**
	 * Table view constructed over the entries list.
	 */
	private PnlBasicTable control;
	private JTextField controlDataFileName;
	/**
	 * Control data loaded or created in initComponents and written to disk by consituteVerb.
	 */
	private SsDiffControl dcontrol;
	/**
	 * List the table is built from; actionPerformed appends new meter entries to it.
	 */
	private List<SsDiffControlEntry> entries;
	/**
	 * Script file path from which both generated file names are derived; initComponents fails if
	 * it is null or if its last element is shorter than four characters.
	 */
	private final String fileName;
	private JTextField firstName;
	private JTextField outputFileName;
	private JTextField secondName;
	/**
	 * Verb being edited, or null when a new one is configured; it is read only while the controls
	 * are built.
	 */
	private final RshdDmvSnapshotAnalyzeVerb verb;

	public PnlDmvSnapshotAnalyzeVerbEditor(final RshdDmvSnapshotAnalyzeVerb verb, final String fileName) {
		this.verb = verb;
		this.fileName = fileName;
		this.initComponents();
	}

	public PnlDmvSnapshotAnalyzeVerbEditor(final String fileName) {
		this(null, fileName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Only the stock button with this id is handled; any other event falls through and does
		// nothing.
		if (ButtonFacade.isMatch(e.getSource(), 108)) {
			final PnlControlInput editor = new PnlControlInput();
			final DlgGenericDialog dlg = new DlgGenericDialog(editor);
			dlg.loadAndGo(this);
			// Entries are added only when the dialog is confirmed, so cancelling leaves the list
			// unchanged.
			if (dlg.isResultPositive()) {
				// Each confirmation appends seven new entries in this fixed order, one per
				// spinner. Earlier entries, including ones with the same path, stay in the list.
				// The paths keep their ${egm-id} placeholder as written.
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerCashableAmt",
						"Cashable Credit Meter", editor.getCCM()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerPromoAmt",
						"Promo Credit Meter", editor.getPCM()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.cabinet.cabinet[ class-info ].class-meters.G2S_playerNonCashAmt",
						"Non-Cashable Credit Meter", editor.getNCCM()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.noteAcceptor.noteAcceptor[ class-info ].class-meters.G2S_currencyInAmt",
						"Note Acceptor - Currency In Amount", editor.getNACIA()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.noteAcceptor.noteAcceptor[ class-info ].class-meters.G2S_currencyInCnt",
						"Note Acceptor - Currency In Count", editor.getNACIC()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.noteAcceptor.noteAcceptor[ class-info ].class-meters.G2S_currencyToDispAmt",
						"Note Acceptor - Currency To Dispenser Amount", editor.getNACTDA()));
				this.entries.add(new SsDiffControlEntryLong(
						"${egm-id}.devices.noteAcceptor.noteAcceptor[ class-info ].class-meters.G2S_currencyToDispCnt",
						"Note Acceptor - Currency To Dispenser Count", editor.getNACTDC()));
				// Signals the table that its data changed, so the appended rows appear.
				this.control.getTable().fireUpdate();
			}
			return;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RshdScriptComponent consituteVerb() {
		try {
			// Example: the script "/scripts/test.xml" gives "test", so when the relative folder
			// exists the file is
			// "../custom-config/custom-scripting/test-snapshot-analyze-control.xml".
			final String baseName = this.generateFileName();
			String fName = "";
			// The directory checked here is the one written to when it exists; both paths match
			// the ones shown by initComponents.
			if (FileUtil.isDirectory("../custom-config/custom-scripting")) {
				fName = "../custom-config/custom-scripting/" + baseName + END_OF_FILENAME;
			} else {
				fName = PropertiesUtil.getProperty("uber.core.root")
						+ "/custom-config/custom-scripting/" + baseName + END_OF_FILENAME;
			}
			// Any failure while saving is printed and shown to the user; the verb below is still
			// built from whatever path is then in the field.
			this.dcontrol.saveToDisk(fName);
			// The field is updated only after a successful save, so it then names the file just
			// written.
			this.controlDataFileName.setText(fName);
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
			DialogFacade.alertError(this, "Unable to save the control data: " + e.getMessage(), getTitle());
		}
		// Reached after both success and failure; the field texts are passed exactly as they
		// stand.
		return new RshdDmvSnapshotAnalyzeVerb(this.firstName.getText(), this.secondName.getText(),
				this.controlDataFileName.getText(), this.outputFileName.getText());
	}

	public JComponent getMainControl() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	public String getTitle() {
		return "DMV Snapshot Analyze Verb Configuration";
	}

	/**
	 * Checks run in order and stop at the first failure, each showing one error dialog. Names are
	 * compared exactly, so "Snap1" and "snap1" count as different, and whitespace-only text is not
	 * treated as empty. The entry table is not checked.
	 */
	public boolean validateControl() {
		if (this.firstName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a first snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.secondName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must include a second snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.firstName.getText().equals(this.secondName.getText())) {
			DialogFacade.alertError(this,
				"The first snapshot name cannot match the second snapshot name.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.controlDataFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply an control data filename.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		if (this.outputFileName.getText().isEmpty()) {
			DialogFacade.alertError(this, "You must supply an output filename.  Please try again.",
				INCORRECT_INPUT);
			return false;
		}
		return true;
	}

	/**
	 * Generates a filename for control data based on the filename for the script file.
	 * 
	 * @return string containing name for control data file
	 */
	private String generateFileName() {
		// Only the last path element is used, so the directories in fileName don't affect the
		// result.
		final File f = new File(this.fileName);
		String name = f.getName();
		// Drops the last four characters, so "test.xml" becomes "test"; a name shorter than four
		// characters throws StringIndexOutOfBoundsException.
		name = name.substring(0, name.length() - FILE_EXTENSION_LENGTH);
		return name;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		// With no verb, every field starts blank.
		this.firstName = new JTextField(this.verb == null ? "" : this.verb.getFirstName());
		this.firstName.setName("First Name : ");
		this.secondName = new JTextField(this.verb == null ? "" : this.verb.getSecondName());
		this.secondName.setName("Second Name : ");
		this.controlDataFileName = new JTextField(this.verb == null ? "" : this.verb
				.getControlDataFileName());
		this.controlDataFileName.setName("Control Data File Name : ");
		// A custom-scripting folder relative to the working directory is used if it exists;
		// otherwise the path is built under the uber.core.root property. In both cases the text
		// set just above is replaced with this generated path.
		if (FileUtil.isDirectory("../custom-config/custom-scripting")) {
			this.controlDataFileName.setText("../custom-config/custom-scripting/"
					+ this.generateFileName() + END_OF_FILENAME);
		} else {
			this.controlDataFileName.setText(PropertiesUtil.getProperty("uber.core.root")
					+ "/custom-config/custom-scripting/" + this.generateFileName() + END_OF_FILENAME);
		}
		// Disabled so the generated path cannot be edited by hand.
		this.controlDataFileName.setEnabled(false);
		this.outputFileName = new JTextField(this.verb == null ? "" : this.verb.getOutputFileName());
		this.outputFileName.setName("Output File Name : ");
		// The same choice is made for the output file: a relative logs folder if it exists,
		// otherwise the uber.core.logging.directory property; "test.xml" yields "test-out.xml".
		if (FileUtil.isDirectory("../logs")) {
			this.outputFileName.setText("../logs/" + this.generateFileName() + "-out.xml");
		} else {
			this.outputFileName.setText(PropertiesUtil.getProperty("uber.core.logging.directory")
					+ "/" + this.generateFileName() + "-out.xml");
		}
		this.outputFileName.setEnabled(false);

		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {
				this.firstName, this.secondName, this.controlDataFileName, this.outputFileName });

		// If loading the control file below fails, an empty control and its list are used
		// instead.
		this.entries = new ArrayList<SsDiffControlEntry>();
		// A new verb, or one without a control file name, starts with an empty control.
		if (this.verb == null || this.verb.getControlDataFileName() == null) {
			this.dcontrol = new SsDiffControl();
			this.entries = (ArrayList) this.dcontrol.getEntries();
		} else {
			try {
				// Reads the saved control file; any exception while reading falls through to the
				// catch, which uses an empty control instead.
				this.dcontrol = new SsDiffControl(new File(this.verb.getControlDataFileName()));
				this.entries = (ArrayList) this.dcontrol.getEntries();
			} catch (final Exception e) {
				SystemUtil.printStackTrace(e);
				this.dcontrol = new SsDiffControl();
				this.entries = (ArrayList) this.dcontrol.getEntries();
			}
		}
		// The table is built over the same list object that actionPerformed later appends to, and
		// fireUpdate there refreshes it.
		this.control = new PnlBasicTable(SsDiffControlEntry.class, this.entries);

		this.add(LayoutHelper.addTitledBorderTo("DMV Snapshot Analyze Command", lcp),
			BorderLayout.NORTH);
		// The button panel sits above the table in the centre area, below the titled field panel.
		this.add(LayoutHelper.pinToTheNorthAndCenter(
			LayoutHelper.makeStockButtonPanel(PnlDmvSnapshotAnalyzeVerbEditor.this), this.control),
			BorderLayout.CENTER);
	}

	/**
	 * Panel for entering the expected control meter values
	 * 
	 */
	public static class PnlControlInput extends JPanel implements InterfaceDialogable {

		/**
		 * Defaults are given in dollars and converted to millicents before being placed in the
		 * spinners; 36 dollars is used for the cashable credit meter and for both currency
		 * amounts.
		 */
		private static final G2sMeterValue DEFAULT_CASHABLE_CREDIT_METER = G2sMeterValue.Utils.DOLLARS.toMillicents(36L);

		private static final G2sMeterValue DEFAULT_CURRENCY_IN_AMOUNT = G2sMeterValue.Utils.DOLLARS.toMillicents(36L);

		/**
		 * Counts are plain numbers and are passed to the spinners without conversion.
		 */
		private static final int DEFAULT_CURRENCY_IN_COUNT = 3;

		private static final G2sMeterValue DEFAULT_CURRENCY_TO_DROP_AMOUNT = G2sMeterValue.Utils.DOLLARS.toMillicents(36L);

		private static final int DEFAULT_CURRENCY_TO_DROP_COUNT = 3;

		private static final long serialVersionUID = 1L;
		
		/**
		 * One spinner per meter entry built in the outer actionPerformed; each getter returns its
		 * spinner's current value.
		 */
		private NumericLongSpinner ccm;
		private NumericLongSpinner nacdta;
		private NumericLongSpinner nacia;
		private NumericLongSpinner nacic;
		private NumericLongSpinner nactdc;
		private NumericLongSpinner nccm;
		private NumericLongSpinner pcm;

		public PnlControlInput() {
			this.initComponents();
		}

		/**
		 * Get the ccm.
		 * 
		 * @return the ccm
		 */
		public long getCCM() {
			return this.ccm.getCurrentValue();
		}

		public JComponent getMainControl() {
			return this;
		}

		/**
		 * Get the nacia.
		 * 
		 * @return the nacia
		 */
		public long getNACIA() {
			return this.nacia.getCurrentValue();
		}

		/**
		 * Get the nacic.
		 * 
		 * @return the nacic
		 */
		public long getNACIC() {
			return this.nacic.getCurrentValue();
		}

		/**
		 * Get the nacdta.
		 * 
		 * @return the nacdta
		 */
		public long getNACTDA() {
			return this.nacdta.getCurrentValue();
		}

		/**
		 * Get the nactdc.
		 * 
		 * @return the nactdc
		 */
		public long getNACTDC() {
			return this.nactdc.getCurrentValue();
		}

		/**
		 * Get the nccm.
		 * 
		 * @return the nccm
		 */
		public long getNCCM() {
			return this.nccm.getCurrentValue();
		}

		/**
		 * Get the pcm.
		 * 
		 * @return the pcm
		 */
		public long getPCM() {
			return this.pcm.getCurrentValue();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getPositiveButtonText() {
			return "Save";
		}

		public String getTitle() {
			return "Control Values";
		}

		/**
		 * Always accepts, because the spinners' 0 to Long.MAX_VALUE range is the only limit placed
		 * on input.
		 */
		public boolean validateControl() {
			return true;
		}

		private void initComponents() {
			this.setLayout(new BorderLayout());

			// Every spinner allows 0 to Long.MAX_VALUE in steps of one; the promo and non-cashable
			// meters default to 0.
			this.ccm = new NumericLongSpinner(DEFAULT_CASHABLE_CREDIT_METER.getValue(), 0, Long.MAX_VALUE,
					1L);
			this.ccm.setName("Cashable Credit Meter : ");
			this.pcm = new NumericLongSpinner(0l, 0, Long.MAX_VALUE, 1L);
			this.pcm.setName("Promo Credit Meter : ");
			this.nccm = new NumericLongSpinner(0l, 0, Long.MAX_VALUE, 1L);
			this.nccm.setName("Non-Cashable Credit Meter : ");
			this.nacia = new NumericLongSpinner(DEFAULT_CURRENCY_IN_AMOUNT.getValue(), 0, Long.MAX_VALUE,
					1L);
			this.nacia.setName("Note Acceptor - Currency In Amount : ");
			this.nacic = new NumericLongSpinner(DEFAULT_CURRENCY_IN_COUNT, 0, Long.MAX_VALUE, 1L);
			this.nacic.setName("Note Acceptor - Currency In Count : ");
			this.nacdta = new NumericLongSpinner(DEFAULT_CURRENCY_TO_DROP_AMOUNT.getValue(), 0,
					Long.MAX_VALUE, 1L);
			// This spinner's value is read by getNACTDA and stored under the Currency To Dispenser
			// Amount entry.
			this.nacdta.setName("Note Acceptor - Currency To Drop Amount");
			this.nactdc = new NumericLongSpinner(DEFAULT_CURRENCY_TO_DROP_COUNT, 0, Long.MAX_VALUE,
					1L);
			this.nactdc.setName("Note Acceptor - Currency To Drop Count");

			// The display order here matches the order in which the outer actionPerformed reads
			// the values.
			final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
					new Component[] { this.ccm, this.pcm, this.nccm, this.nacia, this.nacic, this.nacdta,
							this.nactdc });

			this.add(lcp, BorderLayout.CENTER);
		}
	}

}
