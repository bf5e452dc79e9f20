/*
 * Variant of the jackpot-hits tile that targets a multicast group: it adds a Multicast ID combo
 * above the inherited hit table and builds a SignSetJackpotHitsMulticast from the chosen ID and
 * the same hit list. The chosen ID is stored as a parameter whenever a command is built, and is
 * read back to preselect the combo.
 */
package com.caldanix.g2s.scope.gui.main.device.sign;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.sign.SignSetJackpotHitsMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetJackpotHitsMulticast extends PnlSetJackpotHits {

    private static final String PARAM_NAME_MULTICAST_ID = "multicastId";

    /**
	 * @param device
	 */
	@ClassUtil.NewInstanceConstructor
	public PnlSetJackpotHitsMulticast(AbstractDevice device) {
	    // The protected parent constructor builds nothing, so initComponents runs once here and
	    // reaches the override.
	    super(SignSetJackpotHitsMulticast.class, device);
		initComponents();
	}

	/** {@inheritDoc} */
	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
	    // Stores and saves the selection before building the command; initComponents reads it back
	    // under this key.
	    setParamValue(PARAM_NAME_MULTICAST_ID, multicastId);
	    saveParams();
	    MulticastId mid = (MulticastId) multicastId.getSelectedItem();
		return new SignSetJackpotHitsMulticast(mid, getValues());
	}

	/** {@inheritDoc} */
	@Override
	protected void initComponents() {

	    // The parent builds the table first and leaves NORTH free for the combo.
	    super.initComponents();

	    multicastId = GuiDataModelFacade.getMulticastIdComboBox();
	    multicastId.setName(" Multicast ID : ");
	    
	    String selected = this.getParamValue(PARAM_NAME_MULTICAST_ID);
	    if (selected != null) {
	        multicastId.setSelectedItem(new MulticastId(selected));
	    }
	    add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{multicastId}), BorderLayout.NORTH);

	}

	 private JComboBox<MulticastId> multicastId;
}
