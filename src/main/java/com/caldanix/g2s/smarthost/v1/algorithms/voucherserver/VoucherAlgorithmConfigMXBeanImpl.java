/*
 * Exposes a VoucherAlgorithmConfig's algorithm class name, title, logger title and tags through a
 * management interface by passing each getter on to the wrapped config. Equality and hash code
 * depend only on the wrapped config, so two beans that wrap equal configs are equal.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import uber.prime.types.jmx.UberJMXObjectSkeleton;

/**
 * Implementation of the {@link VoucherAlgorithmConfigMXBean} interface.
 */
public class VoucherAlgorithmConfigMXBeanImpl extends UberJMXObjectSkeleton implements VoucherAlgorithmConfigMXBean {

    /** The VoucherAlgorithmConfig to report on. */
    private final VoucherAlgorithmConfig voucherAlgorithmConfig;

    /**
     * Constructor.
     * @param voucherAlgorithmConfig The VoucherAlgorithmConfig to get information from.
     */
    public VoucherAlgorithmConfigMXBeanImpl(final VoucherAlgorithmConfig voucherAlgorithmConfig) {
        // The name fragment passed to the skeleton marks this bean's sub-sub-sub type as the
        // voucher algorithm config.
        super(",subSubSubType=Voucher Algorithm Config");
        this.voucherAlgorithmConfig = voucherAlgorithmConfig;
    } /* VoucherAlgorithmConfigMXBeanImpl */

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        // The pattern match also binds mxbean, and instances of subclasses match as well.
        if (!(obj instanceof final VoucherAlgorithmConfigMXBeanImpl mxbean)) {
            return false;
        }

        return this.voucherAlgorithmConfig.equals(mxbean.voucherAlgorithmConfig);
    } /* equals */

    @Override
    public String getHostAlgorithmClass() {
        return this.voucherAlgorithmConfig.getAlgorithmClass().getName();
    } /* getHostAlgorithmClass */

    @Override
    public String getLoggerTitle() {
        return this.voucherAlgorithmConfig.getLoggerTitle();
    } /* getLoggerTitle */

    @Override
    public String getTags() {
        // Tags are reported through their toString form.
        return this.voucherAlgorithmConfig.getTags().toString();
    } /* getTags */

    @Override
    public String getTitle() {
        return this.voucherAlgorithmConfig.getTitle();
    } /* getTitle */

    @Override
    public int hashCode() {
        int retval = 17;
        // The result is 17 * 37 + h = 629 + h, where h is the config's hash, which keeps it
        // consistent with equals.
        retval = retval * 37 + this.voucherAlgorithmConfig.hashCode();
        return retval;
    } /* hashCode */

    @Override
    public String toDisplayable() {
        return "Voucher Algorithm Config MXBean";
    } /* toDisplayable */
} /* VoucherAlgorithmConfigMXBeanImpl */
