/*
 * Edits a pause verb as a minimum and maximum delay shown in whole seconds, while the verb stores
 * milliseconds. initComponents converts the edited verb's range to seconds, or uses 10 and 10, and
 * consituteVerb converts the spinner values back to milliseconds. validateControl rejects a
 * negative minimum or a minimum above the maximum; consituteVerb does not repeat those checks.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdPauseVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public final class PnlPauseVerbEditor
	extends PnlFrameHarness
	implements InterfaceDialogable, RshdScriptComponentGuiControl
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	private static final int HEIGHT2 = 125;
	
	/**
	 * Equal defaults make a new verb a fixed 10 second pause.
	 */
	private static final int DEFAULT_MINIMUM_DELAY = 10; // 10 seconds
	private static final int DEFAULT_MAXIMUM_DELAY = 10; // 10 seconds
	
	/** The Default Preferred Size to use */
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(WIDTH2, HEIGHT2);
	
	/** The verb we are editing. */
	private final RshdPauseVerb verb;
	
	private NumericIntegerSpinner minDelay;
	private NumericIntegerSpinner maxDelay;

public static void main(String [] args)
{
	// A null verb starts both spinners at the 10 second defaults.
	new PnlPauseVerbEditor(null).executeHarness("Pause Verb Editor", WIDTH2, HEIGHT2);
}

/**
 * Constructor for PnlPauseVerbEditor.
 */
public PnlPauseVerbEditor()
{
	this(null);
}
/**
 * Constructor for PnlPauseVerbEditor.
 * @param verb the verb we are editing
 */
public PnlPauseVerbEditor(RshdPauseVerb verb)
{
	this.verb = verb;
	this.initComponents();
}

@Override
public RshdScriptComponent consituteVerb()
{
	// Seconds are converted to milliseconds and cast to int. At the spinner maximum of 2147483
	// seconds this gives 2147483000, which still fits in an int.
	return new RshdPauseVerb((int) TimeUnit.SECONDS.toMillis(this.minDelay.getCurrentValue()), (int) TimeUnit.SECONDS.toMillis(this.maxDelay.getCurrentValue()));
}

@Override
public JComponent getMainControl()
{
	return this;
}

@Override
public String getPositiveButtonText()
{
	return "Apply";
}

@Override
public String getTitle()
{
	return "Pause Verb Configuration";
}

@Override
public boolean validateControl()
{
	// Minimum: Must be greater than or equal to zero
	if (this.minDelay.getCurrentValue() < 0)
	{
		DialogFacade.alertError(this, "Minimum Delay must be greater than or equal zero.  Please try again.", "Bad Input Value");
		return false;
	}
	
	// Min must be less than equal to max
	if (this.minDelay.getCurrentValue() > this.maxDelay.getCurrentValue())
	{
		DialogFacade.alertError(this, "Minimum Delay must be less than equal to Maximum Delay.  Please try again.", "Bad Input Value");
		return false;
	}
	
	return true;
}

/** The main component init method. */
private void initComponents()
{
	this.setLayout(new BorderLayout());
	
	// Milliseconds are truncated to whole seconds, so a stored 1500 ms shows as 1 and is saved
	// back as 1000 ms. The upper bound is Integer.MAX_VALUE ms, which is 2147483 seconds.
	this.minDelay = new NumericIntegerSpinner(this.verb != null ? (int) TimeUnit.MILLISECONDS.toSeconds(this.verb.getRangeMin().intValue()) : DEFAULT_MINIMUM_DELAY,
			0, (int) TimeUnit.MILLISECONDS.toSeconds(Integer.MAX_VALUE), 1);
	this.minDelay.setName("Minimum Delay (seconds) : ");
	
	this.maxDelay = new NumericIntegerSpinner(this.verb != null ? (int) TimeUnit.MILLISECONDS.toSeconds(this.verb.getRangeMax().intValue()) : DEFAULT_MAXIMUM_DELAY,
			0, (int) TimeUnit.MILLISECONDS.toSeconds(Integer.MAX_VALUE), 1);
	this.maxDelay.setName("Maximum Delay (seconds) : ");
	
	LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] {this.minDelay, this.maxDelay});
	this.add(LayoutHelper.addTitledBorderTo("Pause Command Delay", lcp), BorderLayout.CENTER);
	
	// Matches the 400 by 125 size the harness opens with.
	this.setPreferredSize(DEFAULT_PREFERRED_SIZE);
}
}
