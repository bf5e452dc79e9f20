package com.caldanix.gsa.g2s.datamodel.bindings;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * One named meter and its value ({@code simpleMeter}: {@code meterName}, {@code meterValue}).
 */
public class SimpleMeter {

    private final String meterName;
    private final G2sMeterValue meterValue;

    public SimpleMeter(final String meterName, final G2sMeterValue meterValue) {
        this.meterName = meterName;
        this.meterValue = meterValue;
    }

    /** Reads the {@code meterName} and {@code meterValue} attributes of the element. */
    public static SimpleMeter fromElement(final Element element) {
        final G2sMeterValue value = G2sXml.readMeterValue(element, "meterValue");
        // A missing meterValue reads as ZERO rather than null.
        return new SimpleMeter(G2sXml.readString(element, "meterName"), (value != null) ? value : G2sMeterValue.ZERO);
    }

    /** The G2S meter name, e.g. {@code G2S_playerCashableAmt}. */
    public String getMeterName() {
        return this.meterName;
    }

    /** What the meter counts, from the ending of its name. */
    public MeterType getMeterType() {
        // A name ending in neither Pct nor Amt, and a null name, count as COUNT.
        if (Utils.isPercentMeter(this.meterName)) {
            return MeterType.PERCENT;
        }
        return Utils.isAmountMeter(this.meterName) ? MeterType.AMOUNT : MeterType.COUNT;
    }

    public G2sMeterValue getMeterValue() {
        return this.meterValue;
    }

    /** The meter name without its vendor prefix, e.g. {@code playerCashableAmt}. */
    public String getSimpleMeterName() {
        // Only the first underscore is cut: "G2S_playerCashableAmt" gives "playerCashableAmt" and
        // "A_b_cAmt" gives "b_cAmt". A name without one is returned whole.
        final int underscore = this.meterName.indexOf('_');
        return (underscore < 0) ? this.meterName : this.meterName.substring(underscore + 1);
    }

    /** Writes the {@code meterName} and {@code meterValue} attributes onto the element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "meterName", this.meterName);
        G2sXml.write(element, "meterValue", this.meterValue);
    }

    @Override
    public String toString() {
        return this.meterName + "=" + this.meterValue;
    }

    /**
     * What a meter counts: money (names ending in {@code Amt}), a percentage ({@code Pct}) or a count.
     */
    public enum MeterType {
        AMOUNT, COUNT, PERCENT;

        /** The constant itself, for switches. */
        public MeterType getEnumValue() {
            return this;
        }
    }

    /**
     * Tells meters apart by the ending of their G2S name.
     */
    public static final class Utils {

        private Utils() {
        }

        /** True for money meters: the name ends in {@code Amt}. */
        public static boolean isAmountMeter(final String meterName) {
            // endsWith is case-sensitive, so a name ending in "amt" is not a money meter.
            return meterName != null && meterName.endsWith("Amt");
        }

        /** True for percentage meters: the name ends in {@code Pct}. */
        public static boolean isPercentMeter(final String meterName) {
            return meterName != null && meterName.endsWith("Pct");
        }
    }
}
