/*
 * Builds a tile that requests meter information from a device. A combo box picks the info type,
 * and three selector panels pick meters as a whole set, singly, or by class. getMainControl
 * creates these controls and preselects the info type from the facet stored under METER_TYPE.
 * convertControlToPojo needs those controls to exist first; it merges each meter category's picks
 * from all three panels, stores the chosen type's facet and builds a MetersGetMeterInfo.
 */
package com.caldanix.g2s.scope.gui.main.device.meters;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.core.enums.G2sGetMeterInfoType;
import com.caldanix.gsa.g2s.core.enums.MeterCategory;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlMeterGetMeterInfo extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	/**
	 * Key under which the chosen info type's facet is stored and read back between uses of the
	 * tile.
	 */
	public static final String METER_TYPE = "G2S GET Meter Type";
	private static final EmptyBorder DEFAULT_BORDER = new EmptyBorder(5, 5, 5, 5);
	private final BorderLayout DEFAULT_LAYOUT = new BorderLayout(5, 5);
	/**
	 * Only the height of 30 matters for the combo, because the NORTH region of a BorderLayout
	 * stretches it to the panel's width.
	 */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(10, 30);
	private static final long serialVersionUID = 1L;

	private PnlMeterAllSubscriptionSelector all;
	private PnlMeterClassSubscriptionSelector classes;
	private JComboBox<G2sGetMeterInfoType> jcbG2sGetMeterInfoType;
	private PnlMeterSubscriptionSelector single;

	@ClassUtil.NewInstanceConstructor
	public PnlMeterGetMeterInfo(final AbstractDevice device) {
		super(device, MetersGetMeterInfo.class);
	}

	@Override
	public JComponent getMainControl() {
		JPanel main = new JPanel(DEFAULT_LAYOUT);
		main.setBorder(DEFAULT_BORDER);

		jcbG2sGetMeterInfoType = createJComboBox(G2sGetMeterInfoType.class, G2sGetMeterInfoType.ON_DEMAND, "Meter Info Type", METER_TYPE);
		// Reads the stored facet, defaulting to ON_DEMAND's facet when none is stored, and maps it
		// back to an enum to select it.
		jcbG2sGetMeterInfoType.setSelectedItem(G2sGetMeterInfoType.getInstance(getParamValue(METER_TYPE, G2sGetMeterInfoType.ON_DEMAND.getFacet())));
		jcbG2sGetMeterInfoType.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		jcbG2sGetMeterInfoType.setFocusable(false);

		// Kept in fields because getMeterList queries all three selectors when the command is
		// built.
		single = new PnlMeterSubscriptionSelector(false, getActiveDevices());
		all = new PnlMeterAllSubscriptionSelector(false, getActiveDevices());
		classes = new PnlMeterClassSubscriptionSelector(false, getActiveDevices());

		main.add(LayoutHelper.addTitledBorderTo("Meter Info Type", jcbG2sGetMeterInfoType), BorderLayout.NORTH);
		main.add(LayoutHelper.placeInHorizontalGrid(new Component[]{all, single, classes}), BorderLayout.CENTER);

		return main;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// The lists are built here in currency, wager, game denom, device order but passed to the
		// constructor as device, game denom, wager, currency. The argument order must keep
		// matching MetersGetMeterInfo's parameters.
		Collection<MetersSelectMeters> currencyL = getMeterList(MeterCategory.CURRENCY);
		Collection<MetersSelectMeters> wagerL = getMeterList(MeterCategory.WAGER);
		Collection<MetersSelectMeters> gameDenomL = getMeterList(MeterCategory.GAME_DENOM);
		Collection<MetersSelectMeters> deviceL = getMeterList(MeterCategory.DEVICE);

		G2sGetMeterInfoType meterInfoType = (G2sGetMeterInfoType) jcbG2sGetMeterInfoType.getSelectedItem();
		// Only the facet string is stored, which is the form getParamValue reads back in
		// getMainControl.
		setParamValue(METER_TYPE, meterInfoType.getFacet());

		return new MetersGetMeterInfo(targetDevice, meterInfoType, deviceL, gameDenomL, wagerL, currencyL);
	}

	/**
	 * Concatenates one category's picks from the all, single and class selectors, in that order,
	 * without removing duplicates, so a meter picked in two selectors appears twice. For example,
	 * two currency meters from the all panel and one from the single panel give a list of three.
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
