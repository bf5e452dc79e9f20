package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarliePauseVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * An {@link RshdScriptComponent} that is designed to pause processing for a defined number of
 * seconds.
 */
public final class RshdPauseVerb extends RshdScriptComponent {

    /** Our element name. */
    public static final String ELEMENT_NAME = "pause";

    /** The default pause interval  (one second). */
    private static final Integer DEFAULT_INTERVAL =
            (int) TimeUnit.SECONDS.toMillis(1);

    /** The default range maximum (five seconds). */
    private static final Integer DEFAULT_RANGE_MAX =
            (int) TimeUnit.SECONDS.toMillis(5);

    /** The default range minimum (one second). */
    private static final Integer DEFAULT_RANGE_MIN =
            (int) TimeUnit.SECONDS.toMillis(1);

    /** The interval to pause for (in milliseconds). */
    private Integer interval;

    /** The maximum range. */
    private Integer rangeMax;

    /** The minimum range. */
    private Integer rangeMin;

    /**
     * Constructs an instance of this class from the entry in the {@code .rshd} file.
     * @param root the root element to build from
     */
    @ClassUtil.NewInstanceConstructor
    public RshdPauseVerb(final Element root) {
        // Attribute precedence: with no attributes the pause is one second; "interval" wins over
        // any range; otherwise each missing range bound takes its default. Afterwards exactly one
        // of interval or the range pair is set, never both, and the other methods rely on this.
        super(ELEMENT_NAME, root);
        Integer iInterval = W3CUtils.getAttribute(root, "interval", (Integer) null);
        Integer iRangeMin = W3CUtils.getAttribute(root, "range-min", (Integer) null);
        Integer iRangeMax = W3CUtils.getAttribute(root, "range-max", (Integer) null);
        // An element carrying none of the three attributes falls back to the fixed one second
        // interval (1000 ms).
        if (iInterval == null && iRangeMin == null && iRangeMax == null) {
            this.interval = DEFAULT_INTERVAL;
            this.rangeMin = null;
            this.rangeMax = null;
        } else if (iInterval != null) {
            this.interval = iInterval;
            this.rangeMin = null;
            this.rangeMax = null;
        } else {
            this.interval = null;
            if (iRangeMin == null) {
                this.rangeMin = DEFAULT_RANGE_MIN;
            } else {
                this.rangeMin = iRangeMin;
            }
            if (iRangeMax == null) {
                this.rangeMax = DEFAULT_RANGE_MAX;
            } else {
                this.rangeMax = iRangeMax;
            }
        }
    }

    /**
     * Constructs an instance of this class.
     * @param interval the time to pause for in milliseconds
     */
    public RshdPauseVerb(final int interval) {
        // Zero is allowed and means no pause.
        ValidateUtils.isTrue(interval >= 0);
        this.interval = interval;
        this.rangeMin = null;
        this.rangeMax = null;
    }

    /**
     * Constructs an instance of this class.
     * @param rangeMin the minimum time to pause for, in milliseconds
     * @param rangeMax the maximum time to pause for, in milliseconds
     */
    public RshdPauseVerb(final int rangeMin, final int rangeMax) {
        // The bounds may be equal, which toDisplayable shows as a single value.
        ValidateUtils.isTrue(rangeMin >= 0, "rangeMin cannot be negative: %d", rangeMin);
        ValidateUtils.isTrue(
                rangeMin <= rangeMax,
                "rangeMin %d is not less than or equal to rangeMax %d",
                rangeMin,
                rangeMax);
        this.interval = null;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
    }

    /**
     * Constructs an instance of this class as a copy of another.
     * @param verb the instance to copy
     */
    private RshdPauseVerb(final RshdPauseVerb verb) {
        // The fields are immutable Integer boxes, so copying the references gives an independent
        // copy.
        this.interval = verb.interval;
        this.rangeMin = verb.rangeMin;
        this.rangeMax = verb.rangeMax;
    }

    /**
     * Produces a complete copy of this object. This is used when moving {@link RshdScriptComponent}
     * objects around and two references pointing to the same item in memory is unacceptable.
     * @return the duplicate of this object.
     */
    @Override
    public RshdScriptComponent duplicate() {
        return new RshdPauseVerb(this);
    }

    /**
     * Provides a comparison between this class and any other object.
     * @param obj the object to compare ourselves with
     * @return {@code true} if they are equal, else {@code false}
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj instanceof RshdPauseVerb) {
            RshdPauseVerb verb = (RshdPauseVerb) obj;
            // Interval mode compares only the interval. A range-mode instance never equals an
            // interval-mode one.
            if (this.interval != null) {
                if (verb.interval == null) {
                    return false;
                }
                return this.interval.equals(verb.interval);
            } else {
                if (!this.rangeMin.equals(verb.rangeMin)) {
                    return false;
                }
                return this.rangeMax.equals(verb.rangeMax);
            }
        }

        return false;
    }

    /**
     * Retrieves the interval pause value (in milliseconds).
     * @return the pause time
     */
    @ClassUtil.InvokedByReflection
    public Integer getInterval() {
        return this.interval;
    }

    /**
     * Retrieves the maximum range of the pause, in milliseconds.
     * @return the maximum range
     */
    @ClassUtil.InvokedByReflection
    public Integer getRangeMax() {
        return this.rangeMax;
    }

    /**
     * Retrieves the minimum range of the pause, in milliseconds.
     * @return the minimum range
     */
    @ClassUtil.InvokedByReflection
    public Integer getRangeMin() {
        return this.rangeMin;
    }

    /**
     * Produces a hash code for this instance. This is needed as {@link #equals(Object)} has been
     * over ridden.
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal verbs get equal hashes.
        int retval = 17;
        if (this.interval != null) {
            retval = retval * 37 + this.interval.hashCode();
        } else {
            retval = retval * 37 + this.rangeMin.hashCode();
            retval = retval * 37 + this.rangeMax.hashCode();
        }

        return retval;
    }

    /**
     * Produces a textual representation of the component.
     * @return the component display name
     */
    @Override
    public String toDisplayable() {
        if (this.interval != null) {
            // toSeconds truncates, so 1500 ms shows as "1 seconds" and 500 ms shows as "0
            // seconds".
            return "Pause Script: " + TimeUnit.MILLISECONDS.toSeconds(this.interval) + " seconds";
        }

        if (this.rangeMin.equals(this.rangeMax)) {
            return "Pause Script: "
                    + TimeUnit.MILLISECONDS.toSeconds(this.rangeMin)
                    + " seconds";
        }

        // Example: a range of 1000 to 5000 ms displays as "Pause Script: [1, 5] seconds".
        return "Pause Script: ["
                + TimeUnit.MILLISECONDS.toSeconds(this.rangeMin)
                + ", "
                + TimeUnit.MILLISECONDS.toSeconds(this.rangeMax)
                + "] seconds";
    }

    /**
     * Generates the code lines for this component.
     * @param hostScript the {@link CaldaNixSmartHostDef.HostScript} being targeted
     * @param script the script to append to
     * @param schemaVersion the schema version to produce the code for
     * @param verbose {@code true} if verbose code is to be produced
     * @throws Exception on code generation error
     */
    @Override
    public void toScript(
            final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws Exception {
        // The interval/range choice decides which MarliePauseVerb constructor is used, in
        // milliseconds.
        MarlieVerb verb;
        if (this.interval != null) {
            verb = new MarliePauseVerb(getSerialNumber(), this.interval);
        } else {
            verb = new MarliePauseVerb(getSerialNumber(), this.rangeMin, this.rangeMax);
        }
        script.add(verb);
    }

    /**
     * Provides a textual description of this class - mostly useful for debugging.
     * @return the textual representation of this class
     */
    @Override
    public String toString() {
        if (this.interval != null) {
            return "RshdPauseVerb( interval=" + this.interval + " )";
        } else {
            return "RshdPauseVerb( rangeMin=" + this.rangeMin + ", rangeMax=" + this.rangeMax + " )";
        }
    }

    /**
     * Converts this object graph back into XML.
     * @param root the root to attach the new graph to
     */
    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        // Only the attributes for the active mode are written, so reparsing restores the same
        // mode.
        if (this.interval != null) {
            verb.addAttribute("interval", this.interval);
        } else {
            verb.addAttribute("range-min", this.rangeMin);
            verb.addAttribute("range-max", this.rangeMax);
        }
    }
}
