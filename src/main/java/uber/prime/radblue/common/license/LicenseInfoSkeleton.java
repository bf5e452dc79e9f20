package uber.prime.radblue.common.license;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content of a licence as read from its file: validity, customer, number, expiry and features,
 * with the message that explains a licence that is not valid.
 */
public abstract class LicenseInfoSkeleton implements LicenseInfo {

    private final boolean valid;
    private final String loadMessage;
    private final String customerId;
    private final String contactName;
    private final String licenseNumber;
    private final Calendar productExpirationDate;
    private final Map<String, String> features;

    protected LicenseInfoSkeleton(final boolean valid, final String loadMessage, final String customerId,
            final String contactName, final String licenseNumber, final Calendar productExpirationDate,
            final Map<String, String> features) {
        this.valid = valid;
        // Null texts become "", so the text getters never return null. The expiration date has no
        // such guard: clone() on a null date throws NullPointerException, so a date must always be
        // passed.
        this.loadMessage = loadMessage == null ? "" : loadMessage;
        this.customerId = customerId == null ? "" : customerId;
        this.contactName = contactName == null ? "" : contactName;
        this.licenseNumber = licenseNumber == null ? "" : licenseNumber;
        // The Calendar is copied here and again in the getter, so neither the caller's object nor
        // the returned one can change this licence's expiry.
        this.productExpirationDate = (Calendar) productExpirationDate.clone();
        // The copy keeps the caller's map apart from this licence and keeps its order. It is
        // synchronized because removeFeature can change it while other threads read it.
        this.features = Collections.synchronizedMap(new LinkedHashMap<>(features));
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    /** Why the licence is (not) valid, e.g. "License file not found: ...". */
    public String getLoadMessage() {
        return this.loadMessage;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    /** The person to contact at the customer. */
    public String getContactName() {
        return this.contactName;
    }

    public String getLicenseNumber() {
        return this.licenseNumber;
    }

    /** The end of the licence period; for a licence that is not valid, the start of the epoch (no period). */
    public Calendar getProductExpirationDate() {
        return (Calendar) this.productExpirationDate.clone();
    }

    /** The time left, as text for the status bar; for a licence that is not valid, why it is not. */
    public String getProductExpirationDateDelta() {
        if (!this.valid) {
            return "No valid license";
        }
        // Integer division truncates toward zero. 1.9 days left shows "1 days left", and 0.5 days
        // past expiry also gives 0, shown as "0 days left". "Expired" appears only after a full
        // day past the date.
        final long days = (this.productExpirationDate.getTimeInMillis() - System.currentTimeMillis()) / 86_400_000L;
        return days < 0 ? "Expired" : days + " days left";
    }

    /** True when the licence is valid and enables the feature. */
    public boolean isFeatureEnabled(final String feature) {
        if (!this.valid) {
            return false;
        }
        final String value = this.features.get(feature);
        // Any value other than "false" (any case) or "0", after trimming, enables the feature,
        // even "" or "no". A missing key disables it.
        return value != null && !"false".equalsIgnoreCase(value.trim()) && !"0".equals(value.trim());
    }

    /** The value the licence gives the feature; null when it gives none. */
    public String getFeature(final String feature) {
        // A licence that is not valid hides every feature, including ones its file lists.
        return this.valid ? this.features.get(feature) : null;
    }

    /** Drops a feature from this in-memory licence (the file is not changed). */
    public void removeFeature(final String feature) {
        this.features.remove(feature);
    }
}
