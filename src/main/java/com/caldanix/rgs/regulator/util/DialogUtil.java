/*
 * Shows any component inside a new, ownerless dialog sized to fit it.
 */
package com.caldanix.rgs.regulator.util;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JDialog;

public class DialogUtil {


	public static void showDialog(String title, Component parent, Component component){

		final JDialog d  = new JDialog();

		d.setTitle(title);

		d.add(component);

		d.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);

		d.setLocationRelativeTo(parent);
		d.pack();

		// A JDialog is modeless by default, so this returns as soon as the dialog appears.
		d.setVisible(true);
	}

	private DialogUtil() {

	}
}
