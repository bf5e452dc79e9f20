/*
 * Polls the cabinet device's credit meter every half second and keeps its idle flag in step with
 * it. The EGM turns not idle at the first poll that sees credit, and turns idle only after the
 * meter has read zero for the profile's idle time period. Each change of the flag logs a message
 * and generates its own event. While the meter is zero but the period has not run out, the
 * not-idle text shows the time remaining. The loop runs while isRunning() holds and ends at once
 * on interrupt.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.cabinet;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.AbstractHandlerThread;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import java.util.Calendar;

import uber.prime.utils.DateUtil;

public class CabinetIdleTimerThread extends AbstractHandlerThread {

    public CabinetIdleTimerThread(final SmartEgmCommandHandlerSource source, final String title) {
        super(source, title);
    }

    @Override
    protected void doExecute() {
        final CabinetDevice cabinetDevice = getDeviceManager().getFirstDevice(CabinetDevice.class);
        if (cabinetDevice == null) {
            errorf("There is no cabinet device. stopping the cabinet-idletimer-thread");
            return;
        }
        // The first value comes straight from the meter, so a zero meter at start counts as idle
        // without waiting out the idle period.
        cabinetDevice.setEgmIdle(cabinetDevice.getCreditMeter().isZero());
        cabinetDevice.setEgmNotIdleErrorText("");
        infof("Waiting for the Credit Meter to reach zero.");
        boolean creditMeterZero = false;
        Calendar startTime = null;
        while (isRunning()) {
            // The flag is read before the sleep so that each transition below is judged against
            // the state at the start of this iteration.
            boolean originalEgmIdle = cabinetDevice.isEgmIdle();
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException iex) {
                // An interrupt during the sleep ends the thread instead of continuing the loop.
                return;
            }
            creditMeterZero = cabinetDevice.getCreditMeter().isZero();
            if (!creditMeterZero) {
                // Clearing the start time means any credit, even for a single poll, restarts the
                // full idle period from the next zero reading.
                startTime = null;
                cabinetDevice.setEgmNotIdleErrorText("Credit Meter Not Zero");
                if (originalEgmIdle) {
                    infof("EGM is not idle.");
                    cabinetDevice.setEgmIdle(false);
                    generateEvent(cabinetDevice, "G2S_CBE329");
                }
                continue;
            }
            if (startTime == null) {
                // The start time is the first poll that saw a zero meter, not the moment the meter
                // actually reached zero, so idle is reported up to 500 ms late.
                startTime = DateUtil.newInstance();
            }
            final Calendar now = DateUtil.newInstance();
            final Calendar future = DateUtil.newInstance(startTime);
            // The period is an int of milliseconds, so it is at most about 24.8 days.
            // For example, a 30000 ms period puts the future 30 s after the start time.
            future.add(Calendar.MILLISECOND, cabinetDevice.getProfile().getIdleTimePeriod());
            // Once the period has passed, the flag is set only if it was not already idle, so the
            // event fires once per transition and later polls just continue.
            if (DateUtil.after(now, future)) {
                if (!originalEgmIdle) {
                    cabinetDevice.setEgmIdle(true);
                    infof("EGM is idle.");
                    generateEvent(cabinetDevice, "G2S_CBE328");
                }
                continue;
            }
            // Reached only while the meter is zero and the idle period is still running.
            cabinetDevice.setEgmNotIdleErrorText("Time Remaining: " + DateUtil.deltaInDDHHMMSS(future, now));
        }
    }

}
