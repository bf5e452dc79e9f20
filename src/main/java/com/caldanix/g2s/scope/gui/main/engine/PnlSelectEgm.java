/*
 * Lets a user pick one EGM from a given collection inside a dialog that follows the
 * InterfaceDialogable contract. The combo box holds each EGM's displayable id, and getSelectedEgm
 * maps the chosen string back to its EGM object.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.swing.combobox.ComboBoxSorterModel;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PnlSelectEgm extends JPanel implements InterfaceDialogable {
	private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(25, 50);
	private static final long serialVersionUID = 1L;
	private JComboBox<String> egmList;
	/**
	 * Kept by reference; getSelectedEgm searches it again, so it is expected to hold the same EGMs
	 * whose ids filled the combo box.
	 */
	private final Collection<CoreSmartHostEgm> egms;

	public PnlSelectEgm(final Collection<CoreSmartHostEgm> egms) {
		this.egms = egms;
		initComponents();
	}

	public JComponent getMainControl() {
		return this;
	}

	@Override
	public String getPositiveButtonText() {
		return "Select";
	}

	/**
	 * Returns the first EGM in iteration order whose displayable id equals the selected string, so
	 * EGMs that share a displayable id cannot be told apart. With an empty collection or no
	 * selection, nothing matches and the result is null.
	 */
	public CoreSmartHostEgm getSelectedEgm() {
		final String egmId = (String) egmList.getSelectedItem();

		for (final CoreSmartHostEgm egm : egms) {
			if (egm.getEgmId().toDisplayable().equals(egmId)) {
				return egm;
			}
		}

		return null;
	}

	public String getTitle() {
		return "Select an EGM";
	}

	public boolean validateControl() {
		return true;
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		egmList = new JComboBox<>(new ComboBoxSorterModel());
		egmList.setName(" ");

		for (final CoreSmartHostEgm egm : egms) {
			egmList.addItem(egm.getEgmId().toDisplayable());
		}

		egmList.setName("Select an EGM :");
		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { egmList }), BorderLayout.NORTH);
		JLabel jlblFooter = new JLabel();
		jlblFooter.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		add(jlblFooter, BorderLayout.CENTER);
	}
}
