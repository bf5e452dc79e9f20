/*
 * Provides a Swing editor for a gamePlay.setActiveDenoms script verb, covering the active
 * denominations, the target device and the apply and disable conditions. The constructor builds
 * the controls and then loads an existing verb, if one is given. Denominations are kept as
 * formatted meter-amount strings in a two-pane text field list. consituteVerb parses the selected
 * strings back into denom ids and maps the device-id combo choice to a DeviceId. The inner
 * TextFieldListImpl supplies the Add and Remove buttons and the meter-value entry field. It also
 * normalizes the entered text before each add.
 */
package com.caldanix.g2s.scope.gui.main.startup.commands;

import com.jidesoft.list.TextFieldList;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.startup.verbs.RshdScriptComponentGuiControl;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdGamePlaySetActiveDenomsVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import uber.prime.utils.TextUtil;

public final class PnlGamePlaySetActiveDenomEditor extends PnlFrameHarness
		implements InterfaceDialogable, RshdScriptComponentGuiControl {

	private final BorderLayout DEFAULT_LAYOUT = new BorderLayout(5, 5);
	private static final int HGAP = 5;
	private static final int VGAP = 5;
	private static final EmptyBorder DEFAULT_BORDER = new EmptyBorder(5, 5, 5, 5);
	private static final int LABEL_WIDTH = 125;
	private static final Dimension PREFERRED_SIZE2 = new Dimension(100, 20);
	private static final Dimension PREFERRED_SIZE3 = new Dimension(100, 125);
	/**
	 * DEFAULT_METER_VALUE is derived from this as MILLICENTS * 1 = 1000 and is passed to
	 * TextUtil.formatMillicents and to the entry field.
	 */
	private static final int MILLICENTS = 1000;

	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_METER_VALUE = MILLICENTS * 1;
	/**
	 * These are the ids passed to ButtonFacade.getStockButtonById for the Add and Remove button
	 * icons.
	 */
	private static final int BUTTON_ADD = 142;
	private static final int BUTTON_REMOVE = 109;

	private final RshdGamePlaySetActiveDenomsVerb commandVerb;

	/**
	 * Used only to stage a loaded verb's denoms before they are pushed into tfList's selected
	 * pane.
	 */
	private DefaultListModel<String> listModel;
	private TextFieldList tfList;
	private JComboBox<ApplyCondition> jcbAppyCondition;
	private JComboBox<DisableCondition> jcbDisableCondition;
	private JComboBox<String> jcbDeviceIdType;
	private NumericIntegerSpinner nisDeviceId;


/**
 * Without a verb, loadVerbData does nothing and the controls keep their initComponents defaults.
 */
public PnlGamePlaySetActiveDenomEditor() {

        this(null);
}


public PnlGamePlaySetActiveDenomEditor(
    final RshdGamePlaySetActiveDenomsVerb commandVerb)
{
    super();
    this.commandVerb = commandVerb;

    // Must follow initComponents because it writes into the controls created there.
    this.initComponents();
    this.loadVerbData();
}


@Override
public RshdScriptComponent consituteVerb()
{
    // Each selected string is parsed back with TextUtil.parseMeterValueAmount; an empty selection
    // gives an empty collection.
    Collection<G2sDenomId> g2sDenomIds = new ArrayList<G2sDenomId>();

    for (Object obj : this.tfList.getSelectedValues()) {
        g2sDenomIds
                .add(
                    G2sDenomId.getInstance(
            TextUtil.parseMeterValueAmount((String) obj)));
    }

    // The denoms, device and conditions come from the controls, while the "Custom Script" name and
    // both true flags are fixed.
    return new
        RshdGamePlaySetActiveDenomsVerb
            (this.getDeviceId(), (ApplyCondition) this.jcbAppyCondition
                .getSelectedItem(),
            (DisableCondition) this.jcbDisableCondition.getSelectedItem(),
            g2sDenomIds, true, "Custom Script",
            true);
}


/**
 * Reverses getDeviceIdType, so a name produced there always maps back to the same DeviceId. Only
 * the hard-coded choice reads the spinner, and any unrecognized text falls back to FIRST.
 */
public DeviceId getDeviceId()
{
String selectedDeviceIdType = this.jcbDeviceIdType.getSelectedItem().toString();

if (selectedDeviceIdType.equals(Variable.ALL_DEVICES.getName())){
    return DeviceId.ALL_DEVICES;
} else if (selectedDeviceIdType.equals(Variable.FIRST_DEVICE.getName()))
{
    return DeviceId.FIRST;
} else if (selectedDeviceIdType.equals(Variable.PICK_A_DEVICE.getName()))
{
    return DeviceId.PICK_A_DEVICE;
} else if (selectedDeviceIdType.equals("Hard Coded Device ID")) {
    return DeviceId.getInstance(this.nisDeviceId.getCurrentValue());
} else {
    return DeviceId.FIRST;
}
}


public JComponent getMainControl()
{
    return this;
}


@Override
public String getPositiveButtonText()
{
    return "Apply";
}


public String getTitle()
{
    return "Apply gamePlay.setActiveDenoms";
}


public boolean validateControl()
{
    return true;
}


/**
 * @return Returns the jcbDeviceIdType.
 */
protected JComboBox<String> getJcbDeviceIdType()
{
    return this.jcbDeviceIdType;
}


/**
 * @return Returns the nisDeviceId.
 */
protected NumericIntegerSpinner getNisDeviceId()
{
    return this.nisDeviceId;
}


/**
 * @return Returns the tfList.
 */
protected TextFieldList getTfList()
{
    return this.tfList;
}


/**
 * Maps the reserved values -3, -2 and -1 to their variable names. Any other value is also written
 * into the spinner as a side effect. For example, id 7 sets the spinner to 7 and returns "Hard
 * Coded Device ID".
 */
private String getDeviceIdType(final DeviceId deviceId)
{
	switch (deviceId.getValue()) {
	case -3:
		return Variable.PICK_A_DEVICE.getName();
	case -2:
		return Variable.FIRST_DEVICE.getName();
	case -1:
		return Variable.ALL_DEVICES.getName();
	default:
		this.nisDeviceId.setCurrentValue(deviceId.getValue());
		return "Hard Coded Device ID";
	}
}


private void initComponents()
{
    this.setLayout(DEFAULT_LAYOUT);
    this.setBorder(DEFAULT_BORDER);

    this.listModel = new DefaultListModel<String>();
    // Created through this.new because the inner class's moveRight reaches back into this panel.
    this.tfList = this.new TextFieldListImpl();

    this.tfList.getOriginalField().setPreferredSize(PREFERRED_SIZE2);
    this.tfList.setAllowDuplicates(false);
    this.tfList.getSelectedListPane().setPreferredSize(PREFERRED_SIZE3);
    this.tfList.setFieldTransferredMode(2);
    // Hides the reordering buttons so that only the transfer buttons remain.
    this.tfList.setButtonVisible("moveDown", false);
    this.tfList.setButtonVisible("moveToBottom", false);
    this.tfList.setButtonVisible("moveUp", false);
    this.tfList.setButtonVisible("moveToTop", false);

    this.jcbDeviceIdType = new JComboBox<String>();
    this.jcbDeviceIdType.setFocusable(false);
    // These items are added before the item listener is registered, so selecting ALL_DEVICES here
    // does not fire it. This matters because nisDeviceId is still null at this point.
    this.jcbDeviceIdType.addItem(Variable.ALL_DEVICES.getName());
    this.jcbDeviceIdType.addItem(Variable.FIRST_DEVICE.getName());
    this.jcbDeviceIdType.addItem(Variable.PICK_A_DEVICE.getName());
    this.jcbDeviceIdType.addItem("Hard Coded Device ID");
    // Shows the spinner only while the hard-coded choice is selected, so a loaded hard-coded id
    // becomes visible when loadVerbData selects that item.
    this.jcbDeviceIdType.addItemListener(e -> {

		PnlGamePlaySetActiveDenomEditor.this.getNisDeviceId().setVisible(
				PnlGamePlaySetActiveDenomEditor.this.getJcbDeviceIdType().getSelectedItem().toString()
						.equals("Hard Coded Device ID"));

	});

	// Hidden at first because ALL_DEVICES is the initial combo selection.
	this.nisDeviceId = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
	this.nisDeviceId.setVisible(false);

	final JPanel pnlDeviceId = LayoutHelper.placeInHorizontalGrid(HGAP, VGAP,
				new Component[] { this.jcbDeviceIdType, this.nisDeviceId });

    this.jcbAppyCondition =
        new
                JComboBox<ApplyCondition>
                    (
                        ApplyCondition.values().toArray(
            				new ApplyCondition[0]));
    // Default selection, which loadVerbData replaces when a verb is supplied.
    this.jcbAppyCondition.setSelectedItem(ApplyCondition.DISABLE);
    this.jcbAppyCondition.setFocusable(false);

    this.jcbDisableCondition =
        new
                JComboBox<DisableCondition>
                    (
                        DisableCondition.values()
                            .toArray(
            				new DisableCondition[0]));
    this.jcbDisableCondition.setSelectedItem(DisableCondition.IDLE);
    this.jcbDisableCondition.setFocusable(false);

    // place the various components into appropriate sequence
    this.add(LayoutHelper.labelComponent("Active Denoms",
    		LayoutHelper.placeInHorizontalGrid(new Component[] { this.tfList }),
    		FontFacade.STANDARD, Color.BLUE,
        1, LABEL_WIDTH));

    this.add(LayoutHelper.placeInVerticalGrid(HGAP, VGAP,
    		new Component[] {
    		LayoutHelper.labelComponent("Device ID", pnlDeviceId,
            FontFacade.STANDARD, Color.BLUE, LABEL_WIDTH),
    		LayoutHelper.labelComponent("Apply Conditions", this.jcbAppyCondition,
            FontFacade.STANDARD, Color.BLUE, LABEL_WIDTH),
    		LayoutHelper.labelComponent("Disable Conditions",
            this.jcbDisableCondition,
            FontFacade.STANDARD, Color.BLUE, LABEL_WIDTH) }),
        BorderLayout.NORTH);
}


private void loadVerbData()
{
    if (this.commandVerb != null) {
        // getDeviceIdType runs before the selection change, so the spinner already holds a
        // hard-coded id when the listener reveals it.
        this.jcbDeviceIdType
            .setSelectedItem(this.getDeviceIdType(this.commandVerb.getDeviceId()));
        this.jcbAppyCondition
                .setSelectedItem(this.commandVerb.getApplyCondition());
        this.jcbDisableCondition
                .setSelectedItem(this.commandVerb.getDisableCondition());

        for (final G2sDenomId denomId : this.commandVerb.getDenomIds()) {
            // Commas are stripped so the loaded strings match the form that moveRight produces for
            // newly added denoms.
            this.listModel.addElement(
                TextUtil.formatMillicents(denomId.getValue())
                    .replaceAll(",", ""));
        }
        // The selected pane is what consituteVerb reads, so loaded denoms count as active without
        // being re-added.
        this.tfList.setSelectedValues(this.listModel.toArray());
        // The entry field is reset to the default amount only in this branch.
        this.tfList.getOriginalField()
                .setText(
                    TextUtil.formatMillicents((long) DEFAULT_METER_VALUE)
                            .replaceAll(",", ""));
    }
}


private class TextFieldListImpl extends TextFieldList
{
    private static final long serialVersionUID = 1L;


    TextFieldListImpl()
    {
        super();
    }


    /**
     * Builds every tfList button. For the moveRight and moveLeft commands it turns them into the
     * Add and Remove buttons, using the same stock icon when enabled and when disabled.
     */
    public AbstractButton createButton(final Action action)
    {
            AbstractButton button = new JButton(action);
		// Keeps the button's disabled icon in step with later changes to the action's
		// "disabledIcon" value.
		action.addPropertyChangeListener(evt -> {
			if ("disabledIcon".equals(evt.getPropertyName())) {
				button.setDisabledIcon((Icon) action.getValue("disabledIcon"));
			}
		});
        // Concatenating with "" turns a missing command value into the text "null" instead of
        // passing null.
        button.setName(action.getValue(Action.ACTION_COMMAND_KEY) + "");
        button.setDisabledIcon((Icon) action.getValue("disabledIcon"));
        button.setRequestFocusEnabled(false);

        if (action.getValue(Action.ACTION_COMMAND_KEY).equals("moveRight"))
        {
            button.setText("Add");
            button.setIcon(
                ButtonFacade.getStockButtonById
                (
                    BUTTON_ADD).getIcon());
            button.setDisabledIcon(
                ButtonFacade.getStockButtonById(
                    BUTTON_ADD).getIcon());
            button.setToolTipText("Add denom to the active denom "
                +
                "list");
        }
        else if (action.getValue(Action.ACTION_COMMAND_KEY)
            .equals("moveLeft"))
        {
            button.setText("Remove");
            button.setIcon(
                ButtonFacade.getStockButtonById(
                    BUTTON_REMOVE).getIcon());
            button.setDisabledIcon(
                ButtonFacade.getStockButtonById(
                    BUTTON_REMOVE).getIcon());
            button.setToolTipText("Remove selected denom from the "
                +
                         "active denom list");
        }

        return button;
    }


    /**
     * The entry field accepts meter values from 0 to Long.MAX_VALUE and starts at
     * DEFAULT_METER_VALUE.
     */
    public JTextComponent createTextField()
    {
        return new G2SMeterValueTextField(
            (long) DEFAULT_METER_VALUE, 0L, Long.MAX_VALUE,
            "G2SMeterValueAmount", "").
            getEditorComponent();
    }


    /**
     * Rewrites the entered text by parsing, reformatting and stripping commas before the
     * superclass transfers it. As a result, every list entry shares one format, and
     * setAllowDuplicates(false) compares like with like.
     */
    @Override
    public void moveRight()
    {
        PnlGamePlaySetActiveDenomEditor.this.getTfList().getOriginalField()
                .setText(
                    TextUtil.formatMillicents(
                                    TextUtil
                                            .parseMeterValueAmount(
                                                        PnlGamePlaySetActiveDenomEditor.this
                                                                .getTfList()
                                                                .getOriginalField()
                                                                .getText()))
                            .replaceAll(",", ""));
        super.moveRight();
    }
}
}
