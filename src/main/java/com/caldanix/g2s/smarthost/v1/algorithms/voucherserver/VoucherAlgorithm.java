package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.voucherdatabase.VoucherDatabaseServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberOptional;

/**
 * The VoucherAlgorithm implements the business logic for managing Vouchering, and declares and manages the Voucher
 * Profile. This algorithm does not continue running after the successful completion of the initAlgorithm() method.
 *
 */
public class VoucherAlgorithm extends HostAlgorithm<VoucherAlgorithmConfig> {

    /** The Voucher Database Service object. Marked volatile as this may be initialized in init(). */
    private volatile VoucherDatabaseServiceApi voucherDatabaseServiceApi;

    /**
     * Constructor.
     */
    @ClassUtil.NewInstanceConstructor
    public VoucherAlgorithm(final VoucherAlgorithmConfig config, final CoreSmartHostEgm egm) {
        // A null service means init() looks up the Voucher Database Service from the platform
        // services manager.
        this(config, egm, null);
    } /* VoucherAlgorithm */

    /**
     * Constructor. This form allows passing in the VoucherDatabaseServiceApi to use.
     */
    public VoucherAlgorithm(final VoucherAlgorithmConfig config, final CoreSmartHostEgm egm,
        final VoucherDatabaseServiceApi voucherDatabaseServiceApi) {
        super(config, egm);
        this.voucherDatabaseServiceApi = voucherDatabaseServiceApi;
    } /* VoucherAlgorithm */

    /** {@inheritDoc} */
    @Override
    public BusinessLogic<VoucherAlgorithmConfig> getBusinessLogicMain() {
        // Returning null means there is no ongoing business logic; the algorithm's work is done
        // during initialization.
        return null;  // This algorithm does not have business logic
    } /* getBusinessLogicMain */

    /** {@inheritDoc} */
    @Override
    public void init() throws HostAlgorithmException {
        // The base class initializes first, before the service lookup.
        super.init();

        // A service passed to the constructor, for example in tests, is kept, and the platform
        // lookup is skipped.
        if (this.voucherDatabaseServiceApi == null) {
            final UberOptional<VoucherDatabaseServiceApi> api =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance().getServiceApi(VoucherDatabaseServiceApi.class);

            // A missing registration fails init() outright, because the command handler cannot
            // work without the database service.
            if (api.isMissing()) {
                throw new VoucherAlgorithmException("The Voucher Database Service is not registered in the HDK");
            }

            this.voucherDatabaseServiceApi = api.get();
        }
    } /* init */

    /** {@inheritDoc} */
    @Override
    public boolean initAlgorithm() {
        // Base initialization must succeed before the startup exchange with devices is attempted.
        if (!super.initAlgorithm()) {
            return false;
        }

        // The initializer's exchange runs only when the configuration asks for it; otherwise
        // initialization succeeds without contacting devices.
        if (getConfig().runInitializer()) {
            return new VoucherAlgorithmInitializer(this).execute();
        }

        return true;
    } /* initAlgorithm */

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "VoucherAlgorithm( " + super.toString() + " )";
    } /* toString */

    /**
     * Returns the Voucher Database Service API that the algorithm can use.
     *
     * @return the Voucher Database Service API that the algorithm can use.
     */
    protected VoucherDatabaseServiceApi getVoucherDatabaseApi() {
        return this.voucherDatabaseServiceApi;
    } /* getVoucherDatabaseApi */

    /**
     * {@inheritDoc} Registers the voucher command handler.
     */
    @Override
    protected void registerCommandHandlers() {
        // The handler is given the service field as it is when this is called, so it depends on
        // init() having already set that field.
        registerCommandHandler(new VoucherCommandHandler(this, getVoucherDatabaseApi()));
    } /* registerCommandHandlers */

    /**
     * An exception class for algorithm errors.
     */
    public static final class VoucherAlgorithmException extends HostAlgorithmException {

        /** Serial version id. */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor.
         * @param msg The message.
         */
        VoucherAlgorithmException(final String msg) {
            super(msg);
        } /* VoucherAlgorithmException */
    } /* VoucherAlgorithmException */
} /* VoucherAlgorithm */
