/*
 * Builds a tile that sets a device's meter subscription. A combo box picks end-of-day, audit or
 * periodic, and a card panel then shows only the time fields and trigger checkboxes for that type.
 * Three selector panels pick the meters, either as a whole set, singly, or by class.
 * getMainControl creates every control and must run before convertControlToPojo, which uses those
 * fields. convertControlToPojo saves the four spinner values, gathers each meter category from the
 * three selectors and builds a MetersSetMeterSub. The combo's item listener keeps the visible card
 * in step with the chosen type.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.PnlFormattedDateSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersSetMeterSub;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlMeterSetSubscriptionTile extends CommandTilePanel implements ConvertedToUseFilingCabinet, ItemListener {
	/**
	 * Shared label for both end-of-day spinners; the two parameter keys below differ, so their
	 * values are stored separately.
	 */
	private static final String END_OF_DAY_BASE = "End of Day Base";
	private static final int HGAP = 5;
	private static final String PARAM_AUDIT_END_OF_DAY_BASE = "Audit End Of Day Base";
	private static final String PARAM_END_OF_DAY_BASE = "End Of Day Base";
	private static final String PARAM_PERIODIC_BASE = "Periodic Base";
	private static final String PARAM_PERIODIC_INTERVAL = "Periodic Interval";
	private static final long serialVersionUID = 1L;
	private static final int VGAP = 5;
	private PnlMeterAllSubscriptionSelector all;
	private PnlMeterClassSubscriptionSelector classes;
	private JComboBox<MeterSubType> jcbMeterSubType;
	private JCheckBox jcbOnCoinDrop;
	private JCheckBox jcbOnDoorOpen;
	private JCheckBox jcbOnEod;
	private JCheckBox jcbOnNoteDrop;
	private PnlFormattedDateSpinner jdsAuditEOD;
	private PnlFormattedDateSpinner jdsEOD;
	private PnlFormattedDateSpinner jdsPeriodicBase;
	private PnlFormattedDateSpinner jdsPeriodicInterval;
	private JPanel jpnlTriggerIntervals;
	private PnlMeterSubscriptionSelector single;

	@ClassUtil.NewInstanceConstructor
	public PnlMeterSetSubscriptionTile(final AbstractDevice device) {
		super(device, MetersSetMeterSub.class);
	}

	@Override
	public JComponent getMainControl() {
		JPanel main = new JPanel(new BorderLayout());

		jcbMeterSubType = createJComboBox(MeterSubType.class, MeterSubType.ON_EOD, "Meter Sub Type");
		jcbMeterSubType.setName("Meter Sub Type");
		jcbMeterSubType.setFocusable(false);
		// The tile listens to its own combo, so changing the sub type switches the visible card.
		jcbMeterSubType.addItemListener(this);

		// All four spinners share this hours-minutes-seconds format, which also serves as their
		// tooltip.
		String format = "HH:mm:ss";
		// getCalendar(0, 0, 0, 0) gives midnight as the starting time. The last argument is the
		// same key that convertControlToPojo saves this spinner under.
		jdsEOD = createPnlFormattedDateSpinner(END_OF_DAY_BASE, format, getCalendar(0, 0, 0, 0), PARAM_END_OF_DAY_BASE);
		jdsEOD.setToolTipText(format);

		jdsAuditEOD = createPnlFormattedDateSpinner(END_OF_DAY_BASE, format, getCalendar(0, 0, 0, 0), PARAM_AUDIT_END_OF_DAY_BASE);
		jdsAuditEOD.setToolTipText(format);

		jdsPeriodicBase = createPnlFormattedDateSpinner("Periodic Base", format, getCalendar(0, 0, 0, 0), PARAM_PERIODIC_BASE);
		jdsPeriodicBase.setToolTipText(format);

		// Starts at 00:01:30, that is 90,000 ms, and also receives one minute in milliseconds
		// (60,000) and Long.MAX_VALUE as its last two arguments.
		jdsPeriodicInterval = createPnlFormattedDateSpinner("Periodic Interval", format, getCalendar(0, 1, 30, 0), PARAM_PERIODIC_INTERVAL, UberDuration.C_1_MINUTE.asMilliseconds(), Long.MAX_VALUE);
		jdsPeriodicInterval.setToolTipText(format);

		// Only On EOD starts checked. All four flags are sent with every command, whatever sub
		// type is chosen.
		jcbOnEod = new JCheckBox("On EOD", true);
		jcbOnCoinDrop = new JCheckBox("On Coin Drop");
		jcbOnNoteDrop = new JCheckBox("On Note Drop");
		jcbOnDoorOpen = new JCheckBox("On Door Open");

		JPanel jpnlTriggerPoints = LayoutHelper.placeInHorizontalGrid(new Component[]{jcbOnEod, jcbOnCoinDrop, jcbOnNoteDrop, jcbOnDoorOpen});

		// Shows one panel at a time. End of day gets trigger points plus a base time, audit only a
		// base time, and periodic a base and an interval.
		jpnlTriggerIntervals = new JPanel(new CardLayout());

		JPanel jpnlMeterSubType = LayoutHelper.labelComponent("Meter Sub Type", jcbMeterSubType, null, Color.BLACK, 100);

		JPanel lcpEod = LayoutHelper.placeInVerticalGrid(new Component[]{
				LayoutHelper.labelComponent("Trigger Points", jpnlTriggerPoints, null, Color.BLACK, 100),
				LayoutHelper.labelComponent(END_OF_DAY_BASE, jdsEOD, null, Color.BLACK, 100)});

		JPanel lcpAuditEod = LayoutHelper.pinToNorth(LayoutHelper.labelComponent(END_OF_DAY_BASE, jdsAuditEOD, null, Color.BLACK, 100));
		JPanel lcpPeriodic = LayoutHelper.placeInVerticalGrid(VGAP, HGAP, new Component[]{LayoutHelper.labelComponent("Periodic Base", jdsPeriodicBase, null, Color.BLACK, 100), LayoutHelper.labelComponent("Periodic Interval", jdsPeriodicInterval, null, Color.BLACK, 100)});

		// Cards are keyed by the sub type label so the combo selection picks the card
		jpnlTriggerIntervals.add(MeterSubType.ON_EOD.getLabel(), lcpEod);
		jpnlTriggerIntervals.add(MeterSubType.ON_AUDIT.getLabel(), lcpAuditEod);
		jpnlTriggerIntervals.add(MeterSubType.ON_PERIODIC.getLabel(), lcpPeriodic);

		// Kept in fields because getMeterList queries all three selectors when the command is
		// built.
		single = new PnlMeterSubscriptionSelector(false, getActiveDevices());
		all = new PnlMeterAllSubscriptionSelector(false, getActiveDevices());
		classes = new PnlMeterClassSubscriptionSelector(false, getActiveDevices());

		main.add(LayoutHelper.addTitledBorderTo("Meter Command Parameters", LayoutHelper.pinToTheNorthAndCenter(jpnlMeterSubType, jpnlTriggerIntervals, VGAP, HGAP)), BorderLayout.NORTH);
		main.add(LayoutHelper.pinToWest(LayoutHelper.pinToTheWestAndCenterAndEast(single, classes, all)), BorderLayout.CENTER);

		// Syncs the card to the combo's initial selection, since the item listener reacts only to
		// later changes.
		showMeterSubTypePanel();
		return main;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		showMeterSubTypePanel();
	}

	/**
	 * The card argument must be one of the three labels used when the cards were added;
	 * CardLayout.show does nothing for an unknown name.
	 */
	public void showCard(final String card) {
		CardLayout cl = (CardLayout) (jpnlTriggerIntervals.getLayout());
		cl.show(jpnlTriggerIntervals, card);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// All four spinner values are saved every time, not only those for the chosen sub type, so
		// each one is restored on the next build.
		setParamValue(PARAM_END_OF_DAY_BASE, jdsEOD);
		setParamValue(PARAM_PERIODIC_BASE, jdsPeriodicBase);
		setParamValue(PARAM_PERIODIC_INTERVAL, jdsPeriodicInterval);
		setParamValue(PARAM_AUDIT_END_OF_DAY_BASE, jdsAuditEOD);
		saveParams();

		MeterSubType mst = (MeterSubType) jcbMeterSubType.getSelectedItem();

		Collection<MetersSelectMeters> currencySubscriptions = getMeterList(MeterCategory.CURRENCY);

		Collection<MetersSelectMeters> deviceSubscriptions = getMeterList(MeterCategory.DEVICE);

		Collection<MetersSelectMeters> gameDenomSubscriptions = getMeterList(MeterCategory.GAME_DENOM);

		Collection<MetersSelectMeters> wagerSubscriptions = getMeterList(MeterCategory.WAGER);

		// All three times are read and sent whatever the sub type, so periodic values travel with
		// end-of-day and audit commands too.
		long periodicInterval = jdsPeriodicInterval.getTimeInMilliseconds();
		long periodicBase = jdsPeriodicBase.getTimeInMilliseconds();
		long eodBase = jdsEOD.getTimeInMilliseconds();

		// Audit reuses the eodBase argument with its own spinner. With audit chosen, jdsEOD's
		// value is replaced by jdsAuditEOD's; with end of day or periodic, jdsEOD's value is kept.
		if (mst == MeterSubType.ON_AUDIT) {
			eodBase = jdsAuditEOD.getTimeInMilliseconds();
		}

		return new MetersSetMeterSub(targetDevice, mst, periodicInterval, periodicBase, eodBase, jcbOnEod.isSelected(), jcbOnCoinDrop.isSelected(), jcbOnNoteDrop.isSelected(), jcbOnDoorOpen.isSelected(), deviceSubscriptions, wagerSubscriptions, gameDenomSubscriptions, currencySubscriptions);
	}

	/**
	 * Relies on the card names being the sub type labels and on the combo having a selection,
	 * since a null item would throw here.
	 */
	protected void showMeterSubTypePanel() {
		showCard(((MeterSubType) jcbMeterSubType.getSelectedItem()).getLabel());
	}

	/**
	 * Overwrites only the time-of-day fields of DateUtil.newInstance's calendar, so the date part
	 * is left as that calendar held it. For example, (0, 1, 30, 0) gives 00:01:30.000.
	 */
	private Calendar getCalendar(final int hour, final int min, final int sec, final int millisec) {
		Calendar cal = DateUtil.newInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, millisec);

		return cal;
	}

	/**
	 * Concatenates one category's picks from the all, single and class selectors, in that order,
	 * keeping duplicates. A meter chosen in two selectors is therefore sent twice.
	 */
	private Collection<MetersSelectMeters> getMeterList(final MeterCategory cat) {
		List<MetersSelectMeters> list = new ArrayList<>();
		List<MetersSelectMeters> allSubs = all.getSubscriptions(cat);
		List<MetersSelectMeters> singleSubs = single.getSubscriptions(cat);
		List<MetersSelectMeters> classesSubs = classes.getSubscriptions(cat);

		list.addAll(allSubs);
		list.addAll(singleSubs);
		list.addAll(classesSubs);

		return list;
	}
}
