/*
 * Builds a docking frame that holds a PnlVoucherTitle for one class.
 */
package com.caldanix.g2s.scope.gui.main.voucher;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;

import java.io.Serializable;

public final class VoucherFactory implements Serializable, InterfaceDockableFrameFactory {

	private static final long serialVersionUID = 1L;

	/**
	 * A class annotated with AnnotationGSACommand and a frameKey of "Meters" gets the key
	 * "Meters". A class with no annotation, or with an empty frameKey, gets its simple name.
	 */
	public static String makeFrameKey(final Class<?> baseClass) {
		AnnotationGSACommand anno = baseClass.getAnnotation(AnnotationGSACommand.class);
		if (anno == null) {
			return baseClass.getSimpleName();
		}
		if (!(anno.frameKey().equalsIgnoreCase(""))) {
			return anno.frameKey();
		}
		return baseClass.getSimpleName();
	}

	private Class<?> baseClass;

	public VoucherFactory(final Class<?> baseClass) {
		setBaseClass(baseClass);
	}

	@Override
	public DockableFrame getInstance() {
		// The title is the same fixed text for every class; only the key set below differs.
		DockableFrame df = new DockableFrame("Voucher " + "Something or Other");
		df.setKey(makeFrameKey(getBaseClass()));
		df.getContentPane().add(new PnlVoucherTitle(getBaseClass()));
		return df;
	}

	private Class<?> getBaseClass() {
		return baseClass;
	}

	private void setBaseClass(final Class<?> baseClass) {
		this.baseClass = baseClass;
	}

}
