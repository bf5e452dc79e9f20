/*
 * Command tile for a progressive set-value command that reuses the form built by
 * SetProgressiveValueGui. On conversion it stores the level ID, progressive ID, amount, sequence
 * and text controls as params, then sends the values from toValues in a
 * ProgressiveSetProgressiveValue aimed at the target device.
 */
package com.caldanix.g2s.scope.gui.main.device.progressive;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetProgressiveValue extends SetProgressiveValueGui implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	@ClassUtil.NewInstanceConstructor
	public PnlSetProgressiveValue(AbstractDevice device) {
		super(device, ProgressiveSetProgressiveValue.class);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) {
		setParamValue("Level ID", getLevelId());
		setParamValue("Progressive ID", getProgressiveId());
		setParamValue("Prog Value Amount", getProgressiveValueAmount());
		setParamValue("Prog Value Sequence", getProgressiveValueSequence());
		setParamValue("Prog Value Text", getProgressiveValueText());
		// Runs after all five values are set, so the stored set is complete before the command is
		// built.
		saveParams();
		return new ProgressiveSetProgressiveValue(targetDevice, toValues());
	}

}
