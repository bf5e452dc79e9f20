/*
 * Builds the form for a mystery game-delay command aimed at a single device, and turns the form
 * into that command on request. The constructor runs initComponents, which lays out two time
 * spinners, a game-count spinner and two boolean combo boxes. convertControlToPojo then records
 * the current values as named parameters and persists them with saveParams. It wraps the controls
 * in a MysterySetGameDelayInfo and hands that to a MysterySetMysteryGameDelay for the target
 * device. Because the controls are created in the constructor, they exist before any conversion
 * can run.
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
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryGameDelay;
import com.caldanix.gsa.g2s.commands.mystery.MysterySetMysteryValue;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysterySetGameDelayInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetMysteryGameDelay extends CommandTilePanel implements
		ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each key is used twice: once to create a control in initComponents and once to store its
	 * value in convertControlToPojo, so a value is saved under the same name as its control.
	 */
	final private static String PARAM_NAME_DELAY_VALUE="Delay Value";
	final private static String PARAM_NAME_DELAY_TIME="Delay Time";
	final private static String PARAM_NAME_DELAY_GAMES="Delay Games";
	final private static String PARAM_NAME_DELAY_LATER="Delay Later";
	final private static String PARAM_NAME_SEND_GAME_RESULTS="Send Game Results";
	
	/**
	 * These controls are package-private, set once in initComponents, and read again each time a
	 * getter of the anonymous info object below runs.
	 */
	NumericIntegerSpinner delayGames;
	BooleanComboBox delayLater;
	FormattedDateSpinner delayTime;
	FormattedDateSpinner delayValue;
	BooleanComboBox sendGameResults;
	
	@ClassUtil.NewInstanceConstructor
	public PnlSetMysteryGameDelay(final AbstractDevice device) {
		super(device, MysterySetMysteryValue.class);
		initComponents();
	}
	
	@Override
	protected AbstractG2SCommand convertControlToPojo(
			final AbstractDevice targetDevice) throws Exception {
		
		// Four of the five controls are recorded here; the delayTime value reaches the command
		// only through getDelayTime.
		setParamValue(PARAM_NAME_DELAY_VALUE, delayValue.getTimeInMilliseconds());
		setParamValue(PARAM_NAME_DELAY_GAMES, delayGames.getCurrentValue());
		setParamValue(PARAM_NAME_DELAY_LATER, delayLater.getCurrentValue());
		setParamValue(PARAM_NAME_SEND_GAME_RESULTS, sendGameResults.getCurrentValue());
		saveParams();
		
		// The getters read the controls live instead of copying their values, so the command sees
		// whatever the controls hold when it queries the info, which may differ from what
		// saveParams stored.
		MysterySetGameDelayInfo gameDelay=new MysterySetGameDelayInfo(){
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
		
		// The command is addressed to the device passed to this method, not to the one given to
		// the constructor.
		return new MysterySetMysteryGameDelay(targetDevice, gameDelay);
	}
	
	/**
	 * Returns a new right-aligned label with the configured time format in brackets; for example,
	 * a format of HH:mm:ss shows as [ HH:mm:ss ]. Each row needs its own label because a Swing
	 * component can have only one parent.
	 */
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
		// Both time spinners share the same format string and starting Calendar, and both report
		// their value later in milliseconds through getTimeInMilliseconds.
		delayValue=createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 1, 0), PARAM_NAME_DELAY_VALUE);
		// The wrapper panel, not the bare spinner, goes into the row list, so the format hint
		// stays beside its spinner; the wrapper's name carries the row caption.
		final JPanel pnlDelayValue=LayoutHelper.pinToCenterAndEast(delayValue, createFormatLabel(), 5, 5);
		pnlDelayValue.setName("Delay Value :");
				
		delayTime=createFormattedDateSpinner(format, DateUtil.newInstance(0, 0, 1, 0), PARAM_NAME_DELAY_TIME);
		final JPanel pnlDelayTime=LayoutHelper.pinToCenterAndEast(delayTime, createFormatLabel(), 5, 5);
		pnlDelayTime.setName("Delay Time :");
		
		delayGames=createNumericIntegerSpinner(PARAM_NAME_DELAY_GAMES, 0, 0, 999, 1, "Delay Games");
		
		// Delay Later starts as true and Send Game Results starts as false.
		delayLater=createBooleanComboBox(true, "Delay Later : ", PARAM_NAME_DELAY_LATER);
		sendGameResults=createBooleanComboBox(false, "Send Game Results : ", PARAM_NAME_SEND_GAME_RESULTS);
				
		final LabeledControlPanel lcp=new LabeledControlPanel(FontFacade.STANDARD, Color.blue, new Component[]{
				pnlDelayValue, pnlDelayTime, delayGames, delayLater, sendGameResults});
		add(lcp, BorderLayout.CENTER);
	}

}
