/*
 * Builds the form for a bonus "set game delay" command and turns its values into a
 * BonusSetGameDelay for a target device. getMainControl creates the controls and stores them in
 * fields, and convertControlToPojo reads those fields, so the form must be built before any
 * command is made. Each value is stored under a fixed parameter name ("Delay Games", "Delay
 * Later", "Delay Time", "Delay Value") and saved through the base panel before the command is
 * made.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetGameDelay;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetGameDelay extends CommandTilePanel implements ConvertedToUseFilingCabinet {

    private static final long         serialVersionUID = 1L;
    /**
     * Time-formatted spinners for the two time values; convertControlToPojo reads them in
     * milliseconds.
     */
    private FormattedDateSpinner      fdsDelayTime;
    private FormattedDateSpinner      fdsDelayValue;
    private JComboBox<Boolean>        jcbDelayLater;
    private NumericIntegerSpinner     ntsDelayGames;

    @ClassUtil.NewInstanceConstructor
    public PnlSetGameDelay(final AbstractDevice device) {
        super(device, BonusSetGameDelay.class);

    }

    public JComponent getMainControl() {

        JPanel main = new JPanel(new BorderLayout());

        // One format string is read once and shared by both spinners and both hint labels, so what
        // is shown and what is parsed always match.
        String format = TimeConfig.getFormat();

        // Two identical labels are needed because a Swing component can sit in only one container
        // at a time; one shared label would end up on the second panel only.
        JLabel jlblFormat = new JLabel("[ " + format + " ]");
        JLabel jlblFormat1 = new JLabel("[ " + format + " ]");

        // The spinner's time sits in the centre with the format hint to its east, using 5-pixel
        // gaps.
        fdsDelayValue = createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 0, 0), "Delay Value");
        JPanel pnlDelayValue = LayoutHelper.pinToCenterAndEast(fdsDelayValue, jlblFormat, 5, 5);
        pnlDelayValue.setName("Delay Value : ");

        fdsDelayTime = createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 0, 0), "Delay Time");
        JPanel pnlDelayTime = LayoutHelper.pinToCenterAndEast(fdsDelayTime, jlblFormat1, 5, 5);
        pnlDelayTime.setName("Delay Time : ");

        // Starts at 0, steps by 1, and accepts any value from 0 to Integer.MAX_VALUE, so a
        // negative game count can't be entered.
        ntsDelayGames = createNumericIntegerSpinner("Delay Games : ", 0, 0, Integer.MAX_VALUE, 1, "Delay Games");

        jcbDelayLater = createJComboBox(false, "Delay Later : ", "Delay Later");

        // All four rows go into one labelled panel in this order: value, time, games, later.
        main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[]{pnlDelayValue, pnlDelayTime, ntsDelayGames, jcbDelayLater}));

        return main;
    }

    protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

        // Every control's value is stored under its parameter name before saveParams runs, so the
        // saved set matches the command being sent.
        setParamValue("Delay Games", ntsDelayGames);
        setParamValue("Delay Later", jcbDelayLater);
        setParamValue("Delay Time", fdsDelayTime);
        setParamValue("Delay Value", fdsDelayValue);

        saveParams();

        // The constructor order is games, later flag, delay time, delay value; the two times are
        // passed as milliseconds taken from the spinners.
        return new BonusSetGameDelay(targetDevice, ntsDelayGames.getCurrentValue(), (Boolean) jcbDelayLater.getSelectedItem(), fdsDelayTime.getTimeInMilliseconds(),
                fdsDelayValue.getTimeInMilliseconds());
    }

}
