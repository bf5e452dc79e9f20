/*
 * Composes a GAT verification request from a verification ID and a table of verify components.
 * Each component is filled in on a form that is shown in an "Add" dialog: component ID, hash
 * algorithm, seed, salt, and start and end offsets. On every key release the typed salt is encoded
 * into a label, as Base64 or, when "In Hex" is checked, through encodeHex. toComponent then
 * Base64-decodes that label text into the component's G2sSalt. Components collect in
 * verifyComponents, the list shown by the table, which is re-set after each add or remove.
 * validateControl rejects an empty list, and convertControlToPojo saves the form and builds
 * GatDoVerification from the verification ID and the list.
 */
package com.caldanix.g2s.scope.gui.main.device.gat;

import com.jidesoft.swing.SimpleScrollPane;
import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.BASE64Util;
import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlDoVerification extends CommandTilePanel
	implements KeyListener, ConvertedToUseFilingCabinet {

	/**
	 * Stock button ID that actionPerformed answers by only redrawing the table before passing the
	 * event on.
	 */
	private static final int BUTTON_REFRESH = 182;

	/**
	 * Lays out the panel with 10 pixel horizontal and vertical gaps.
	 */
	private final BorderLayout DEFALT_LAYOUT = new BorderLayout(10, 10);

	/**
	 * Serves as the parameter name both when the encoded-salt label is created and when it is
	 * saved.
	 */
	private static final String PARAM_SALT2 = "Salt2";

	/**
	 * Shared 200x25 preferred size for the verification spinner, the salt field and its two hint
	 * labels.
	 */
	private static final Dimension PREFERRED_SIZE1 = new Dimension(200, 25);

	private static final long serialVersionUID = 1L;

	private JComboBox<G2sHashAlgorithm> algorithmType;

	private JComboBox<String> componentId;

	private NumericLongSpinner endOffset;

	private final GATDevice gatDevice;

	private JCheckBox jcbInHex;

	/**
	 * Holds the encoded salt; its text, not the salt field's, becomes each added component's
	 * G2sSalt.
	 */
	private JLabel jlblG2sSlat;

	/**
	 * The component entry form; it is never added to this panel directly, only placed inside the
	 * Add dialog, so its controls keep their values from one add to the next.
	 */
	private LabeledControlPanel lcp;

	private JTextField salt;

	private JTextField seed;

	private NumericLongSpinner startOffset;

	private PnlBasicTable table;

	private NumericLongSpinner verificationId;

	/**
	 * Shared with the table; each entry's serial number is the list size at the moment it was
	 * added.
	 */
	private List<LocalGatComponentInboundImpl> verifyComponents;

	@ClassUtil.NewInstanceConstructor
	public PnlDoVerification(final AbstractDevice device) {
		super(device, GatDoVerification.class);
		gatDevice = (GATDevice) device;
		initComponents();
	}

	/**
	 * Handle the hex toggle and the verify component buttons
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The hex choice is stored in ConfigOptions and the label is re-encoded at once; this
		// returns without reaching super.actionPerformed.
		if (e.getSource() == jcbInHex) {
			ConfigOptions.getConfig().setSaltInHex(jcbInHex.isSelected());
			updateValue();
			return;
		}
		else if (ButtonFacade.isMatch(e.getSource(), 108)) {
			// The dialog wraps the same lcp form, so what the user enters there is exactly what
			// toComponent reads.
			final PnlVerifyComponents pnlVerifyComponent =
				new PnlVerifyComponents(lcp);
			final DlgGenericDialog dlg1 = new DlgGenericDialog(
					pnlVerifyComponent);
			dlg1.loadAndGo(this);

			if (dlg1.isResultPositive()) {
				// Only a positive dialog result adds an entry; with two entries already present,
				// the new one gets serial number 2.
				verifyComponents.add(toComponent(verifyComponents.size()));
				// The table is handed the list again and told to redraw so the change becomes
				// visible.
				table.setList(verifyComponents);
				table.getTable().fireUpdate();
			}
			return;
		}
		else if (ButtonFacade.isMatch(e.getSource(), 109)) {
			// If the user declines, control falls through to super.actionPerformed. If the user
			// confirms with nothing selected, nothing is removed.
			if (DialogFacade.askQuestion(this,
				"Are you sure you want to remove the selected component?",
				"Confirm Delete")) {
				if (table.isSomethingSelected()) {
					// List.remove uses equals, which compares component IDs only, so the first
					// entry with the selected entry's component ID is the one removed.
					verifyComponents.remove(table.getTable()
						.getSelectedObject());
					table.setList(verifyComponents);
					table.getTable().fireUpdate();
				}
				return;
			}
		}
		else if (ButtonFacade.isMatch(e.getSource(), BUTTON_REFRESH)) {
			table.getTable().fireUpdate();
		}
		// Reached by declined removals, by refresh and by any source not matched above.
		super.actionPerformed(e);
	}

	@Override
	public void keyPressed(final KeyEvent event) {
	}

	/**
	 * Only keyReleased does work: by then the salt field already contains the typed character, so
	 * the label tracks the field key by key.
	 */
	@Override
	public void keyReleased(final KeyEvent event) {
		updateValue();
	}

	@Override
	public void keyTyped(final KeyEvent event) {
	}

	/*
	 * we must have at least one component
	 */
	@Override
	public boolean validateControl() {
		if (verifyComponents.isEmpty()) {
			DialogFacade.alertError(this,
				"You must at least have one Verify Component.",
				"Verify Component Required");
			return false;
		}
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(
			final AbstractDevice device) {

		// Every form field is saved, including the encoded label under Salt2, but the command
		// itself uses only the verification ID and the components already in the list.
		setParamValue("Verification ID", verificationId);
		setParamValue("Component ID", componentId);
		setParamValue("Algorithm Type", algorithmType);
		setParamValue("Seed", seed);
		setParamValue("Salt", salt);
		setParamValue(PARAM_SALT2, jlblG2sSlat);
		setParamValue("Start Offset", startOffset);
		setParamValue("End Offset", endOffset);
		saveParams();

		return new GatDoVerification(device,
				verificationId.getCurrentValue(), verifyComponents);
	}

	protected String getComponentId() {
		// The editable combo yields a String whether an item is picked or typed; any other
		// non-null type raises UberRuntimeException.
		final Object v = componentId.getSelectedItem();
		if (v instanceof String) {
			return (String) v;
		}
		throw new UberRuntimeException("Got an unexpected type: "
				+ v.getClass());
	}

	/**
	 * Lets the inner dialog panel validate the outer form's component ID.
	 */
	JComboBox<String> getComponentIdComponent() {
		return componentId;
	}

	private void initComponents() {
		setLayout(DEFALT_LAYOUT);
		// Created before the table, because PnlBasicTable is given this same list.
		verifyComponents = new ArrayList<PnlDoVerification.LocalGatComponentInboundImpl>();

		// controls

		// verification id
		final long verificationIdValue =
			SequenceGenerator.getNextSequenceNumberAsLong("verificationId");

		verificationId = new NumericLongSpinner(verificationIdValue, 1,
				Long.MAX_VALUE, 1);
		verificationId.setName("Verification Id : ");
		verificationId.setPreferredSize(PREFERRED_SIZE1);

		// The choices are the device's own component IDs; the combo is editable so an ID the
		// device does not list can be typed in.
		componentId =
			createJComboBox("Component ID : ", makeComponentIdArray(),
					"Component ID");
		componentId.setEditable(true);

		// Editable, so a typed algorithm arrives as a String and is resolved in toComponent.
		algorithmType =
			createJComboBox("Algorithm Type : ",
					G2sHashAlgorithm.values().toArray(
							new G2sHashAlgorithm[0]));
		algorithmType.setEditable(true);

		seed = createJTextField("Seed : ", "", "Seed");

		salt = createJTextField("Salt : ", "", "Salt");
		salt.setPreferredSize(PREFERRED_SIZE1);
		// Registers the key listener that keeps the encoded salt label current.
		salt.addKeyListener(this);

		final JLabel jlblSaltInfo =
			new JLabel(" * Use 'Custom Send' to key in Base64");
		jlblSaltInfo.setForeground(Color.BLUE);
		jlblSaltInfo.setPreferredSize(PREFERRED_SIZE1);

		jlblG2sSlat = createJLabel("", PARAM_SALT2);

		final JLabel jlblSaltHelp = new JLabel("<-- this value is sent to the EGM");
		jlblSaltHelp.setPreferredSize(PREFERRED_SIZE1);
		jlblSaltHelp.setForeground(Color.RED);

		// Starts from the stored preference, so the hex setting carries over between panels.
		jcbInHex =
			new JCheckBox("In Hex", ConfigOptions.getConfig().isSaltInHex());
		jcbInHex.addActionListener(this);
		// Clicking the checkbox does not request focus, so the checkbox does not take keyboard
		// focus away from the salt field.
		jcbInHex.setRequestFocusEnabled(false);

		// Nests the salt field with the hex checkbox to its east, then places the Base64 hint east
		// of that pair.
		final JPanel jpnlSalt =
			LayoutHelper.pinToCenterAndEast(LayoutHelper.pinToCenterAndEast(
					salt, jcbInHex), jlblSaltInfo, 2, 2);
		jpnlSalt.setName("Salt : ");

		// The scroll pane keeps long encoded salts viewable.
		final JPanel jpnlG2sSalt =
			LayoutHelper.pinToCenterAndEast(
					new SimpleScrollPane(jlblG2sSlat),
					jlblSaltHelp, 2, 2);
		jpnlG2sSalt.setName("G2S Salt : ");

		// Start offset ranges from 0 upward and defaults to 0; end offset ranges from -1 upward
		// and defaults to -1.
		startOffset =
			createNumericLongSpinner("Start Offset : ", 0, 0, Long.MAX_VALUE,
					1, "Start Offset");

		endOffset =
			createNumericLongSpinner("End Offset : ", -1, -1, Long.MAX_VALUE,
					1, "End Offset");

		
		lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE,
			new Component[] { componentId,
				algorithmType, seed, jpnlSalt, jpnlG2sSalt, startOffset,
				endOffset });

		// Both buttons report to this panel, and actionPerformed tells them apart by their stock
		// IDs, 108 and 109.
		final JButton jbAdd =
			ButtonFacade.getStockButtonById(108,
				this,
				"Add");

		final JButton jbRemove =
			ButtonFacade.getStockButtonById(
				109,
				this, "Remove");

		table = new PnlBasicTable(LocalGatComponentInboundImpl.class,
			verifyComponents);

		final LabeledControlPanel lcpVerificationId =
			new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
				verificationId);

		add(lcpVerificationId,	BorderLayout.NORTH);
		add(LayoutHelper.addTitledBorderTo("Verify Components",
			LayoutHelper.pinToTheNorthAndCenter(LayoutHelper
				.makeButtonPanel(jbAdd, jbRemove), table), FontFacade.STANDARD,
			Color.BLUE));

		// Encodes the initial empty salt so the label matches the field before any key is pressed.
		updateValue();
	}

	private String[] makeComponentIdArray() {
		final List<String> result = new ArrayList<String>();
		// Keeps the device's component order; a device with no components leaves only typed
		// entries.
		for (final G2sGatComponentOutbound component : gatDevice
			.getComponents()) {
			result.add(component.getComponentId());
		}
		return result.toArray(new String[0]);
	}

	private LocalGatComponentInboundImpl toComponent(final int serialNumber) {
		// The algorithm is either a typed String resolved through G2sHashAlgorithm.getInstance or
		// a selected G2sHashAlgorithm.
		final Object v = algorithmType.getSelectedItem();
		G2sHashAlgorithm algorithm = null;
		if (v instanceof String) {
			algorithm = G2sHashAlgorithm.getInstance((String) v);
		}
		else {
			algorithm = (G2sHashAlgorithm) v;
		}

		// The label text is Base64-decoded, which reverses the encode path used when "In Hex" is
		// unchecked.
		final G2sSalt g2sSalt = new G2sSalt(BASE64Util.decode(jlblG2sSlat.getText()));

		// The seed is passed as raw text; the offsets are the spinners' current values.
		return new LocalGatComponentInboundImpl(getComponentId(), algorithm,
				seed.getText(), g2sSalt, startOffset.getCurrentValue(),
				endOffset.getCurrentValue(), serialNumber);
	}

	private void updateValue() {
		try {
			// When encoding throws, the error is logged and the label keeps its previous text.
			if (jcbInHex.isSelected()) {
				jlblG2sSlat.setText(BASE64Util.encodeHex(salt.getText()));
			}
			else {
				jlblG2sSlat.setText(BASE64Util.encode(salt.getText()));
			}
		}
		catch (final Exception exp) {
			LoggerFacade.errorf(
				"Exception: %s while converting Salt %s value",
				exp.getMessage(), salt.getText());
		}
	}

	/**
	 * Immutable snapshot of one entry of the form, shown as a table row whose columns follow the
	 * columnIndex values 0 through 5.
	 */
	public class LocalGatComponentInboundImpl
			implements G2sGatComponentInbound {
		private final G2sHashAlgorithm algType;

		private final String compId;

		private final long eOffset;

		private final G2sSalt g2sSalt;

		private final String g2sSeed;

		private final int serialNumber;

		private final long sOffset;

		LocalGatComponentInboundImpl(final String componentId,
				final G2sHashAlgorithm algorithmType, final String seed,
				final G2sSalt salt, final long startOffset,
				final long endOffset, final int serialNumber) {
			compId = componentId;
			algType = algorithmType;
			g2sSeed = seed;
			g2sSalt = salt;
			sOffset = startOffset;
			eOffset = endOffset;
			this.serialNumber = serialNumber;

		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == null) {
				return false;
			}
			else if (obj == this) {
				return true;
			}
			else if (!(obj instanceof G2sGatComponentInbound)) {
				return false;
			}
			final G2sGatComponentInbound component =
				(G2sGatComponentInbound) obj;
			// Equality uses only the component ID and accepts any G2sGatComponentInbound, so two
			// entries with different salts but the same ID are equal.
			return compId.equals(component.getComponentId());
		}

		@Override
		@AnnotationPresentation(displayIndex = 1002, name = "Algorithm Type", columnIndex = 1)
		public G2sHashAlgorithm getAlgorithmType() {
			return algType;
		}

		@Override
		@AnnotationPresentation(displayIndex = 1001, name = "Component ID", columnIndex = 0)
		public String getComponentId() {
			return compId;
		}

		@Override
		@AnnotationPresentation(displayIndex = 1006, name = "End Offset", columnIndex = 5,
			maxValue = "-1", defaultValue = "-1")
		public long getEndOffset() {
			return eOffset;
		}

		@Override
		@AnnotationPresentation(displayIndex = 1004, name = "Salt", columnIndex = 3)
		public G2sSalt getSalt() {
			return g2sSalt;
		}

		@Override
		@AnnotationPresentation(displayIndex = 1003, name = "Seed", columnIndex = 2)
		public String getSeed() {
			return g2sSeed;
		}

		@Override
		public int getSerialNumber() {
			return serialNumber;
		}

		@Override
		@AnnotationPresentation(displayIndex = 1005, name = "Start Offset", columnIndex = 4)
		public long getStartOffset() {
			return sOffset;
		}

		@Override
		public int hashCode() {
			int retval = 17;
			// Kept consistent with equals by hashing only compId: the result is 629 plus
			// compId.hashCode().
			retval = (retval * 37) + compId.hashCode();
			return retval;
		}

		@Override
		public String toString() {
			return "GatComponentInboundImpl( id=" + compId + " )";
		}
	}

	/**
	 * Dialog body that hosts the outer entry form and checks it before the Add button is accepted.
	 */
	class PnlVerifyComponents extends JPanel
			implements InterfaceDialogable {

		private static final long serialVersionUID = 1L;

		private final JPanel component;

		PnlVerifyComponents(final JPanel component) {
			this.component = component;
			initComponents();
		}

		public JComponent getMainControl() {
			return this;
		}

		@Override
		public String getPositiveButtonText() {
			return "Add";
		}

		public String getTitle() {
			return "Add Verify Component";
		}

		public boolean validateControl() {
			final Object selectedComponent =
				getComponentIdComponent().getSelectedItem();
			// Accepts only a non-empty String, so a cleared combo shows the alert and keeps the
			// dialog open.
			if ((selectedComponent == null)
					|| !(selectedComponent instanceof String)
					|| (((String) selectedComponent).isEmpty())) {

				DialogFacade.alertError(this,
					"You must supply a Component ID value.  Please try again.",
					"Component ID Required");
				return false;
			}
			return true;
		}

		private void initComponents() {
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(5, 5, 5, 5));
			// A Swing component has only one parent, so each new dialog panel takes lcp over from
			// the previous one.
			add(component);
		}
	}
}
