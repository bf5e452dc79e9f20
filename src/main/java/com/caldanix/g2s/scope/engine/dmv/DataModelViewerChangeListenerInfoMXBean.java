/*
 * Declares a management view of a change listener: match, post and device counters, its async
 * flag, and timing statistics per event type, on top of the executor stats it inherits. The nested
 * EventStats gets its equality, hash and ordering only from the event's canonical class name, so
 * two stats for the same event class count as equal whatever timings they hold.
 */
package com.caldanix.g2s.scope.engine.dmv;

import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.List;

import uber.prime.concurrent.UberExecutorServiceStats;
import uber.prime.types.ElapsedTimeStats;

public interface DataModelViewerChangeListenerInfoMXBean extends UberExecutorServiceStats {
	public int getEgmCount();

	public long getMatchCount();

	public long getPostCount();

	public boolean isAsynchronous();

	public List<EventStats> getEventStats();

	public static class EventStats extends ElapsedTimeStats implements Comparable<EventStats> {
		private final String className;

		public EventStats(final AbstractMBEvent event) {
			super("Stats for " + event.getClass().getName());
			// The label above uses getName while this key uses getCanonicalName, so for nested
			// event classes the two differ ('$' versus '.').
			this.className = event.getClass().getCanonicalName();
		}

		public EventStats() {
			// Every instance made with this constructor has the key "Undefined", so all of them
			// are equal to each other.
			super("Status For");
			this.className = "Undefined";
		}

		/** {@inheritDoc} */
		@Override
		public int compareTo(final EventStats obj) {
			return this.className.compareTo(obj.className);
		}

		/** {@inheritDoc} */
		@Override
		public boolean equals(final Object obj) {
			if (obj == null)
				return false;
			if (obj == this)
				return true;
			if (!(obj instanceof EventStats))
				return false;
			EventStats stats = (EventStats) obj;
			return this.className.equals(stats.className);
		}

		public String getClassName() {
			return this.className;
		}

		/** {@inheritDoc} */
		@Override
		public int hashCode() {
			int retval = 17;
			// The constant 17 and factor 37 only matter for spread; the hash still depends only on
			// className, which keeps it consistent with equals.
			retval = retval * 37 + this.className.hashCode();
			return retval;
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return "EventStats( className=" + this.className + ", stats=" + super.toString() + " )";
		}

	}

}
