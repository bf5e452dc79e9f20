/*
 * Serves as the base panel for one prize type's editor. It keeps the prize it was built from and
 * shows that prize's text in a "Message to Player" field at the bottom. Each subclass adds its own
 * controls and, in getPrize, builds a new prize from the current state of those controls.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusPrize;

import java.awt.BorderLayout;

import javax.swing.JTextField;

public abstract class PnlAbstractBonusPrize extends JXPanel {

	private static final long serialVersionUID = 1L;

	private final BonusPrize prize;
	private JTextField bonusPrizeText;

	public PnlAbstractBonusPrize(final BonusPrize prize) {
		this.prize = prize;
		// This runs before any subclass constructor body, so subclasses must create their own
		// controls after super returns.
		this.initComponents();
	}

	public String getBonusPrizeText() {
		return this.bonusPrizeText.getText();
	}

	public abstract BonusPrize getPrize();

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.bonusPrizeText = new JTextField(this.prize.getPrizeText());
		this.add(LayoutHelper.addTitledBorderTo("Message to Player", this.bonusPrizeText), BorderLayout.SOUTH);
	}
}
