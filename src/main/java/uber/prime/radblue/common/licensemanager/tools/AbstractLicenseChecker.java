package uber.prime.radblue.common.licensemanager.tools;

import java.util.ArrayList;
import java.util.List;

import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;

/**
 * Base of the command-line licence checkers: a subclass sets the licence manager and licence in
 * init(); execute() prints what the licence says.
 */
public abstract class AbstractLicenseChecker {

    private ApplicationLicenseManager licenseManager;
    private ApplicationLicenseManager.ApplicationLicense license;

    /**
     * Because this declares Exception, every subclass constructor must also declare or handle it.
     */
    protected AbstractLicenseChecker() throws Exception {
    }

    /** Sets the licence manager and the licence to report on. */
    protected abstract void init();

    protected void setLicenseManager(final ApplicationLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    protected ApplicationLicenseManager getLicenseManager() {
        return this.licenseManager;
    }

    protected void setLicense(final ApplicationLicenseManager.ApplicationLicense license) {
        this.license = license;
    }

    protected ApplicationLicenseManager.ApplicationLicense getLicense() {
        return this.license;
    }

    /** Prints the report to standard output. */
    public void execute() {
        for (final String line : executeToString()) {
            System.out.println(line);
        }
    }

    /** The report, one line per entry. */
    public List<String> executeToString() {
        // init() runs on every report, so the subclass sets the manager and licence again each
        // time. If it leaves the licence null, the report is the single line "No license."
        init();
        final List<String> lines = new ArrayList<>();
        if (this.license == null) {
            lines.add("No license.");
            return lines;
        }
        lines.add("License file : " + this.license.getLicenseFile());
        lines.add("Valid        : " + this.license.isValid());
        lines.add("Status       : " + this.license.getLoadMessage());
        // Customer, number and expiry are listed only for a valid licence. For one that is not
        // valid, the Status line carries the reason.
        if (this.license.isValid()) {
            lines.add("Customer ID  : " + this.license.getCustomerId());
            lines.add("License #    : " + this.license.getLicenseNumber());
            lines.add("Expires      : " + this.license.getProductExpirationDateDelta());
        }
        return lines;
    }
}
