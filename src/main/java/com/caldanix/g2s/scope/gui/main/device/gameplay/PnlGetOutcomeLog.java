/*
 * Builds a gamePlay.getOutcomeLog command for this tile's device from a generic property editor.
 * getMainControl creates the editor for the command class and fills Last Sequence and Total
 * Entries from the saved parameters, using 0 when none is saved. convertControlToPojo reads the
 * editor back, stores and saves the parameters for next time, and returns the command. Because the
 * editor field links the two methods, getMainControl must run before convertControlToPojo.
 */
package com.caldanix.g2s.scope.gui.main.device.gameplay;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.annotations.editor.PnlGenericPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGetOutcomeLog;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Map;

import javax.swing.JComponent;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetOutcomeLog extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by getMainControl and read by convertControlToPojo, so it is null until the panel's
	 * control has been built.
	 */
	private PnlGenericPropertyEditor editor;

	@ClassUtil.NewInstanceConstructor
	public PnlGetOutcomeLog(final AbstractDevice device) {
		super(device, GamePlayGetOutcomeLog.class);
	}

	@Override
	public JComponent getMainControl() {
		Map<String, String> params = getParamsAsMap();
		this.editor = new PnlGenericPropertyEditor(GamePlayGetOutcomeLog.class, "Send Command",
				"Send Command gamePlay.getOutcomeLog to " + getDevice().toDisplayable(), params);
		// These saved values override whatever the editor took from params, with 0 used when none
		// was saved.
		long lastSequence = getParamValue("Last Sequence", 0L);
		int totalEntries = getParamValue("Total Entries", 0);
		this.editor.getPropertyByName("Last Sequence").setValue(lastSequence);
		this.editor.getPropertyByName("Total Entries").setValue(totalEntries);
		return this.editor;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// The parameters are stored and saved before the command is built, so the next editor
		// opens with the values entered now.
		AbstractG2SCommand.CommandParams cmdParams = toCommandParams(this.editor);
		setParamValue(cmdParams);
		saveParams();
		return new GamePlayGetOutcomeLog(targetDevice, cmdParams);
	}
}
