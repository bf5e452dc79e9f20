/*
 * Starts the RGE Dolphin smart host, uses its license to size and describe the configuration, and
 * keeps re-checking that license while the process runs. main configures the XML transformer
 * factory and hands bootstrap a config naming this class, along with the raw arguments. start runs
 * the inherited startup and then enters the license polling loop. buildConfiguration, validate and
 * logExtraInfo each fetch the current license and the loaded options afresh and share no state.
 * Only the checker keeps state: its count of consecutive failed checks.
 */
package com.caldanix.dolphin.main;

import com.caldanix.dolphin.configuration.DrConfigOptions;
import com.caldanix.dolphin.core.types.Version;
import com.caldanix.dolphin.license.DrApplicationLicenseManagerFactoryImpl;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostConfigOptions;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainException;
import com.caldanix.rge.core.types.RgeConfigOptions;
import com.caldanix.rge.main.RgeSmartHostMainConfig;
import com.caldanix.rge.main.RgeSmartHostMainSkeleton;

import uber.prime.logger.ModernLogger;
import uber.prime.radblue.common.applications.license.ApplicationLicenseManager;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.InterfaceProductVersion;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberEnvironment;

public final class DrSmartHostMain extends RgeSmartHostMainSkeleton {

    public static void main(final String[] args) {
        // Called first, before bootstrap, so the setting is in place for any XML work done during
        // startup.
        UberEnvironment.configureXmlTransformerFactory();

        // Bundles this class with the two product name strings; bootstrap receives them together
        // with the command-line arguments.
        final RgeSmartHostMainConfig config =
                new RgeSmartHostMainConfig(
                                           DrSmartHostMain.class,
                                           "RGE Dolphin",
                                           "dolphin");

        RgeSmartHostMainSkeleton.bootstrap(config, args);
    }

    @ClassUtil.NewInstanceConstructor
    public DrSmartHostMain(final RgeSmartHostMainConfig config) {
        super(DrSmartHostMain.class, config);
    }

    @Override
    public void start() throws CommonSmartHostMainException {
        super.start();

        // The checker's loop sleeps before each check, so the first license test happens five
        // minutes after the inherited startup finishes.
        new LicenseChecker(this).execute();
    }

    /**
     * Returns true only when the license's maxEgms feature parses as a positive int. For example,
     * "0", "-3", "abc" or a null feature each log an error and return false.
     */
    public boolean validate() {
        final ApplicationLicenseManager.ApplicationLicense license = DrApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager().getLicense();

        final String maxEgms = license.getFeature("maxEgms");

        if (!validateMaxEgms(maxEgms)) {
            errorf("Invalid license feature MAX_EGMS %s.  Please contact Pat Sample.", maxEgms);
            return false;
        }

        return true;
    }

    /**
     * Checks only isValid, not maxEgms. An invalid license logs two errors, the second carrying
     * the manager's load message, and then calls exitJvm(0).
     */
    public void validateLicense() {
        final ApplicationLicenseManager.ApplicationLicense license = DrApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager().getLicense();

        if (!license.isValid()) {

            errorf("You must have a license for RGE to run this product. Please contact Pat Sample.");
            errorf("%s", license.getLoadMessage());
            SystemUtil.exitJvm(0);
        }
    }

    /**
     * Polls the license every five minutes and exits the JVM after three consecutive invalid
     * results. A valid result resets the count, so a sequence of invalid, invalid, valid, invalid
     * counts 1, 2, 0, 1 and keeps running.
     */
    private static class LicenseChecker extends LongRunningThreadSkeleton {

        private static final UberDuration LICENSE_CHECK_FREQUENCY = UberDuration.C_5_MINUTES;

        private static final int MAX_LICENSE_RETRIES = 3;

        /**
         * Consecutive invalid checks; any valid check sets it back to zero.
         */
        private int missedCount = 0;

        LicenseChecker(final ModernLogger logger) {
            super("License Checker", logger);
        }

        public void execute() {
            // Any exception thrown inside the loop ends it, after which no further checks run.
            try {
                while (true) {
                    LICENSE_CHECK_FREQUENCY.sleep();

                    final ApplicationLicenseManager.ApplicationLicense license = DrApplicationLicenseManagerFactoryImpl
                            .newInstance().getLicenseManager().getLicense();

                    if (!license.isValid()) {
                        errorf("The RGE needs a valid license file or KeyLok to run.  This is try number %d.",
                               ++missedCount);
                        // The counter rises by exactly one per miss and resets on success, so
                        // equality is reached on the third consecutive miss.
                        if (missedCount == MAX_LICENSE_RETRIES) {
                            warnf("The RGE needs a valid license file or KeyLok to run.  The RGE is shutting down.");
                            SystemUtil.exitJvm(0);
                        }
                    } else {
                        missedCount = 0;
                    }
                }
            } catch (Exception x) {
                // Do nothing.
            }
        }
    }

    /**
     * Sizes the generated config from the license: maxEgms is parsed as an int, and the first host
     * entry's id becomes the owner host. A missing or non-numeric maxEgms makes parseInt throw
     * NumberFormatException here.
     */
    protected SmartHostConfig buildConfiguration() {
        final ApplicationLicenseManager.ApplicationLicense license = DrApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager().getLicense();

        final String maxEgms = license.getFeature("maxEgms");

        // The cast holds because the getConfigOptions override below returns
        // DrConfigOptions.getConfig().
        final DrConfigOptions options = (DrConfigOptions) getConfigOptions();

        final CommonSmartHostConfigOptions.HostEntry ownerHost = CollectionUtil.getFirst(options.getHostEntries());

        final DrConfigurationBuilder builder =
                new DrConfigurationBuilder(options, Integer.parseInt(maxEgms), ownerHost.getHostId());

        return builder.generateConfig();
    }

    @Override
    protected RgeConfigOptions getConfigOptions() {
        // Loads the options on every call, so buildConfiguration and logExtraInfo each trigger a
        // load before reading them.
        DrConfigOptions.load();

        return DrConfigOptions.getConfig();
    }

    protected InterfaceProductVersion getVersion() {
        return Version.getInstance();
    }

    protected void logExtraInfo() {
        final ApplicationLicenseManager.ApplicationLicense license = DrApplicationLicenseManagerFactoryImpl.newInstance()
                .getLicenseManager().getLicense();

        final String maxEgms = license.getFeature("maxEgms");

        final DrConfigOptions options = (DrConfigOptions) getConfigOptions();

        // Startup info lines: the license's customer and EGM limit, followed by two event flags
        // from the options.
        infof("Customer ID         : %s", license.getCustomerId());
        infof("Max EGMs            : %s", maxEgms);
        infof("Game won events     : %b", options.isRgeSendGameWonEvents());
        infof("Service Lamp Events : %b", options.isRgeSendServiceLampEvents());
    }

    /**
     * Accepts only strings that parseInt takes and that are above zero. "25" passes, while "0" and
     * "-1" fail on the sign check, and "25.0" and null fail through the caught
     * NumberFormatException.
     */
    private boolean validateMaxEgms(final String maxEgms) {

        boolean result = false;

        try {
            final int egms = Integer.parseInt(maxEgms);

            if (egms > 0) {
                result = true;
            }
        } catch (final NumberFormatException x) {
        }

        return result;
    }

}
