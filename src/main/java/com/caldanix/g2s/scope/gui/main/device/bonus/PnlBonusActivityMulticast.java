/*
 * Shows a tile with a multicast ID picker and a boolean Bonus Active picker, and turns their
 * current selections into a BonusBonusActivityMulticast command. The constructor builds both
 * controls, so convertControlToPojo can be called at any time after construction. That method
 * first records both controls under their parameter names and saves them, and only then builds the
 * command.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusActivityMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

/**
 * This command is used to enable or disable the Bonusing feature.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlBonusActivityMulticast extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;

    
    private BooleanComboBox     bonusActive;
    private JComboBox<MulticastId> multicastId;
    
    @ClassUtil.NewInstanceConstructor
    public PnlBonusActivityMulticast(final AbstractDevice device) {
        super(device, BonusBonusActivityMulticast.class);

        initComponents();
    }
  
    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        
        // Both values are recorded and saved before the command is built, so they are already
        // stored even if building the command throws afterwards.
        setParamValue("Multicast ID", multicastId);
        setParamValue("Bonus Active", bonusActive);
        saveParams();
        
        // The selected item is cast to MulticastId; when nothing is selected, getSelectedItem
        // returns null and the command is built with a null ID.
        MulticastId mid = (MulticastId) multicastId.getSelectedItem(); 
        return new BonusBonusActivityMulticast(mid, bonusActive.getCurrentValue());
    }    
    
    private void initComponents() {
        setLayout(new BorderLayout());

        multicastId    = createMulticastIdComboBox("Multicast ID");
        bonusActive    = createBooleanComboBox(true, "Bonus Active : ", "Bonus Active");

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[]{multicastId, bonusActive});
        add(lcp, BorderLayout.CENTER);
    }

}
