/*
 * Shows a fixed message in place of controls, because this notification command takes no
 * parameters, and builds a MysterySkipMysteryGameDelay command for the target device.
 * getSessionType is overridden to return NOTIFICATION.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelay;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import uber.prime.utils.ClassUtil;

/**
 * Used by {@link com.caldanix.gsa.g2s.commands.mystery.MysterySkipMysteryGameDelay} as a notification
 */

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSkipMysteryGameDelayNotification extends CommandTilePanel implements ConvertedToUseFilingCabinet
 {

    private static final long serialVersionUID = 1L;

    @ClassUtil.NewInstanceConstructor
    public PnlSkipMysteryGameDelayNotification( AbstractDevice device ) {
        super(device, MysterySkipMysteryGameDelay.class);
        setLayout(new BorderLayout(5,5));

        JLabel label = new JLabel("There are no parameters to set.");
        label.setFont( new Font("Helvetica", Font.ITALIC, 16));
        label.setForeground(Color.BLUE);
        label.setHorizontalAlignment(SwingConstants.CENTER);


        // Now add all the crap together.
        add(label,
                BorderLayout.CENTER);
        // Fixes the preferred size at 350 by 125 pixels, so the tile keeps room around its single
        // centred label.
        setPreferredSize( new Dimension(350, 125));
     }

    @Override
    protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception {

        // The command is built from the target device alone, and no panel state is read, so
        // nothing needs to be set before conversion.
        return new MysterySkipMysteryGameDelay(targetDevice);
    }

    @Override
    protected G2sSessionType getSessionType() {
        return G2sSessionType.NOTIFICATION;
    }
}
