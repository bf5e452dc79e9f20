/*
 * Builds a panel of four titled icon buttons in one row: Configure, Options, History and Advanced.
 * The constructor makes each button from a 64-point font icon, and createButtonLabel puts its
 * title above it. Each of those small panels goes through LayoutHelper.pinToCenter into a
 * single-row grid that fills the centre of this panel.
 */
package com.caldanix.rgs.regulator.optionconfig;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rgs.regulator.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jiconfont.icons.font_awesome.FontAwesome;

public class OptionConfigChoiceView extends JPanel {

	/**
	 * Shared by every instance and not final, so reassigning it changes only the labels built
	 * afterwards.
	 */
	static Font TITLE_FONT = FontFacade.BIG_BOLD_ITALIC;

	public OptionConfigChoiceView() {

		JButton configuration = new JButton(ImageUtil.buildIcon(FontAwesome.CONNECTDEVELOP, 64f));
		JPanel configurationPanel = createButtonLabel("Configure", configuration);

		JButton optionsButton = new JButton(ImageUtil.buildIcon(FontAwesome.OBJECT_UNGROUP, 64f));
		JPanel optionsPanel = createButtonLabel("Options", optionsButton);

		JButton history = new JButton(ImageUtil.buildIcon(FontAwesome.HISTORY, 64f));
		JPanel historyPanel = createButtonLabel("History", history);

		JButton advanced = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64f));
		JPanel advancedPanel = createButtonLabel("Advanced", advanced);

		// One row of four columns gives each titled button an equal-width cell, left to right in
		// the order added.
		JPanel gridLayout = new JPanel(new GridLayout(1, 4));
		gridLayout.add(LayoutHelper.pinToCenter(configurationPanel));
		gridLayout.add(LayoutHelper.pinToCenter(optionsPanel));
		gridLayout.add(LayoutHelper.pinToCenter(historyPanel));
		gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));

		gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BorderLayout(5, 5));

		add(gridLayout, BorderLayout.CENTER);

	}

	/**
	 * The title sits in NORTH, so it keeps its preferred height, and the button in CENTER takes
	 * the remaining space.
	 */
	JPanel createButtonLabel(final String title, final JButton button) {
		JLabel label = new JLabel(title);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(TITLE_FONT);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(button, BorderLayout.CENTER);
		return panel;
	}

}
