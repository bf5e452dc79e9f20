/*
 * Keeps one EventStats per concrete event class, creating it the first time an event of that class
 * is seen. Lookup and snapshot are synchronized on the map's own monitor.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.g2s.scope.engine.dmv.DataModelViewerChangeListenerInfoMXBean.EventStats;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uber.prime.types.UberCollection;

public class EventStatsMap implements UberCollection {
	/**
	 * The key is the runtime class, so subclasses of an event type each get their own entry.
	 */
	private final Map<Class<? extends AbstractMBEvent>, EventStats> map = new HashMap<Class<? extends AbstractMBEvent>, EventStats>();

	// Stats are keyed by the event class and created on first use.
	public synchronized EventStats get(final AbstractMBEvent event) {
		// Look-up and insert happen under one lock, so two threads seeing the same new event class
		// still end up with a single shared EventStats.
		EventStats stats = this.map.get(event.getClass());
		if (stats == null) {
			stats = new EventStats(event);
			this.map.put(event.getClass(), stats);
		}

		return stats;
	}

	public int getSize() {
		return this.map.size();
	}

	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "EventStatsMap( size=" + this.map.size() + " )";
	}

	public synchronized List<EventStats> values() {
		// Returns a copy, so callers can iterate it while other threads keep adding stats.
		return new ArrayList<EventStats>(this.map.values());
	}


}
