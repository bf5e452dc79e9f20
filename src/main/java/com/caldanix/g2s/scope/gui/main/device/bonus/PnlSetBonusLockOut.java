/*
 * Presents a tile for the BonusSetBonusLockOut command with a Boolean lock-out selector, a lock
 * text field and a lock time-out date spinner. The spinner's format is taken from TimeConfig and
 * shown beside it. The controls are created only in getMainControl, so that method must run before
 * convertControlToPojo, which records and saves the three values and then builds the command from
 * them.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusLockOut;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * This class provides a GUI entry point for the {@link BonusSetBonusLockOut} command.
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlSetBonusLockOut extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long serialVersionUID = 1L;
    
    private FormattedDateSpinner fdsLockTimeOut;
    private JComboBox<Boolean>   jcbLockOut;
    private JTextField           jtxtLockText;

    /**
     * Construct a new instance.
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetBonusLockOut(final AbstractDevice device) {
        super(device, BonusSetBonusLockOut.class);
    }

    @Override
    public JComponent getMainControl() {
        JPanel               main;
        JLabel               jlblFormat;
        JPanel               pnlLockTimeOut;
        String               strFormat;

        main = new JPanel(new BorderLayout());

        jcbLockOut    = createJComboBox(false, "Lock Out : ", "Lock Out");
        jtxtLockText  = createJTextField("Lock Text :", "Bonus Lock Text", "Lock Text");

        // The same format string drives both the spinner and the bracketed hint label, so the hint
        // shows the pattern the spinner uses.
        strFormat   = TimeConfig.getFormat();
        jlblFormat  = new JLabel("[ " + strFormat + " ]");
        jlblFormat.setHorizontalAlignment(SwingConstants.RIGHT);
        jlblFormat.setName("");

        fdsLockTimeOut  = createFormattedDateSpinner(strFormat, DateUtil.newInstance(0, 0, 1, 0), "Lock Time Out");
        // The spinner and its format hint are wrapped into one panel, so they take up a single
        // entry in the labeled control panel under the name set on the next line.
        pnlLockTimeOut  = LayoutHelper.pinToCenterAndEast(fdsLockTimeOut, jlblFormat, 5, 5);
        pnlLockTimeOut.setName("Lock Time Out :");

        main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{jcbLockOut, jtxtLockText, pnlLockTimeOut}));

        return main;
    }

    @Override
    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

        setParamValue("Lock Out", jcbLockOut);
        setParamValue("Lock Text", jtxtLockText);
        setParamValue("Lock Time Out", fdsLockTimeOut);
        saveParams();
        
        // The selected item is cast to Boolean, and the time-out is passed as the spinner's value
        // in milliseconds from getTimeInMilliseconds.
        return new BonusSetBonusLockOut(targetDevice,
                (Boolean) jcbLockOut.getSelectedItem(),
                jtxtLockText.getText(),
                fdsLockTimeOut.getTimeInMilliseconds()
        );
    }
}
