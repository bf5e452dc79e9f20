/*
 * Works out where the event subscription file goes by default. Inside Eclipse or continuous
 * integration it goes under the configured logging directory; otherwise it uses a relative logs
 * path, which resolves against the process working directory.
 */
package com.caldanix.g2s.scope.gui.main.startup.verbs;

import java.io.File;

import uber.prime.utils.ContinuousIntegrationUtils;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;

public final class EventSubUtil {
	/**
	 * @return - the default path for event subscription files
	 */
	public static File computeDefaultSetEventSubFilename() {
		final String val;
		if (EclipseUtil.isInsideOfEclipse() || ContinuousIntegrationUtils.isInsideContinuousIntegration()) {
			val = PropertiesUtil.getProperty("uber.core.logging.directory") + "/current-event-subscriptions.xml";
		} else {
			val = "../logs/current-event-subscriptions.xml";
		}
		// getCanonicalFile can throw IOException because it resolves ".." and links on disk; the
		// fallback still gives a full path, but one that may keep the ".." segment unresolved.
		try {
			return new File(val).getCanonicalFile();
		} catch (final Exception e) {
			return new File(val).getAbsoluteFile();
		}
	}

	private EventSubUtil() {
		// Stateless constructor
	}
}
