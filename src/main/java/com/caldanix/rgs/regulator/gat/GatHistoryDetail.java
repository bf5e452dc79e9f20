/*
 * Records one run of a GAT activity: its start time, activity name, status and a copy of the scan
 * details it covered. The failed, passed and pending counts are worked out once in the constructor
 * and stored, so later state changes on the shared GatScanDetail objects do not change them. Each
 * instance takes a serial number from a static counter. Ordering uses start time and then serial,
 * while equality and hashing use only the serial.
 */
package com.caldanix.rgs.regulator.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import uber.prime.utils.CollectionUtil;

/**
 * Contains all the history results for one instance of a GAT "activity".
 */
class GatHistoryDetail implements Comparable<GatHistoryDetail> {
  /**
   * Shared by all instances and incremented atomically, so every instance gets a distinct serial
   * even when built on different threads.
   */
  private static final AtomicInteger NEXT_SERIAL_NUMBER = new AtomicInteger();

  private final String activity;
  private final long failedCount;
  private final long passedCount;
  private final long pendingCount;
  private final List<GatScanDetail> scanDetails;
  private int serialNumber;
  private final Calendar startTime;
  private final String status;

  GatHistoryDetail(
    final Calendar startTime,
    final String activity,
    final String status,
    final List<GatScanDetail> scanDetails
  ) {
    this.startTime = startTime;
    this.serialNumber = NEXT_SERIAL_NUMBER.incrementAndGet();
    this.activity = activity;
    this.status = status;
    // Copies the caller's list, so later adds or removals on that list leave this history alone;
    // the GatScanDetail objects themselves are still shared.
    this.scanDetails = CollectionUtil.newArrayList("scanDetails", scanDetails.size());
    this.scanDetails.addAll(scanDetails);

    this.failedCount = getCount(detail -> {
      if (detail.getState().isPresent() && (detail.getState().get() == VerifyState.FAILED)) {
        return true;
      }
      return false;
    });

    this.passedCount = getCount(detail -> {
      if (detail.getState().isPresent() && (detail.getState().get() == VerifyState.PASSED)) {
        return true;
      }
      return false;
    });

    // Counts a detail as pending when it has no state or a state other than FAILED or PASSED, so
    // the three counts always add up to the list size. For example, 2 passed, 1 failed and 2
    // without a state give pending 2.
    this.pendingCount = getCount(detail -> {
      if (detail.getState().isMissing()) {
        return true;
      }
      VerifyState state = detail.getState().get();
      if ((state != VerifyState.FAILED) && (state != VerifyState.PASSED)) {
        return true;
      }
      return false;
    });
  }

  @Override
  public int compareTo(
    final GatHistoryDetail o
  ) {
    // Orders oldest first; two runs with the same millisecond fall back to serial order, so the
    // one created first sorts first.
    int rc = Long.compare(this.startTime.getTimeInMillis(), o.getStartTime().getTimeInMillis());
    if (rc != 0) {
      return rc;
    }

    return Integer.compare(this.serialNumber, o.serialNumber);
  }

  @Override
  public boolean equals(
    final Object obj
  ) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    GatHistoryDetail other = (GatHistoryDetail)obj;
    // Identity rests on the serial alone, so two runs with the same data stay distinct and
    // hashCode stays consistent with this.
    if (this.serialNumber != other.serialNumber) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = (prime * result) + this.serialNumber;
    return result;
  }

  String getActivity() {
    return this.activity;
  }

  /**
   * Counts against the details' current states, unlike the stored counts, which keep the values
   * from construction.
   */
  long getCount(
    final Predicate<GatScanDetail> predicate
  ) {
    return this.scanDetails.stream().filter(predicate).count();
  }

  long getFailedCount() {
    return this.failedCount;
  }

  long getPassedCount() {
    return this.passedCount;
  }

  long getPendingCount() {
    return this.pendingCount;
  }

  List<GatScanDetail> getScanDetails() {
    return this.scanDetails;
  }

  Calendar getStartTime() {
    return this.startTime;
  }

  String getStatus() {
    return this.status;
  }
}
