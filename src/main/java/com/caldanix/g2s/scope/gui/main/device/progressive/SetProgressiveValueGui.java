/*
 * Builds the shared Swing form for progressive-value commands: a column of labeled controls for
 * progressive ID, level ID, value amount, value text, value sequence, base amount and increment
 * percentage, placed at the top of a BorderLayout. The whole form is built once from the
 * constructor, and the only extension point during that build is the hook that contributes extra
 * controls ahead of the shared ones. toValues turns the form into a one-element list of level
 * values whose getters read the controls at the moment they are called.
 */
package com.caldanix.g2s.scope.gui.main.device.progressive;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.swing.G2SMeterValueTextField;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValue;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveDeviceProgressiveLevelValueSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Abstract, so a concrete subclass supplies the command class passed up to CommandTilePanel; each
 * instance builds its controls once, in the constructor.
 */
public abstract class SetProgressiveValueGui extends CommandTilePanel
{
	/**
	 * Starting value of the progressive value amount field; base amount and increment percentage
	 * start at 0 instead.
	 */
	private static final long DEFAULT_PROGRESSIVE_VALUE_AMOUNT = 500000;
	
	private static final long serialVersionUID = 1L;
	private G2SMeterValueTextField baseAmt;
	private G2SMeterValueTextField incrementPct;
	private NumericIntegerSpinner levelId;
	private NumericIntegerSpinner progressiveId;
	private G2SMeterValueTextField progressiveValueAmount;
	private NumericLongSpinner progressiveValueSequence;
	private JTextField progressiveValueText;
	
	protected SetProgressiveValueGui(AbstractDevice device, Class<? extends AbstractG2SCommand> clazz)
	{
		super(device, clazz);
		// initComponents runs inside this constructor, so any addTopComponents override executes
		// before a subclass's own field initializers and constructor body; such an override must
		// not depend on subclass fields.
		initComponents();
	}

	/**
	 * Called once during construction with an empty list; whatever is added appears above the
	 * seven shared fields, in insertion order. Does nothing by default.
	 */
	protected void addTopComponents(List<Component> components)
	{
	}

	protected G2SMeterValueTextField getBaseAmount()
	{
		return baseAmt;
	}

	protected G2SMeterValueTextField getIncrementPct()
	{
		return incrementPct;
	}

	protected NumericIntegerSpinner getLevelId()
	{
		return levelId;
	}
	
	protected NumericIntegerSpinner getProgressiveId()
	{
		return progressiveId;
	}

	protected G2SMeterValueTextField getProgressiveValueAmount()
	{
		return progressiveValueAmount;
	}
	
	protected NumericLongSpinner getProgressiveValueSequence()
	{
		return progressiveValueSequence;
	}
	
	protected JTextField getProgressiveValueText()
	{
		return progressiveValueText;
	}

	/**
	 * Returns a new list holding one level value backed by this panel's controls; nothing is
	 * copied, so each getter reflects what the control holds when it is called, not when toValues
	 * ran.
	 */
	protected List<? extends ProgressiveDeviceProgressiveLevelValue> toValues()
	{
		List<ProgressiveDeviceProgressiveLevelValue> values = new ArrayList<>();
		values.add(new ProgressiveDeviceProgressiveLevelValueImpl());
		return values;
	}
	
	/**
	 * This method hard codes all of the fields since they are all common.<br/>
	 * Subclasses can put extra controls at the top through addTopComponents.
	 */
	private void initComponents()
	{
		setLayout(new BorderLayout());
		List<Component> components = new ArrayList<>();
		addTopComponents(components);
		// IDs start at 1 and range from 1 to Integer.MAX_VALUE in steps of 1, so zero and negative
		// IDs cannot be chosen.
		progressiveId = createNumericIntegerSpinner("Progressive ID : ", 1, 1, Integer.MAX_VALUE, 1, "Progressive ID");
		levelId = createNumericIntegerSpinner("Level ID : ", 1, 1, Integer.MAX_VALUE, 1, "Level ID");
		progressiveValueAmount = createG2SMeterValueTextField("Progressive Value Amount : ", DEFAULT_PROGRESSIVE_VALUE_AMOUNT, 0, Long.MAX_VALUE, "G2SMeterValueAmount", "", "Prog Value Amount");
		progressiveValueText = createJTextField("Progressive Value Text : ", "You have won a progressive prize!", "Prog Value Text");
		// A number is drawn from the "progValSeq" sequence each time a panel is built and becomes
		// the spinner's starting value; the user can still change it anywhere from 1 to
		// Long.MAX_VALUE.
		long progValSeq = SequenceGenerator.getNextSequenceNumberAsLong("progValSeq");
		progressiveValueSequence = createNumericLongSpinner("Progressive Value Sequence: ", progValSeq, 1L, Long.MAX_VALUE, 1);
		// Base amount and increment percentage are capped at the G2sMeterValue maximum, while the
		// progressive value amount above is bounded only by Long.MAX_VALUE.
		baseAmt = createG2SMeterValueTextField("Base Amount : ", 0, 0, G2sMeterValue.MAX_VALUE.getValue(), "G2SMeterValueAmount", "", "Base Amount");
		incrementPct = createG2SMeterValueTextField("Increment Percentage : ", 0, 0, G2sMeterValue.MAX_VALUE.getValue(), "G2SMeterValuePercentage", "", "Increment Pct");
		components.addAll(Arrays.asList(new JComponent[] { progressiveId, levelId, progressiveValueAmount, progressiveValueText, progressiveValueSequence, baseAmt, incrementPct }));
		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, components);
		add(lcp, BorderLayout.NORTH);
	}
	
	/**
	 * Each getter goes through the outer panel's accessor and reads the control at call time;
	 * meter values are wrapped with G2sMeterValue.getInstance anew on every call.
	 */
	private class ProgressiveDeviceProgressiveLevelValueImpl extends ProgressiveDeviceProgressiveLevelValueSkeleton
	{
		@Override
		public G2sMeterValue getBaseAmount()
		{
			return G2sMeterValue.getInstance(SetProgressiveValueGui.this.getBaseAmount().getMeterValue());
		}

		@Override
		public G2sMeterValue getIncrementPercentage()
		{
			return G2sMeterValue.getInstance(SetProgressiveValueGui.this.getIncrementPct().getMeterValue());
		}

		@Override
		public int getLevelId()
		{
			return SetProgressiveValueGui.this.getLevelId().getCurrentValue();
		}

		@Override
		public int getProgressiveId()
		{
			return SetProgressiveValueGui.this.getProgressiveId().getCurrentValue();
		}

		@Override
		public long getProgressiveLevelSequence()
		{
			return SetProgressiveValueGui.this.getProgressiveValueSequence().getCurrentValue();
		}

		@Override
		public String getProgressiveLevelValueText()
		{
			return SetProgressiveValueGui.this.getProgressiveValueText().getText();
		}

		@Override
		public G2sMeterValue getProgressiveValueAmount()
		{
			return G2sMeterValue.getInstance(SetProgressiveValueGui.this.getProgressiveValueAmount().getMeterValue());
		}
	}
}
