/*
 * Shows a single multicast ID picker and turns the choice into a BonusSkipGameDelayMulticast
 * command. The controls are built in the constructor, unlike panels that build them in
 * getMainControl. The choice is stored under "Multicast ID" and saved before the command is
 * created.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSkipGameDelayMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSkipGameDelayMulticast extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long     serialVersionUID = 1L;
    private JComboBox<MulticastId> multicastId;

    @ClassUtil.NewInstanceConstructor
    public PnlSkipGameDelayMulticast(final AbstractDevice device) {
        super(device, BonusSkipGameDelayMulticast.class);
        // The combo box must exist before convertControlToPojo runs, so it is built as soon as the
        // panel is constructed.
        initComponents();
    }

    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
        setParamValue("Multicast ID", multicastId);

        saveParams();

        // If no item is selected, getSelectedItem returns null, and that null goes straight into
        // the command.
        MulticastId mid = (MulticastId) multicastId.getSelectedItem();

        // The command is built from the multicast ID alone; targetDevice is not passed on.
        return new BonusSkipGameDelayMulticast(mid);
    }

    private void initComponents() {

        // Horizontal and vertical gaps are both 5 pixels; the labelled panel fills the centre.
        this.setLayout(new BorderLayout(5, 5));

        multicastId = createMulticastIdComboBox("Multicast ID");

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[] {multicastId});

        add(lcp, BorderLayout.CENTER);
    }

}
