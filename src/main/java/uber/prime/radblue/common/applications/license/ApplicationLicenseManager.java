package uber.prime.radblue.common.applications.license;

import java.net.URL;
import java.util.Calendar;
import java.util.Map;

import uber.prime.radblue.common.license.LicenseInfoSkeleton;

/**
 * Gives a program its licence and tells listeners when the licence changes.
 */
public abstract class ApplicationLicenseManager {

    /** Told when the licence is read again and has changed. */
    public interface ApplicationLicenseManagerListener {

        void licenseChanged(LicenseInfoSkeleton newLicense);
    }

    /** The licence of one application, with the file it was read from. */
    public static class ApplicationLicense extends LicenseInfoSkeleton {

        private final URL licenseFile;

        ApplicationLicense(final URL licenseFile, final boolean valid, final String loadMessage,
                final String customerId, final String contactName, final String licenseNumber,
                final Calendar productExpirationDate, final Map<String, String> features) {
            super(valid, loadMessage, customerId, contactName, licenseNumber, productExpirationDate, features);
            this.licenseFile = licenseFile;
        }

        /** Where the licence is read from (whether or not a file is there). */
        public URL getLicenseFile() {
            return this.licenseFile;
        }

        @Override
        public String toString() {
            return "ApplicationLicense(" + this.licenseFile + ", valid=" + isValid() + ", " + getLoadMessage() + ")";
        }
    }

    /** The licence, read again from its file if the file has changed. */
    public abstract ApplicationLicense getLicense();

    /** Where the licence is read from. */
    public abstract URL getLicenseFile();

    /** The licence as last read, without looking at the file. */
    public abstract ApplicationLicense getCurrentLicense();

    /** True when the current licence is valid. */
    public abstract boolean isLicenseValid();

    /** Why the licence is not valid; empty when it is. */
    public abstract String getLicenseLoadError();

    public abstract void addListener(ApplicationLicenseManagerListener listener);

    public abstract void removeListener(ApplicationLicenseManagerListener listener);

    /** Releases the manager; listeners are dropped. */
    public abstract void shutdown();
}
