/*
 * Variant of the display-text panel that sends the same table of entries as a multicast command
 * addressed to a chosen multicast ID rather than to the target device. It builds the inherited
 * table and buttons, then adds a multicast ID combo box above them, preselecting the ID last saved
 * as a panel parameter.
 */
package com.caldanix.g2s.scope.gui.main.device.sign;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.sign.SignSetDisplayTextMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetDisplayTextMulticast extends PnlSetDisplayText
{
	private static final String PARAM_NAME_MULTICAST_ID = "multicastId";

	private JComboBox<MulticastId> multicastId;

	@ClassUtil.NewInstanceConstructor
	public PnlSetDisplayTextMulticast(AbstractDevice device)
	{
		// Uses the protected constructor, which builds nothing, so this class's initComponents
		// override runs exactly once, here.
		super(SignSetDisplayTextMulticast.class, device);
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception
	{
		// The chosen ID is stored and saved before the command is built, so the next panel
		// preselects it; targetDevice is not used, and a null selection is passed on as is.
		setParamValue(PARAM_NAME_MULTICAST_ID, multicastId);
		saveParams();
		MulticastId mid = (MulticastId) multicastId.getSelectedItem();
		return new SignSetDisplayTextMulticast(mid, getValues());
	}

	protected void initComponents()
	{
		super.initComponents();

		multicastId = GuiDataModelFacade.getMulticastIdComboBox();
		multicastId.setName(" Multicast ID : ");
		String selected = getParamValue(PARAM_NAME_MULTICAST_ID);
		if (selected != null)
		{
			// For a non-editable combo, Swing selects this only if an item in the list equals the
			// new MulticastId; otherwise the selection is left as it was.
			multicastId.setSelectedItem(new MulticastId(selected));
		}
		// Placed at NORTH of the outer BorderLayout, above the table panel the superclass put at
		// CENTER.
		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { multicastId }), BorderLayout.NORTH);
	}
}
