/*
 * Attaches a listener that logs resize, show and hide events of a component to trace its layout.
 */
package com.caldanix.rgs.regulator.util;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;

public class ComponentUtil {


	public static void traceComponent(final Component component) {
		component.addComponentListener(new ComponentListener() {
			// Each traced component gets its own logger, named after the component, or "component"
			// when it has no name.
			private final ModernLogger logger = LoggerFacade.getInstanceByClassName(Component.class, component.getName()!=null ? component.getName() : "component");

			@Override
			public void componentHidden(ComponentEvent e) {
				logger.infof("compoentHidden");
			}

			@Override
			public void componentMoved(ComponentEvent e) {

			}

			@Override
			public void componentResized(ComponentEvent e) {
				// The size is read from the event's source at the moment the event fires.
				logger.infof("compoentResized : %s", e.getComponent().getSize());
			}

			@Override
			public void componentShown(ComponentEvent e) {
				logger.infof("componentShown");
			}
		});
	}

	private ComponentUtil() {

	}

}
