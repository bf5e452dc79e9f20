/*
 * Lays out four titled icon buttons side by side for Tasks, Manage, History and Advanced. Every
 * button is drawn from a 64-point font icon, and createButtonLabel stacks its title above it. Each
 * stack is wrapped by LayoutHelper.pinToCenter and placed in a one-row grid occupying the centre
 * of this panel.
 */
package com.caldanix.rgs.regulator.tasks;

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

public class TaskChoiceView extends JPanel {

	/**
	 * One font for all instances; since it is not final, changing it alters only labels built
	 * after the change.
	 */
	static Font TITLE_FONT = FontFacade.BIG_BOLD_ITALIC;

	public TaskChoiceView() {

		JButton tasks = new JButton(ImageUtil.buildIcon(FontAwesome.TASKS, 64f));
		JPanel taskPanel = createButtonLabel("Tasks", tasks);

		JButton manageButton = new JButton(ImageUtil.buildIcon(FontAwesome.TH_LIST, 64f));
		JPanel managePanel = createButtonLabel("Manage", manageButton);

		JButton history = new JButton(ImageUtil.buildIcon(FontAwesome.HISTORY, 64f));
		JPanel historyPanel = createButtonLabel("History", history);

		JButton advanced = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64f));
		JPanel advancedPanel = createButtonLabel("Advanced", advanced);


		// A single row of four equal-width cells, filled in the order of the add calls below.
		JPanel gridLayout = new JPanel(new GridLayout(1, 4));
		gridLayout.add(LayoutHelper.pinToCenter(taskPanel));
		gridLayout.add(LayoutHelper.pinToCenter(managePanel));
		gridLayout.add(LayoutHelper.pinToCenter(historyPanel));
		gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));

		gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BorderLayout(5, 5));

		add(gridLayout, BorderLayout.CENTER);

	}

	/**
	 * The centred title occupies NORTH at its natural height, and the button below it in CENTER
	 * gets the rest of the panel.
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
