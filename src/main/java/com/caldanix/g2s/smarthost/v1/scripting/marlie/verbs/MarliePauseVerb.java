/*
 * Script verb that waits for a fixed or randomly chosen number of milliseconds while still
 * responding to script interruption and stop requests. A verb holds either interval alone or
 * rangeMin and rangeMax together, with the unused fields null. equals, hashCode, toNaturalString,
 * toXML and computeSleepInterval each branch on whether interval is null. execute picks the
 * duration once through computeSleepInterval, then sleeps in short slices until the deadline
 * passes.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Represents a <code>&lt;pause/&gt;</code> element. The time to pause can be specified in milliseconds or as a range.
 */
public class MarliePauseVerb
        extends MarlieVerb {
	public static final String ELEMENT_NAME = "pause";

	/**
	 * Defaults are in milliseconds. A bare pause element waits 1000 ms. A range with a missing
	 * bound uses 1000 ms for the minimum and 5000 ms for the maximum.
	 */
	private static final Integer DEFAULT_INTERVAL = (int) TimeUnit.SECONDS.toMillis(1);
	private static final Integer DEFAULT_RANGE_MIN = (int) TimeUnit.SECONDS.toMillis(1);
	private static final Integer DEFUALT_MAX_MAX = (int) TimeUnit.SECONDS.toMillis(5);

	/**
	 * The longest time to sleep before checking again whether the script was interrupted or stopped.
	 */
	private static final int MAX_DELTA = 250;

	private final Integer interval;
	private final Integer rangeMin;
	private final Integer rangeMax;

	public MarliePauseVerb(final long scriptSerialNumber,
	                       final int interval) {
		super(scriptSerialNumber);
		this.interval = interval;
		this.rangeMin = null;
		this.rangeMax = null;
	}

	public MarliePauseVerb(final long scriptSerialNumber,
	                       final int rangeMin,
	                       final int rangeMax) {
		super(scriptSerialNumber);
		this.interval = null;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	@ClassUtil.NewInstanceConstructor
	public MarliePauseVerb(final MarlieEngineContext.MarlieMode mode,
	                       final Element root) {
		super(mode, root);

		final String sInterval = W3CUtils.getAttribute(root, "interval", (String) null);
		final String sRangeMin = W3CUtils.getAttribute(root, "range-min", (String) null);
		final String sRangeMax = W3CUtils.getAttribute(root, "range-max", (String) null);
		// interval takes precedence: when it is present, any range attributes are ignored. The
		// verb becomes a range only when interval is absent and at least one bound is given; the
		// missing bound is then defaulted. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if ((sInterval == null) && (sRangeMin == null) && (sRangeMax == null)) {
			this.interval = DEFAULT_INTERVAL;
			this.rangeMin = null;
			this.rangeMax = null;

		} else if (sInterval != null) {
			this.interval = Integer.valueOf(sInterval);
			this.rangeMin = null;
			this.rangeMax = null;

		} else {
			this.interval = null;
			if (sRangeMin == null) {
				this.rangeMin = DEFAULT_RANGE_MIN;
			} else {
				this.rangeMin = Integer.valueOf(sRangeMin);
			}
			if (sRangeMax == null) {
				this.rangeMax = DEFUALT_MAX_MAX;
			} else {
				this.rangeMax = Integer.valueOf(sRangeMax);
			}
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarliePauseVerb)) {
			return false;
		}

		final MarliePauseVerb pause = (MarliePauseVerb) obj;
		// An interval verb compares only interval. A range verb compares both bounds, which every
		// range-building path sets.
		if (this.interval != null) {
			return this.interval.equals(pause.interval);
		}
		if (!this.rangeMin.equals(pause.rangeMin)) {
			return false;
		}
		return this.rangeMax.equals(pause.rangeMax);
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		final int sleepInterval = computeSleepInterval();

		final long startTime = DateUtil.getCurrentTimeMillis();
		final long endTime = startTime + sleepInterval;

		while (true) {
			// Interruption and stop requests are checked before each sleep slice. Either one ends
			// the pause early with a result carrying a message.
			if (context.isScriptInterrupted()) {
				return new MarlieEngineResult("The Pause command was interrupted.");
			}
			if (context.isStopRequested()) {
				return new MarlieEngineResult("The Pause command was stopped.");
			}

			final long currentTime = DateUtil.getCurrentTimeMillis();
			// Completion needs the clock to pass endTime strictly. Reaching endTime exactly sleeps
			// a zero-length slice and loops once more.
			if (currentTime > endTime) {
				return new MarlieEngineResult();
			}

			long delta = endTime - currentTime;
			// Each slice is capped at MAX_DELTA. A 1000 ms pause therefore sleeps in about four
			// 250 ms slices, and a stop request is seen within roughly 250 ms.
			delta = Math.min(delta, MAX_DELTA);
			try {
				Thread.sleep(delta);
			} catch (final InterruptedException e) {
				return new MarlieEngineResult("The <pause/> command was interrupted.", e);
			}
		}
	}

	public Integer getInterval() {
		return interval;
	}

	public Integer getRangeMax() {
		return rangeMax;
	}

	public Integer getRangeMin() {
		return rangeMin;
	}

	@Override
	public int hashCode() {
		int retval = 17;
		if (this.interval != null) {
			retval = retval * 37 + this.interval;
		} else {
			retval = retval * 37 + this.rangeMin;
			retval = retval * 37 + this.rangeMax;
		}
		return retval;
	}

	@Override
	public String toNaturalString() {
		if (this.interval != null) {
			return "Pause: " + this.interval + " milliseconds";
		}
		if (this.rangeMin.equals(this.rangeMax)) {
			return "Pause: " + this.rangeMin + " milliseconds";
		}
		return "Pause: [" + this.rangeMin + ", " + this.rangeMax + "] milliseconds";
	}

	@Override
	public String toString() {
		return "MarliePausesVerb( " + super.toString() + ", interval=" + this.interval +
		        ", rangeMin=" + this.rangeMin +
		        ", rangeMax=" + this.rangeMax +
		        " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement pauseElement = root.addElement(ELEMENT_NAME);
		if (this.interval != null) {
			pauseElement.addAttribute("interval", this.interval.intValue());
		} else {
			pauseElement.addAttribute("range-min", this.rangeMin.intValue());
			pauseElement.addAttribute("range-max", this.rangeMax.intValue());
		}
	}

	private int computeSleepInterval() {
		if (this.interval != null) {
			return this.interval;
		}

		// Example: range-min 1000 and range-max 5000 give a range of 4000 and a sleep of 1000 plus
		// RandomUtil.nextInt(4000). A reversed range, with min above max, gives 0, so the pause
		// ends at once. Equal bounds give exactly that value.
		final int range = this.rangeMax - this.rangeMin;
		if (range < 0) {
			return 0;
		}
		if (range == 0) {
			return this.rangeMax;
		}

		ValidateUtils.isTrue(range > 0, "The range has to be greater than zero.");
		return this.rangeMin + RandomUtil.nextInt(range);
	}
}
