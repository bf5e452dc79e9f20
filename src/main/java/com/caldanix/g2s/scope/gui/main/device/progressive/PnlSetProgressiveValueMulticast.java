/*
 * Multicast variant of the shared progressive set-value form. It adds a multicast ID combo box to
 * the top components and builds a ProgressiveSetProgressiveValueMulticast addressed to the
 * selected multicast ID instead of the target device, after storing that selection and the other
 * form values as params.
 */
package com.caldanix.g2s.scope.gui.main.device.progressive;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValueMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetProgressiveValueMulticast extends SetProgressiveValueGui implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	private JComboBox<MulticastId> multicastId;

	@ClassUtil.NewInstanceConstructor
	public PnlSetProgressiveValueMulticast(AbstractDevice device) {
		super(device, ProgressiveSetProgressiveValueMulticast.class);
	}

	@Override
	protected void addTopComponents(List<Component> components) {
		multicastId = createMulticastIdComboBox("Multicast ID");
		components.add(multicastId);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) {
		setParamValue("Multicast ID", multicastId);
		setParamValue("Level ID", getLevelId());
		setParamValue("Progressive ID", getProgressiveId());
		setParamValue("Prog Value Amount", getProgressiveValueAmount());
		setParamValue("Prog Value Sequence", getProgressiveValueSequence());
		setParamValue("Prog Value Text", getProgressiveValueText());
		saveParams();
		// The targetDevice argument is not used; the selection decides the destination, and with
		// nothing selected mid is null.
		MulticastId mid = (MulticastId) multicastId.getSelectedItem();

		return new ProgressiveSetProgressiveValueMulticast(mid, toValues());
	}

}
