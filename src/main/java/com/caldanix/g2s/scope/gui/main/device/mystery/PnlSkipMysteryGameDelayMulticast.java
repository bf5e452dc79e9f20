/*
 * Offers a single multicast ID combo box and turns its selection into a
 * MysterySkipMysteryGameDelayMulticast command. The constructor builds the combo box at once, so
 * convertControlToPojo can run any time after construction. When it does, it records the selection
 * as a parameter, saves the parameters, and builds the command from the selected ID.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

/**
 * Used by {@link com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelayMulticast}
 */

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSkipMysteryGameDelayMulticast extends CommandTilePanel implements ConvertedToUseFilingCabinet
 {

    private static final long serialVersionUID = 1L;

    private JComboBox<MulticastId> multicastId;

    @ClassUtil.NewInstanceConstructor
    public PnlSkipMysteryGameDelayMulticast( AbstractDevice device ) {
        super(device, MysterySkipMysteryGameDelayMulticast.class);
        // The controls are created here rather than on demand, so multicastId is set before any
        // conversion.
        initComponents();
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception {
        setParamValue("Multicast ID", this.multicastId);
        // saveParams runs after setParamValue, so the saved parameters include the multicast ID
        // that is current at conversion time.
        saveParams();

        MulticastId mid = (MulticastId) this.multicastId.getSelectedItem();

        return new MysterySkipMysteryGameDelayMulticast(mid);
    }

    private void initComponents() {

        setLayout(new BorderLayout(5,5));

        // Create the multicast ID combo box.
        this.multicastId = createMulticastIdComboBox("Multicast ID");

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD,
                Color.blue,
                this.multicastId);

        // Now add all the crap together.
        add(lcp, BorderLayout.CENTER);
    }
}
