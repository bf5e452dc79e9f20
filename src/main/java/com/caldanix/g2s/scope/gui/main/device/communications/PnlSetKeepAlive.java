/*
 * Swing command tile that builds a keep-alive command for a communications device from one
 * interval spinner. getMainControl creates the spinner using the configured time format and a
 * default interval. convertControlToPojo saves the chosen value as a parameter, then converts the
 * spinner's time to milliseconds for the command.
 */
package com.caldanix.g2s.scope.gui.main.device.communications;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetKeepAlive;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetKeepAlive extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	/**
	 * Initial value for the interval spinner when getMainControl creates it.
	 */
	private static final Calendar DEFAULT_FDS_INTERVAL = DateUtil.newInstance(0, 0, 30, 0);

	private static final long serialVersionUID = 1L;
	private PnlFormattedDateSpinner fdsInterval;

	@ClassUtil.NewInstanceConstructor
	public PnlSetKeepAlive(final AbstractDevice device) {
		super(device, CommunicationsSetKeepAlive.class);
	}

	@Override
	public JComponent getMainControl() {

		JPanel main = new JPanel(new BorderLayout());
		// The display format comes from TimeConfig, so the spinner follows the application's time
		// configuration.
		final String format = TimeConfig.getFormat();

		fdsInterval = createPnlFormattedDateSpinner(" Interval :", format, DEFAULT_FDS_INTERVAL, "Interval");

		// Blank label with an empty name, placed as a second control in the labeled panel beside
		// the interval spinner.
		JLabel jlblBlank = new JLabel();
		jlblBlank.setName("");

		main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, fdsInterval, jlblBlank));
		return main;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		setParamValue("Interval", fdsInterval);
		saveParams();

		// The command takes an int, so the millisecond value is narrowed from long. Values up to
		// Integer.MAX_VALUE, about 24.8 days, pass through unchanged.
		return new CommunicationsSetKeepAlive(targetDevice, (int) fdsInterval.getTimeInMilliseconds());
	}

}
