/*
 * A dashboard panel that shows one object's values through a PnlBasicValues built for the class
 * given at construction. Its display title is that class's simple name.
 */
package com.caldanix.g2s.scope.gui.main.voucher;

import com.caldanix.common.gui.tables.PnlBasicValues;
import com.caldanix.g2s.scope.gui.main.common.PnlDashBoard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JPanel;

public final class PnlVoucherTitle extends PnlDashBoard implements Serializable {

	private static final long serialVersionUID = 1L;

	private Class<?> baseClass;

	private PnlBasicValues basics;

	public PnlVoucherTitle(final Class<?> baseClass) {
		setBaseClass(baseClass);
		initComponents();
		autoPopulate();
	}

	@Override
	public void clearData() {
	}

	/**
	 * Each call builds a new values panel and replaces basics, so setData writes to the most
	 * recent one. Calling setData before any getContent call hits a null field.
	 */
	@Override
	public Component getContent() {
		JPanel panel = new JPanel(new BorderLayout());
		basics = new PnlBasicValues(getBaseClass());
		panel.add(basics, BorderLayout.CENTER);
		return panel;
	}

	@Override
	public void setData(final Object data) {
		basics.setData(data);
	}

	/**
	 * The data argument is ignored; the title depends only on the class.
	 */
	@Override
	public String toDisplayable(final Object data) {
		return getBaseClass().getSimpleName();
	}

	private Class<?> getBaseClass() {
		return baseClass;
	}

	private void setBaseClass(final Class<?> baseClass) {
		this.baseClass = baseClass;
	}
}
