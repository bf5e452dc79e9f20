/*
 * Builds the multicast variant of the mystery game-delay form, which addresses a command to a
 * multicast group instead of to one device. initComponents first adds a multicast id combo box and
 * then the same delay controls as the single-device panel. convertControlToPojo stores the
 * multicast id and four delay values as named parameters and calls saveParams. It then reads the
 * selected MulticastId and pairs it with a live MysterySetGameDelayInfo view of the controls
 * inside a MysterySetMysteryGameDelayMulticast. The combo box must hold a selection at conversion
 * time, since the command is addressed only by it.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedDateSpinner;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.core.utils.TimeConfig;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelayMulticast;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValueMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysterySetGameDelayInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetMysteryGameDelayMulticast extends CommandTilePanel implements
		ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;
	
	final private static String PARAM_NAME_DELAY_VALUE="Delay Value";
	final private static String PARAM_NAME_DELAY_TIME="Delay Time";
	final private static String PARAM_NAME_DELAY_GAMES="Delay Games";
	final private static String PARAM_NAME_DELAY_LATER="Delay Later";
	final private static String PARAM_NAME_SEND_GAME_RESULTS="Send Game Results";
	
	NumericIntegerSpinner delayGames;
	BooleanComboBox delayLater;
	FormattedDateSpinner delayTime;
	FormattedDateSpinner delayValue;
	BooleanComboBox sendGameResults;
	/**
	 * This is the only private control in the class; it is read once per conversion through
	 * getSelectedItem.
	 */
	private JComboBox<MulticastId> multicastId;
	
	@ClassUtil.NewInstanceConstructor
	public PnlSetMysteryGameDelayMulticast(final AbstractDevice device) {
		super(device, MysterySetMysteryValueMulticast.class);
		initComponents();
	}
	
	@Override
	protected AbstractG2SCommand convertControlToPojo(
			final AbstractDevice targetDevice) throws Exception {

		// The combo box itself is passed for Multicast ID, while the other values are passed as
		// extracted longs, ints and booleans.
		setParamValue("Multicast ID", multicastId);
		setParamValue(PARAM_NAME_DELAY_VALUE, delayValue.getTimeInMilliseconds());
		setParamValue(PARAM_NAME_DELAY_GAMES, delayGames.getCurrentValue());
		setParamValue(PARAM_NAME_DELAY_LATER, delayLater.getCurrentValue());
		setParamValue(PARAM_NAME_SEND_GAME_RESULTS, sendGameResults.getCurrentValue());
		saveParams();
		
		// getSelectedItem returns null when nothing is selected, and in that case the command
		// receives a null id.
		final MulticastId mid=(MulticastId)multicastId.getSelectedItem();
		// The getters query the controls each time they are called, so later edits to the form
		// change what the info reports.
		final MysterySetGameDelayInfo gameDelay=new MysterySetGameDelayInfo(){
			@Override
			public int getDelayGames() {
				return delayGames.getCurrentValue();
			}
			
			@Override
			public long getDelayTime() {
				return delayTime.getTimeInMilliseconds();
			}
			
			@Override
			public long getDelayValue() {
				return delayValue.getTimeInMilliseconds();
			}
			
			@Override
			public boolean isDelayLater() {
				return delayLater.getCurrentValue();
			}
			
			@Override
			public boolean isSendGameResults() {
				return sendGameResults.getCurrentValue();
			}
		};
		
		// No device is passed to this command; the chosen multicast id is its only addressing.
		return new MysterySetMysteryGameDelayMulticast(mid, gameDelay);
	}
	
	private JLabel createFormatLabel() {
		final String format=TimeConfig.getFormat();
		final JLabel jlblFormat=new JLabel("[ " + format + " ]");
		jlblFormat.setHorizontalAlignment(SwingConstants.RIGHT);
		jlblFormat.setName("");
		return jlblFormat;
	}

	private void initComponents() {
		setLayout(new BorderLayout(5,5));
		
		final String format=TimeConfig.getFormat();
		// Creating the multicast combo box first matters only through its position in the row
		// array below, where it becomes the top row.
		multicastId=createMulticastIdComboBox("Multicast ID");

		delayValue=createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 1, 0), PARAM_NAME_DELAY_VALUE);
		final JPanel pnlDelayValue=LayoutHelper.pinToCenterAndEast(delayValue, createFormatLabel(), 5, 5);
		pnlDelayValue.setName("Delay Value :");
				
		delayTime=createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 1, 0), PARAM_NAME_DELAY_TIME);
		final JPanel pnlDelayTime=LayoutHelper.pinToCenterAndEast(delayTime, createFormatLabel(), 5, 5);
		pnlDelayTime.setName("Delay Time :");
		
		// The display name here is the constant itself, which is the same string the single-device
		// panel passes as a literal.
		delayGames=createNumericIntegerSpinner(PARAM_NAME_DELAY_GAMES, 0, 0, 999, 1, PARAM_NAME_DELAY_GAMES);
		
		delayLater=createBooleanComboBox(true, "Delay Later : ", PARAM_NAME_DELAY_LATER);
		sendGameResults=createBooleanComboBox(false, "Send Game Results : ", PARAM_NAME_SEND_GAME_RESULTS);
				
		final LabeledControlPanel lcp=new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[]{
				multicastId, pnlDelayValue, pnlDelayTime, delayGames, delayLater, sendGameResults});
		add(lcp, BorderLayout.CENTER);
	}

}
