/*
 * Counts the DR service's sent and failed messages and records when the last of each happened,
 * exposing them with host ID, system URL and connectivity as JMX attributes. The update methods
 * are called by ping logic on a worker thread while JMX reads happen elsewhere, so counters and
 * timestamps are atomics and need no locking. Host ID, URL and connectivity are not stored here
 * but read from the owning service's config and state on every call, so they follow config changes
 * at once.
 */
package com.caldanix.dolphin.services.dr;

import com.caldanix.core.utils.jmx.annotations.MBean;
import com.caldanix.core.utils.jmx.annotations.MBeanAttribute;
import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.DateUtil;

/**
 * Implementation of an MXBean for the DR service.
 *
 */
@MBean
public final class DrServiceMXBeanImpl extends PlatformServiceMXBeanSkeleton<DrService> implements DrServiceMXBean {

    private final AtomicLong error;
    private final AtomicReference<Calendar> errorLastTime;
    private final AtomicLong sent;
    private final AtomicReference<Calendar> sentLastTime;
    private final DrService service;

    /**
     * Creates a new {@link DrServiceMXBeanImpl} object.
     *
     * @param service The service that owns this MX Bean.
     */
    public DrServiceMXBeanImpl(final DrService service) {
        super(service);

        this.service = service;

        this.error = new AtomicLong();
        this.sent = new AtomicLong();
        // Both timestamps start at the shared zero calendar, so the last-time getters always have
        // a Calendar to convert even before any update has happened.
        this.errorLastTime = new AtomicReference<>(DateUtil.ZERO_CALENDAR);
        this.sentLastTime = new AtomicReference<>(DateUtil.ZERO_CALENDAR);
    }

    public List<UberJMXObject> getChildBeans() {
        return null;
    }

    @Override
    @MBeanAttribute( name="Host ID", description="The Host ID" )
    public int getHostId() {
        // Read through the service config on every call rather than cached at construction.
        return this.service.getConfig().getHostId().getValue();
    }

    @Override
    @MBeanAttribute( name="Message Error Count", description="The Message Error Count" )
    public long getMessageErrorCount() {
        return this.error.get();
    }

    @Override
    @MBeanAttribute( name="Message Error Last Time/Date", description="The Message Error Last Time/Date" )
    public Date getMessageErrorLastTimeDate() {
        // The stored Calendar is converted to a Date on each read, so JMX clients get the value
        // current at read time.
        return this.errorLastTime.get().getTime();
    }

    @Override
    @MBeanAttribute( name="Message Sent Count", description="The Message Sent Count" )
    public long getMessageSentCount() {
        return this.sent.get();
    }

    @Override
    @MBeanAttribute( name="Message Sent Last Time/Date", description="The Message Sent Last Time/Date" )
    public Date getMessageSentLastTimeDate() {
        return this.sentLastTime.get().getTime();
    }

    @Override
    @MBeanAttribute( name="System URL", description="The System URL" )
    public String getSystemUrl() {
        return this.service.getConfig().getHostLocation();
    }

    @MBeanAttribute( name="Connected To System", description="Connected To System" )
    public boolean isConnectedToSystem() {
        // Delegates to the owning service at read time, so the attribute reflects the latest up or
        // down marking.
        return this.service.isSystemAlive();
    }

    public String toDisplayable() {
        return "DR Service MXBean";
    }

    @Override
    public String toString() {
        return "DrServiceMXBeanImpl()";
    }

    /**
     * Count and timestamp are updated in two separate atomic steps, so a concurrent reader may
     * briefly see the new count alongside the previous time.
     */
    public void updateError() {
        this.error.incrementAndGet();
        this.errorLastTime.set(DateUtil.newInstance());
    }

    /**
     * Called after a non-null ping reply; mirrors updateError with the success counter and
     * timestamp.
     */
    public void updateSent() {
        this.sent.incrementAndGet();
        this.sentLastTime.set(DateUtil.newInstance());
    }
}
