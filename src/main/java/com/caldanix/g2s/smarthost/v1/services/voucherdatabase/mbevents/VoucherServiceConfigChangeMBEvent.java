/*
 * Carries two flags describing a voucher service configuration change, and is built for the meta
 * message bus under the event name "VoucherServiceConfigChange". The flags are set once in the
 * constructor and exposed through read-only getters.
 */
package com.caldanix.g2s.smarthost.v1.services.voucherdatabase.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Event raised when the voucher service configuration changes.
 * 
 */
@Deprecated
public class VoucherServiceConfigChangeMBEvent extends AbstractMBEvent {

    private final boolean deleteCurrent;
    private final boolean markVouchersAsRedeemd;
    
    @Deprecated
    public VoucherServiceConfigChangeMBEvent(final boolean deleteCurrent,
            final boolean markVouchersAsRedeemd) {
        
        super(MessageBusFactoryImpl.META_MESSAGE_BUS, "VoucherServiceConfigChange");
        this.deleteCurrent = deleteCurrent;
        this.markVouchersAsRedeemd = markVouchersAsRedeemd;
    }
    
    public boolean isDeleteCurrent() {
        return deleteCurrent;
    }
    
    public boolean isMarkVouchersAsRedeemd() {
        return markVouchersAsRedeemd;
    }
    
    /**
     * The display text is fixed and leaves out both flags, so output built from it cannot tell two
     * such events apart.
     */
    public String toDisplayable() {
        return "VoucherServiceConfigChangeMBEvent()";
    }

}
