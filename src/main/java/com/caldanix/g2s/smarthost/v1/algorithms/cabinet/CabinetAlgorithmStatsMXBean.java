/*
 * Read-only management view of cabinet statistics: three game counters as plain numbers and four
 * money meters as formatted strings.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBean;

public interface CabinetAlgorithmStatsMXBean extends HostAlgorithmMXBean {

    String getCashableCreditMeter();

    String getEgmPaidGameWonAmount();

    long getGamesSinceDoorClosed();

    long getGamesSinceInit();

    long getGamesSincePowerReset();

    String getNonCashableCreditMeter();

    String getPromoCreditMeter();
}
