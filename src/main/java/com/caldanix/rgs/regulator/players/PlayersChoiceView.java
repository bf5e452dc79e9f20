/*
 * Builds a row of four titled icon buttons for Players, Reports, History and Advanced. Each button
 * gets a 64-point font icon and is paired with its title by createButtonLabel. Each pair is passed
 * through LayoutHelper.pinToCenter and added to a one-row grid, which is placed in the centre of
 * this panel.
 */
package com.caldanix.rgs.regulator.players;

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

public class PlayersChoiceView extends JPanel {

	/**
	 * Static and not final, so all instances share it, and a new value affects only labels created
	 * later.
	 */
	static Font TITLE_FONT = FontFacade.BIG_BOLD_ITALIC;

	public PlayersChoiceView() {

		JButton players = new JButton(ImageUtil.buildIcon(FontAwesome.USER_O, 64f));
		JPanel playersPanel = createButtonLabel("Players", players);

		JButton reportsButton = new JButton(ImageUtil.buildIcon(FontAwesome.PIE_CHART, 64f));
		JPanel reportsPanel = createButtonLabel("Reports", reportsButton);

		JButton history = new JButton(ImageUtil.buildIcon(FontAwesome.HISTORY, 64f));
		JPanel historyPanel = createButtonLabel("History", history);

		JButton advanced = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64f));
		JPanel advancedPanel = createButtonLabel("Advanced", advanced);

		// GridLayout(1, 4) splits the width into four equal cells filled left to right, so the add
		// order fixes the on-screen order.
		JPanel gridLayout = new JPanel(new GridLayout(1, 4));
		gridLayout.add(LayoutHelper.pinToCenter(playersPanel));
		gridLayout.add(LayoutHelper.pinToCenter(reportsPanel));
		gridLayout.add(LayoutHelper.pinToCenter(historyPanel));
		gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));

		gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BorderLayout(5, 5));

		add(gridLayout, BorderLayout.CENTER);

	}

	/**
	 * The label goes in NORTH at its preferred height, centred horizontally, and the button fills
	 * the CENTER area below it.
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
