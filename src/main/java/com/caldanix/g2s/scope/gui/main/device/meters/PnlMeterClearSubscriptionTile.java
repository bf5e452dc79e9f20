/*
 * Builds a tile whose three radio buttons choose an end-of-day, periodic or audit meter
 * subscription type, and turns that choice into a MetersClearMeterSub command for a target device.
 * getMainControl creates the buttons and preselects one from the stored "Meter Sub Type"
 * parameter. convertControlToPojo reads the buttons back, so it needs getMainControl to have run
 * first. It records the choice before building the command.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersClearMeterSub;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlMeterClearSubscriptionTile extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	/**
	 * Must equal the number of buttons filled in below; adding a sub type means raising this and
	 * adding a button.
	 */
	private static final int NUMBER_OF_BUTTONS = 3;
	private static final long serialVersionUID = 1L;
	private JRadioButton[] buttons;

	@ClassUtil.NewInstanceConstructor
	public PnlMeterClearSubscriptionTile(final AbstractDevice device) {
		super(device, MetersClearMeterSub.class);
	}

	@Override
	public JComponent getMainControl() {
		JPanel main = new JPanel(new BorderLayout());

		buttons = new JRadioButton[NUMBER_OF_BUTTONS];
		buttons[0] = new JRadioButton(MeterSubType.ON_EOD.getLabel());
		buttons[1] = new JRadioButton(MeterSubType.ON_PERIODIC.getLabel());
		buttons[2] = new JRadioButton(MeterSubType.ON_AUDIT.getLabel());
		LayoutHelper.placeInButtonGroup(buttons);

		// The stored value is compared with each type's facet. Null falls back to end of day, and
		// any value other than the end-of-day or periodic facet selects audit.
		String facet = getParamValue("Meter Sub Type");
		if (facet == null) {
			buttons[0].setSelected(true);
		} else if (MeterSubType.ON_EOD.getFacet().equals(facet)) {
			buttons[0].setSelected(true);
			buttons[1].setSelected(false);
			buttons[2].setSelected(false);

		} else if (MeterSubType.ON_PERIODIC.getFacet().equals(facet)) {
			buttons[0].setSelected(false);
			buttons[1].setSelected(true);
			buttons[2].setSelected(false);

		} else {
			buttons[0].setSelected(false);
			buttons[1].setSelected(false);
			buttons[2].setSelected(true);
		}

		main.add(LayoutHelper.placeInVerticalGrid(buttons, new TitledBorder("Meter Sub Types")));

		return main;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// Maps the first selected button back to its enum through the button text, which is the
		// type's label, so the labels must stay distinct. If no button is selected, nothing is
		// saved and null is returned.
		for (int ii = 0; ii < buttons.length; ii++) {
			if (buttons[ii].isSelected()) {
				MeterSubType meterSubType = MeterSubType.getInstanceByLabel(buttons[ii].getText());
				setParamValue("Meter Sub Type", meterSubType);
				saveParams();

				return new MetersClearMeterSub(targetDevice, meterSubType);
			}
		}

		return null;
	}

}
