/*
 * Hands out sequence numbers for a type string from one lazily created shared instance. Each
 * static call first runs init, which builds the instance if none exists. The instance asks the
 * platform's filing cabinet service for a counter keyed by this class and the type, passing
 * INCREMENT. If there is no service or the call throws, it falls back to a local counter seeded
 * from the clock. setApi replaces the service on the existing instance, and reset drops the
 * instance so the next call looks up the service again.
 */
package com.caldanix.g2s.smarthost.v1.services.sequencegenerator;

import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceApi;
import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetServiceRuntimeException;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;

public final class SequenceGenerator {
    private static volatile SequenceGenerator generator;
    private static final long INCREMENT = 100000L;
    private static final long MAX_SEQUENCE_NUMBER = 999999L;
    private volatile FilingCabinetServiceApi api;
    /**
     * Seed is the clock modulo MAX_SEQUENCE_NUMBER plus one; for example, 1000000 ms gives 1000000
     * % 999999 + 1 = 2.
     */
    private long manualSequence = Math.abs(DateUtil.getCurrentTimeMillis() % MAX_SEQUENCE_NUMBER + 1);

    public static int getNextSequenceNumberAsInt(final String type) {
        init();
        // The cast keeps only the low 32 bits, so values beyond the int range come back changed.
        return (int) generator.generateSequenceNumberAsLong(type);
    }

    public static long getNextSequenceNumberAsLong(final String type) {
        init();
        return generator.generateSequenceNumberAsLong(type);
    }

    /**
     * Any service set through setApi is lost; the next call builds a new instance that queries the
     * platform again.
     */
    public static synchronized void reset() {
        generator = null;
    }

    public static void setApi(final FilingCabinetServiceApi api) {
        init();
        generator.updateApi(api);
    }

    private static synchronized void init() {
        if (generator == null) {
            generator = new SequenceGenerator();
        }
    }

    private SequenceGenerator() {
        UberOptional<FilingCabinetServiceApi> filingCabinetApi = PlatformServicesManagerFactoryImpl.newInstance().getInstance()
            .getServiceApi(FilingCabinetServiceApi.class);
        // A null here sends every call to the local counter until setApi supplies a service.
        api = (filingCabinetApi.isPresent() ? filingCabinetApi.get() : null);
    }

    /**
     * Synchronized so concurrent callers neither share a value nor lose an increment of the local
     * counter.
     */
    private synchronized long generateSequenceNumberAsLong(final String type) {
        if (api != null) {
            try {
                return api.getAndIncrement(new FilingCabinetId(SequenceGenerator.class, type),
                    INCREMENT);
            } catch (FilingCabinetServiceRuntimeException e) {
                // The error is only logged, and the call then falls through to the local counter.
                LoggerFacade.errorf(e, "SequenceGenerator got a Filing Cabinet Exception");
            }
        }
        return manualSequence++;
    }

    private void updateApi(final FilingCabinetServiceApi newApi) {
        this.api = newApi;
    }
}
