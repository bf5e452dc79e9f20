/*
 * Edits a key-off type parameter through a combo box of each KeyOffType value, shown by its
 * toDisplayable text. The starting selection is the entry whose facet matches the stored value,
 * ignoring case. getValue and getLabel both return the chosen entry's facet.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import uber.prime.utils.SystemUtil;

public final class PnlEditIdKeyOffTypeParameter extends StartupEditorValueControlSkeleton {

	private static final long serialVersionUID = 1L;

	private JComboBox<KeyOffType> chooser;

	public PnlEditIdKeyOffTypeParameter(final ParameterWrapper parameter) {
		super(parameter);
		initComponents();
	}

	public String getLabel() {
		return getValue();
	}

	public String getTitle() {
		return "Edit Key Off Type : " + getParameter().getPrompt();
	}

	@Override
	public String getValue() {
		final KeyOffType selected = (KeyOffType)chooser.getSelectedItem();
		return selected.getFacet();
	}

	/**
	 * When no facet matches, for example with an unknown stored value, the result is index 0, the
	 * first key-off type.
	 */
	private int findSelectedEntry(final String facet) {
		for(int ii = 0; ii < chooser.getItemCount(); ii++) {
			if(chooser.getItemAt(ii).getFacet().equalsIgnoreCase(facet)) {
				return ii;
			}
		}
		return 0;
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());

		// A throw here only prints its trace. The combo is still added, without a selection if the
		// list was empty and setSelectedIndex(0) threw.
		try {
			chooser = new JComboBox<KeyOffType>(KeyOffType.values().toArray(new KeyOffType[0]));
			chooser.setRenderer(new MyListCellRenderer());
			chooser.setSelectedIndex(findSelectedEntry(getParameter().getValue()));
		} catch (final Exception e) {
			SystemUtil.printStackTrace(e);
		}

		add(chooser, BorderLayout.CENTER);
	}

	private class MyListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		MyListCellRenderer() {
			// Nothing to do
		}

		@Override
		public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The display uses toDisplayable, while getValue reads the entry's facet, so the shown
			// text need not match the stored text.
			final KeyOffType entry = (KeyOffType)value;
			label.setText(entry.toDisplayable());
			return label;
		}
	}

}
