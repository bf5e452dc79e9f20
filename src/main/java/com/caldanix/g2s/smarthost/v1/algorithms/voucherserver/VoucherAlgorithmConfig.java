package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Configuration for the VoucherAlgorithm.
 */
public class VoucherAlgorithmConfig extends HostAlgorithmConfig {

    /** Whether in high performance mode or not. */
    private boolean highPerformance;

    /**
     * Constructor. Will create an configuration that is not in high performance mode.
     * @param schemaVersion The schema version.
     * @param hostId The Host ID.
     */
    public VoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // By default, high performance mode is off.
        this(schemaVersion, hostId, false);
    } /* VoucherAlgorithmConfig */

    /**
     * Constructor.
     * @param schemaVersion The schema version.
     * @param hostId The Host ID.
     * @param highPerformance Whether this algorithm should be in high performance mode.
     */
    public VoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean highPerformance) {
        // The field is assigned after delegation because the protected constructors leave it at
        // false.
        this(schemaVersion, VoucherAlgorithm.class, hostId);
        this.highPerformance = highPerformance;
    } /* VoucherAlgorithmConfig */

    /**
     * Creates a new {@code VoucherAlgorithmConfig} from another {@code HostAlgorithmConfig} instance.
     *
     * @param config the file based {@code HostAlgorithmConfig} to create the {@code VoucherAlgorithmConfig} from
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException if a problem occurs extracting the base class or
     *                                                          the voucher specific (sub-classed) configuration
     */
    @ClassUtil.NewInstanceConstructor
    public VoucherAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);

        // The "high-performance" attribute is optional and defaults to false when absent.
        this.highPerformance = W3CUtils.getAttribute(config.getAlgorithmElement(), "high-performance", false);
    } /* VoucherAlgorithmConfig */

    /** Subclasssable constructor that allows for the algorithm class and title to be specified by the subclass. */
    protected VoucherAlgorithmConfig(
        final G2SSchemaVersion schemaVersion, final Class<? extends VoucherAlgorithm> algorithmClass, final HostId hostId) {
        // Subclasses that use this constructor keep the "Voucher" title and the "voucher" logger
        // title.
        this(schemaVersion, algorithmClass, "Voucher", "voucher", hostId);
    } /* VoucherAlgorithmConfig */

    /** Subclasssable constructor that allows for all fields to be specified by the subclass. */
    protected VoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends VoucherAlgorithm> algorithmClass,
                                     final String title, final String loggerTitle, final HostId hostId) {
        // Subclasses that call this constructor directly get the default of false for high
        // performance.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    } /* VoucherAlgorithmConfig */

    /** @return Whether this algorithm is in high performance or not. */
    @ClassUtil.InvokedByReflection
    public boolean isHighPerformance() {
        return this.highPerformance;
    } /* isHighPerformance */
} /* VoucherAlgorithmConfig */
