/*
 * Command tile that sends a progressive set-value command built from the progressives database
 * rather than from form input. The panel only shows an explanatory label. On conversion it looks
 * up the database service, finds the group for the target device's progressive ID, and wraps each
 * level as a level value while incrementing it in the database. If the service, the ID or the
 * group is missing, it logs a warning and returns null instead of a command.
 */
package com.caldanix.g2s.scope.gui.main.device.progressive;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.device.CommandControlPanel;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressiveDatabaseServiceApi;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.progressive.ProgressiveSetProgressiveValue;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetProgressiveValueViaDatabase extends CommandTilePanel implements InterfaceDialogable, CommandControlPanel, ConvertedToUseFilingCabinet {

	/**
	 * Adapter that presents a database level record as a level value; each getter reads the record
	 * when it is called.
	 */
	private static class ProgressiveDeviceProgressiveLevelValueImpl extends ProgressiveDeviceProgressiveLevelValueSkeleton {

		private final ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel;

		ProgressiveDeviceProgressiveLevelValueImpl(ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel) {
			this.progressiveLevel = progressiveLevel;
		}

		@Override
		public G2sMeterValue getBaseAmount() {
			// The base amount is the level's reset value.
			return G2sMeterValue.getInstance(progressiveLevel.getResetValue());
		}

		@Override
		public G2sMeterValue getIncrementPercentage() {
			// Scales the stored contribution by 100 to get a percentage: a contribution of 0.015
			// gives 1.500.
			return G2sMeterValue.getInstance(progressiveLevel.getContributionPercentage().multiply(new BigDecimal(100)));
		}

		@Override
		public int getLevelId() {
			return progressiveLevel.getLevelId();
		}

		@Override
		public int getProgressiveId() {
			return progressiveLevel.getProgId();
		}

		@Override
		public long getProgressiveLevelSequence() {
			return progressiveLevel.getProgressiveValueSequence();
		}

		@Override
		public String getProgressiveLevelValueText() {
			return progressiveLevel.getProgressiveValueText();
		}

		@Override
		public G2sMeterValue getProgressiveValueAmount() {
			// The level's current value becomes the amount that is sent.
			return G2sMeterValue.getInstance(progressiveLevel.getCurrentValue());
		}

	}

	private static final long serialVersionUID = 1L;

	@ClassUtil.NewInstanceConstructor
	public PnlSetProgressiveValueViaDatabase(AbstractDevice device) {
		super(device, ProgressiveSetProgressiveValue.class);
		initComponent();
	}

	@Override
	public boolean validateControl() {
		// nothing to validate
		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) {
		// Looked up on every conversion, so the service must be registered with the platform by
		// the time a command is built.
		UberOptional<ProgressiveDatabaseServiceApi> api = SmartHostPlatformSingleton.getInstance().getPlatformServiceApi(ProgressiveDatabaseServiceApi.class);
		if (api.isMissing()) {
			LoggerFacade.warnf("The Progressive Database Service API is not registered.");
			return null;
		}
		// The cast requires a ProgressiveDevice target; any other device throws ClassCastException
		// here.
		ProgressiveDevice progressiveDevice = (ProgressiveDevice) targetDevice;
		int progressiveId = progressiveDevice.getProfile().getProgId();
		// A value of -1 means the profile carries no progressive ID, and no lookup is attempted.
		if (progressiveId == -1) {
			LoggerFacade.warnf("Unable to locate Progressive ID for progressive device %s", targetDevice);
			return null;
		}
		ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup = api.get().getProgressiveGroup(progressiveId);
		if (progressiveGroup == null) {
			LoggerFacade.warnf("Unable to locate Progressive Group for Progressive ID %s", progressiveId);
			return null;
		}
		// mapToLevels increments the database levels while it maps them, so each successful
		// conversion changes the database before the command is sent.
		List<ProgressiveDeviceProgressiveLevelValue> levels = mapToLevels(api.get(), progressiveGroup);
		return new ProgressiveSetProgressiveValue(targetDevice, levels);
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		add(FormattedLabel.getFormattedNameLabelCenter("This command will send the latest Progressive values from the Progressives database."));
	}

	private List<ProgressiveDeviceProgressiveLevelValue> mapToLevels(ProgressiveDatabaseServiceApi api, ProgressivesDatabase.ProgressiveGroupRecord progressiveGroup) {
		List<ProgressiveDeviceProgressiveLevelValue> levels = new ArrayList<>();
		// A group with no levels gives an empty list, and the command is still built.
		for (ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl progressiveLevel : progressiveGroup.getProgressiveLevels()) {
			levels.add(new ProgressiveDeviceProgressiveLevelValueImpl(progressiveLevel));
			// The wrapper keeps a reference to this record and reads it lazily, so any change that
			// increment makes to the same object shows up in the values read later.
			api.increment(progressiveLevel);
		}
		return levels;
	}
}
