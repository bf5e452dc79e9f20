package uber.prime.radblue.common.applications.license;

/**
 * Supplies an application's licence manager.
 */
public interface ApplicationLicenseManagerFactory {

    ApplicationLicenseManager getLicenseManager();
}
