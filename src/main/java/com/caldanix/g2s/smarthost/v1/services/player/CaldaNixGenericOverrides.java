/*
 * Holds one set of countdown override values (id, start, end, target, increment, award) and moves
 * it between three forms: a PlayerDeviceSetCountdownOverride, this object, and an
 * IdDatabase.PlayerDeviceSetCountdownOverrideImpl. Start and end are kept as text and turned into
 * a Calendar with DateUtil.parseDate each time they are read; incoming Calendars are turned into
 * text with DateUtil.formatXML. toSetCountdownOverride hands out a view whose getters read this
 * object at call time, while toGenericOverrides copies the current values into a new record. The
 * fields are volatile, so each write made by update or a setter is visible to other threads.
 */
package com.caldanix.g2s.smarthost.v1.services.player;

import com.caldanix.g2s.smarthost.v1.services.iddatabase.IdDatabase;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverride;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceSetCountdownOverrideSkeleton;

import java.util.Calendar;

import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;

/**
 * CaldaNix generic overrides to manage the generic overrides setup by CaldaNix.
 * 
 */
public class CaldaNixGenericOverrides {
    /**
     * Defaults used only by the no-argument constructor.
     */
    private static final int DEFAULT_OVERRIDE_ID = 11;
    private static final int DEFAULT_OVERRIDE_TARGET = 500;
    private static final int DEFAULT_OVERRIDE_AWARD = 100;

    
    // Instance Variables
    private volatile int overrideAward;
    /**
     * Either the default relative text or the formatXML output of a Calendar; it is stored as text
     * and parsed again on every read.
     */
    private volatile String overrideEnd;
    private volatile long overrideId;
    /**
     * equals, hashCode and toString call methods on this value, so it must not be null when they
     * run.
     */
    private volatile G2sMeterValue overrideIncrement;
    private volatile String overrideStart;
    private volatile int overrideTarget;
    
    /**
     * Player Device Set Countdown Override Implementation.
     */
    private class PlayerDeviceSetCountdownOverrideImpl2 extends PlayerDeviceSetCountdownOverrideSkeleton {
        /**
         * The view holds no state of its own. Each getter reads the enclosing instance when
         * called, so the view reflects any later update or setter call on that instance.
         */
        PlayerDeviceSetCountdownOverrideImpl2() {
            // Do nothing
        }
        
        @Override
        public int getOverrideAward() {
            return CaldaNixGenericOverrides.this.getOverrideAward();
        }
        
        @Override
        public Calendar getOverrideEnd() {
            // The stored text is parsed again on each call, so every call returns a new Calendar.
            return DateUtil.parseDate(CaldaNixGenericOverrides.this.getOverrideEndAsString());
        }
        
        @Override
        public long getOverrideId() {
            return CaldaNixGenericOverrides.this.getOverrideId();
        }
        
        @Override
        public G2sMeterValue getOverrideIncrement() {
            return CaldaNixGenericOverrides.this.getOverrideIncrement();
        }

        @Override
        public Calendar getOverrideStart() {
            return DateUtil.parseDate(CaldaNixGenericOverrides.this.getOverrideStartAsString());
        }

        @Override
        public int getOverrideTarget() {
            return CaldaNixGenericOverrides.this.getOverrideTarget();
        }
    }

    /**
     * Constructor
     */
    public CaldaNixGenericOverrides() {
        // With these defaults, the override runs from "+0 seconds" to "+1 hour", with target 500,
        // increment ONE and award 100.
        this.overrideId = DEFAULT_OVERRIDE_ID;
        this.overrideStart = "+0 seconds";
        this.overrideEnd = "+1 hour";
        this.overrideTarget = DEFAULT_OVERRIDE_TARGET;
        this.overrideIncrement = G2sMeterValue.ONE;
        this.overrideAward = DEFAULT_OVERRIDE_AWARD;
    }

    /**
     * Constructor
     * 
     * @param setCountdownOverride
     */
    public CaldaNixGenericOverrides(final PlayerDeviceSetCountdownOverride setCountdownOverride) {
        // The Calendars are formatted to XML text here so that both constructors store start and
        // end in the same string form.
        this.overrideId = setCountdownOverride.getOverrideId();
        this.overrideStart = DateUtil.formatXML(setCountdownOverride.getOverrideStart());
        this.overrideEnd = DateUtil.formatXML(setCountdownOverride.getOverrideEnd());
        this.overrideTarget = setCountdownOverride.getOverrideTarget();
        this.overrideIncrement = setCountdownOverride.getOverrideIncrement();
        this.overrideAward = setCountdownOverride.getOverrideAward();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // The instanceof test lets a subclass instance compare equal when all six fields match.
        if (!(obj instanceof CaldaNixGenericOverrides)) {
            return false;
        }
        
        CaldaNixGenericOverrides overrides = (CaldaNixGenericOverrides)obj;
        
        if (this.overrideAward != overrides.overrideAward) {
            return false;
        }
        
        // Start and end are compared as text. "+1 hour" and a formatted date that means the same
        // instant are therefore unequal.
        if (!this.overrideEnd.equals(overrides.overrideEnd)) {
            return false;
        }
        if (this.overrideId != overrides.overrideId) {
            return false;
        }
        if (!this.overrideIncrement.equals(overrides.overrideIncrement)) {
            return false;
        }
        if (!this.overrideStart.equals(overrides.overrideStart)) {
            return false;
        }
        if (this.overrideTarget != overrides.overrideTarget) {
            return false;
        }
        
        return true;
    }

    /**
     * @return the overrideAward
     */
    public int getOverrideAward() {
        return this.overrideAward;
    }

    /**
     * @return the overrideEnd
     */
    public Calendar getOverrideEnd() {
        // Parses the stored text on each call; use getOverrideEndAsString to read the text without
        // parsing it.
        return DateUtil.parseDate(this.overrideEnd);
    }

    /**
     * @return the overrideEnd
     */
    public String getOverrideEndAsString() {
        return this.overrideEnd;
    }


    /**
     * @return the overrideId
     */
    public long getOverrideId() {
        return this.overrideId;
    }

    /**
     * @return the overrideIncrement
     */
    public G2sMeterValue getOverrideIncrement() {
        return this.overrideIncrement;
    }

    /**
     * @return the overrideStart
     */
    public Calendar getOverrideStart() {
        return DateUtil.parseDate(this.overrideStart);
    }

    /**
     * @return the overrideStart
     */
    public String getOverrideStartAsString() {
        return this.overrideStart;
    }

    /**
     * @return the overrideTarget
     */
    public int getOverrideTarget() {
        return this.overrideTarget;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds fields into the result with the multiply-by-37-and-add scheme, starting from 17;
        // int overflow wraps silently.
        int retval = 17;
        
        retval = retval * 37 + this.overrideAward;
        retval = retval * 37 + this.overrideEnd.hashCode();
        retval = retval * 37 + HashUtil.calculate(this.overrideAward);
        retval = retval * 37 + this.overrideIncrement.hashCode();
        retval = retval * 37 + this.overrideStart.hashCode();
        retval = retval * 37 + this.overrideTarget;

        return retval;
    }

    /**
     * Convert to generic overrides.
     * 
     * @return generic overrides
     */
    public IdDatabase.PlayerDeviceSetCountdownOverrideImpl toGenericOverrides() {
        // Takes a snapshot of the values at call time. The argument order (id, target, award,
        // increment, start, end) must match the IdDatabase constructor, and start and end are
        // passed as text, not as Calendars.
        return new IdDatabase.PlayerDeviceSetCountdownOverrideImpl(
                this.overrideId,
                this.overrideTarget,
                this.overrideAward,
                this.overrideIncrement,
                this.overrideStart,
                this.overrideEnd);
    }

    /**
     * @return the PlayerDeviceSetCountdownOverride
     */
    public PlayerDeviceSetCountdownOverride toSetCountdownOverride() {
        // Each call creates a new live view tied to this instance rather than a copy.
        return new PlayerDeviceSetCountdownOverrideImpl2();
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Calls format() on the increment, so it needs a non-null overrideIncrement.
        return "CaldaNixGenericOverrides( overrideId=" + this.overrideId + ", overrideIncrement=" + this.overrideIncrement.format() + ", overrideTarget="
                + this.overrideTarget + ", overrideAward=" + this.overrideAward + ", overrideStart=" + this.overrideStart + ", overrideEnd=" + this.overrideEnd
                + " )";
    }

    /**
     * update
     * 
     * @param newGenericOverrides
     */
    public void update(final CaldaNixGenericOverrides newGenericOverrides) {
        // Copies the text forms of start and end, so nothing is parsed here. Passing this object
        // itself leaves it unchanged.
        this.overrideAward = newGenericOverrides.getOverrideAward();
        this.overrideEnd = newGenericOverrides.getOverrideEndAsString();
        this.overrideId = newGenericOverrides.getOverrideId();
        this.overrideIncrement = newGenericOverrides.getOverrideIncrement();
        this.overrideStart = newGenericOverrides.getOverrideStartAsString();
        this.overrideTarget = newGenericOverrides.getOverrideTarget();
    }

    /**
     * @param overrideAward
     *            the overrideAward to set
     */
    protected final void setOverrideAward(final int overrideAward) {
        // The setters are protected and final, so subclasses can change the values but cannot
        // override how they are stored.
        this.overrideAward = overrideAward;
    }

    /**
     * @param overrideEnd
     *            the overrideEnd to set
     */
    protected final void setOverrideEnd(final String overrideEnd) {
        // The text is stored as given and only parsed when getOverrideEnd or the view's getter is
        // called.
        this.overrideEnd = overrideEnd;
    }

    /**
     * @param overrideId
     *            the overrideId to set
     */
    protected final void setOverrideId(final long overrideId) {
        this.overrideId = overrideId;
    }

    /**
     * @param overrideIncrement
     *            the overrideIncrement to set
     */
    protected final void setOverrideIncrement(final G2sMeterValue overrideIncrement) {
        this.overrideIncrement = overrideIncrement;
    }

    /**
     * @param overrideStart
     *            the overrideStart to set
     */
    protected final void setOverrideStart(final String overrideStart) {
        this.overrideStart = overrideStart;
    }

    /**
     * @param overrideTarget
     *            the overrideTarget to set
     */
    protected final void setOverrideTarget(final int overrideTarget) {
        this.overrideTarget = overrideTarget;
    }
}
