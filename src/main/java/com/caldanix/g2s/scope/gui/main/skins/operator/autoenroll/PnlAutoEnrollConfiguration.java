/*
 * Builds the body of an auto-enroll settings dialog: a checkbox that turns the feature on or off,
 * a slider for the hot player level and a text field for the greeting. The constructor seeds all
 * three controls from its arguments, and the public getters read their live state back. Unticking
 * the box does not disable the value controls. It only lowers the alpha of the panel that holds
 * them, and ticking it restores full alpha. As an InterfaceDialogable, the panel supplies itself
 * as the main control, along with the button text, a title and a validation that accepts any
 * input.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.autoenroll;

import com.caldanix.common.gui.borders.GradientBorderPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The Class PnlAutoEnrollConfiguration.
 */
public final class PnlAutoEnrollConfiguration extends JPanel implements InterfaceDialogable {

	/**
	 * ALPHA1 is the alpha of the values panel while auto enroll is ticked, and ALPHA2 is its alpha
	 * while it is unticked.
	 */
	private static final float ALPHA1 = 1.0f;
	private static final float ALPHA2 = .15f;

	/**
	 * These are inclusive slider bounds, so the operator can pick one of five levels, from 1 to 5.
	 */
	private static final int HOT_LEVEL_MAX = 5;
	private static final int HOT_LEVEL_MIN = 1;

	private static final long serialVersionUID = 1L;

	/** The values. */
	private JXPanel values;
	private JCheckBox enableAutoEnroll;
	private JSlider hotLevelControl;
	private JTextField autoEnrollText;

	public PnlAutoEnrollConfiguration(final boolean isEnabled, final int hotLevel, final String enrollmentText) {
		initComponents(isEnabled, hotLevel, enrollmentText);
	}

	public String getAutoEnrollText() {
		return this.autoEnrollText.getText();
	}

	public int getHotLevel() {
		return this.hotLevelControl.getValue();
	}

	/**
	 * Gets the main control.
	 *
	 * @return the main control
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getMainControl()
	 */
	@Override
	public JComponent getMainControl() {
		return this;
	}

	/**
	 * Gets the positive button text.
	 *
	 * @return the positive button text
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "Apply";
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Auto Enroll";
	}

	public boolean isAutoEntrollEnabled() {
		return this.enableAutoEnroll.isSelected();
	}

	/**
	 * Validate control.
	 *
	 * @return true, if successful
	 * 
	 * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#validateControl()
	 */
	@Override
	public boolean validateControl() {
		// No input is ever rejected, because all three controls always hold a usable value.
		return true;
	}

	/**
	 * Builds the gui.
	 */
	private void initComponents(final boolean isEnabled, final int hotLevel, final String enrollmentText) {

		this.setLayout(new BorderLayout());

		// A JSlider built from a min and max alone starts at their midpoint, 3, until setValue
		// below replaces it.
		this.hotLevelControl = new JSlider(HOT_LEVEL_MIN, HOT_LEVEL_MAX);
		this.hotLevelControl.setMajorTickSpacing(1);
		this.hotLevelControl.setPaintTicks(true);
		this.hotLevelControl.setPaintLabels(true);

		// JSlider clamps values that are out of range, so a stored level of 9 shows as 5 and a
		// level of 0 shows as 1.
		this.hotLevelControl.setValue(hotLevel);

		this.autoEnrollText = new JTextField(enrollmentText);

		

		// This panel groups the slider and the text field so that one setAlpha call can fade both
		// of them together.
		this.values = new JXPanel();
		this.values.setLayout(new BorderLayout());
		
		

		this.values.add(LayoutHelper.addTitledBorderTo("Hot Player Level", this.hotLevelControl), BorderLayout.WEST);
		this.values.add(LayoutHelper.addTitledBorderTo("Auto Enroll Greeting", this.autoEnrollText), BorderLayout.CENTER);

		this.enableAutoEnroll = new JCheckBox("Enable Auto Enroll");
		// Only user clicks reach this listener, because setSelected on a JCheckBox fires no
		// ActionEvent.
		this.enableAutoEnroll.addActionListener(e -> {
			if (PnlAutoEnrollConfiguration.this.enableAutoEnroll.isSelected()) {
				PnlAutoEnrollConfiguration.this.values.setAlpha(ALPHA1);
			} else {
				PnlAutoEnrollConfiguration.this.values.setAlpha(ALPHA2);
			}
		});

		this.add(GradientBorderPanel.wrap(this.enableAutoEnroll, SwingConstants.LEFT), BorderLayout.NORTH);
		this.add(this.values, BorderLayout.CENTER);
		
		// The alpha is set by hand here because this setSelected call does not trigger the
		// listener above. Without this line, an initially disabled panel would still show at full
		// alpha.
		this.enableAutoEnroll.setSelected(isEnabled);
		this.values.setAlpha(isEnabled ? ALPHA1 : ALPHA2);
	}
}
