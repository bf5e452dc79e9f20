/*
 * Log4j2 appender plugin that passes each log event to the engine control panel's logger bridge as
 * a date, logger name, formatted message, level, location and stack-trace lines. Log4j creates it
 * through the builder factory, and the Builder's fields are injected from the configuration
 * element. While no bridge exists, or the bridge says reports will be ignored, events are kept as
 * saved reports in a copy-on-write list. The first event that finds a usable bridge replays that
 * backlog in arrival order before sending its own report.
 */
package com.caldanix.g2s.scope.gui.main.engine.log4j2;

import com.caldanix.g2s.scope.gui.main.engine.AppenderLoggerConsole;
import com.caldanix.g2s.scope.gui.main.engine.PnlEngineControl;
import com.caldanix.gsa.common.gui.logging.log4j2.SavedReport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginBuilderAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginBuilderFactory;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.validation.constraints.Required;

import uber.prime.logger.UberLogLevel;
import uber.prime.logger.log4j2.UberLocationInfoImpl;
import uber.prime.logger.log4j2.appenders.UberAbstractAppender;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ExceptionUtil;

@Plugin(name = AppenderLoggerConsoleImpl.ELEMENT_NAME, category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
public class AppenderLoggerConsoleImpl extends UberAbstractAppender implements
		AppenderLoggerConsole {

	public static class Builder implements
			org.apache.logging.log4j.core.util.Builder<AppenderLoggerConsoleImpl> {

		/**
		 * Log4j fills these fields from the element's attributes and nested elements. Filter and
		 * layout stay null when the element omits them, and only name and ignoreExceptions have
		 * setters for building in code.
		 */
		@PluginConfiguration
		private Configuration config;
		@PluginElement("Filter")
		private Filter filter;
		@PluginBuilderAttribute("ignoreExceptions")
		private boolean ignoreExceptions;
		@PluginElement("Layout")
		private Layout<String> layout;
		@PluginBuilderAttribute("name")
		@Required(message = "AppenderLoggerConsoleImpl: name is required")
		private String name;

		Builder() {
		}

		@Override
		public AppenderLoggerConsoleImpl build() {
			return new AppenderLoggerConsoleImpl(this);
		}

		public Builder setIgnoreExceptions(final boolean ig) {
			ignoreExceptions = ig;
			return this;
		}

		public Builder setName(final String nm) {
			name = nm;
			return this;
		}

		Configuration getConfig() {
			return config;
		}

		Filter getFilter() {
			return filter;
		}

		Layout<String> getLayout() {
			return layout;
		}

		String getName() {
			return name;
		}

		boolean isIgnoreExceptions() {
			return ignoreExceptions;
		}
	}

	public static final String ELEMENT_NAME = "UberEngineAppenderRGE";

	@PluginBuilderFactory
	public static Builder newInstance() {
		return new Builder();
	}

	private final List<SavedReport> savedReports = new CopyOnWriteArrayList<>();

	AppenderLoggerConsoleImpl(final Builder b) {
		super(b.getName(), b.getFilter(), b.getLayout(), b.isIgnoreExceptions(),
				Property.EMPTY_ARRAY);
	}

	@Override
	public void append(final LogEvent ev) {
		// The bridge is looked up statically on every event, so it may become available after the
		// appender has started.
		if (PnlEngineControl.getLoggerBridge() == null
				|| PnlEngineControl.getLoggerBridge()
						.isReportGoingToBeIgnored()) {
			savedReports.add(new SavedReport(ev));
			return;
		}
		// Flushing first keeps earlier buffered events ahead of this one in the bridge output.
		flushSavedReports();
		// The level is mapped by name, so every Log4j level name that reaches here must also exist
		// in UberLogLevel, or valueOf throws IllegalArgumentException.
		PnlEngineControl.getLoggerBridge().report(
				DateUtil.newInstance(),
				ev.getLoggerName(),
				ev.getMessage().getFormattedMessage(),
				UberLogLevel.valueOf(ev.getLevel().name()),
				new UberLocationInfoImpl(ev),
				convert(ev));
	}

	/**
	 * Returns an empty array when the event has no throwable. Otherwise it returns the full stack
	 * trace split on newline characters, one element per line.
	 */
	private String[] convert(final LogEvent ev) {
		if (ev.getThrown() == null) {
			return new String[] {};
		}
		final String stackTrace = ExceptionUtil.getFullStackTraceNoLimit(ev
				.getThrown());
		return stackTrace.split("\n");
	}

	/**
	 * Replays buffered reports with their own saved date and details. The caller has already
	 * checked that the bridge is non-null and accepting reports.
	 */
	private void flushSavedReports() {
		if (savedReports.isEmpty()) {
			return;
		}
		for (final SavedReport rep : savedReports) {
			PnlEngineControl.getLoggerBridge().report(
					rep.getDateTime(),
					rep.getLoggerName(),
					rep.getMessage(),
					rep.getLevel(),
					rep.getLocationInformation(),
					rep.getThrowableInformation());
		}
		// Clearing after the loop stops the same reports from being sent again on the next event.
		savedReports.clear();
	}
}
