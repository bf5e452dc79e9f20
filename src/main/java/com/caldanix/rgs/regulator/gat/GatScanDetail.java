/*
 * Describes one verification request for a GAT component on an EGM. The constructor draws random
 * start and end offsets within the component's size, a random component result that sets the hash
 * algorithm, and random result data from that same result for the salt and expected result. Each
 * instance takes a verification ID from a counter with a random starting point. The state starts
 * empty and the verify result starts blank. update records a state and result text and refreshes
 * the timestamp. Ordering, equality and hashing use only the EGM, component and hash algorithm, so
 * two details that differ only in offsets, salt or ID compare as equal.
 */
package com.caldanix.rgs.regulator.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.rgs.regulator.model.RegulatorEgm;
import com.caldanix.rgs.regulator.model.RegulatorGatComponent;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.UberOptional;

/**
 * Contains one instance of checking a {@link RegulatorGatComponent} for an {@link RegulatorEgm}.
 */
class GatScanDetail implements Comparable<GatScanDetail> {
  /**
   * The counter starts from a random value from RandomUtil, so the first ID is not fixed across
   * runs; each instance then takes the next value atomically.
   */
  private static final AtomicInteger NEXT_VERIFICATION_ID = new AtomicInteger(RandomUtil.nextInt(1000000));

  private final RegulatorGatComponent component;
  private Calendar dateTime;
  private final RegulatorEgm egm;
  private final long endOffset;
  private final String expectedResult;
  private final G2sHashAlgorithm hashAlgorithm;
  private final G2sSalt salt;
  private final String seed;
  private final long startOffset;

  private UberOptional<VerifyState> state;
  private final long verificationId;
  private String verifyResult;

  GatScanDetail(
    final RegulatorEgm egm
  ) {
    // Lets the EGM pick which of its GAT components this detail checks.
    this(egm, egm.getRandomGatComponent());
  }

  GatScanDetail(
    final RegulatorEgm egm,
    final RegulatorGatComponent component
  ) {
    this.egm = egm;
    this.component = component;
    // Set to the creation time here and replaced by update whenever a state is recorded.
    this.dateTime = DateUtil.newInstance();
    this.verificationId = NEXT_VERIFICATION_ID.incrementAndGet();
    // An empty state is what GatHistoryDetail counts as pending.
    this.state = UberOptional.empty();
    this.verifyResult = "";

    // The start offset is a random value below size - 2, and the end offset the start plus a random
    // value below the bytes left after it. For example, with size 100 and a start of 40, the end is
    // from 40 up to, but not including, 99.
    // If size is 2 or less, the bound is zero or negative, and the result depends on RandomUtil.
    this.startOffset = RandomUtil.nextLong(this.component.getSize() - 2L);
    this.endOffset = this.startOffset + RandomUtil.nextLong(this.component.getSize() - this.startOffset - 1L);

    this.seed = "0000000000";

    RegulatorGatComponent.RegulatorGatComponentResult result = this.component.getRandomComponentResult();
    this.hashAlgorithm = result.getHashAlgorithm();

    // The data is drawn from the same result that supplied the hash algorithm, so the salt and
    // expected result belong to that algorithm.
    RegulatorGatComponent.RegulatorGatComponentResultData data = result.getRandomComponentResultData();

    this.salt = data.getSalt();
    this.expectedResult = data.getExpectedResult();
  }

  @Override
  public int compareTo(
    final GatScanDetail o
  ) {
    // Orders by EGM, then component, then hash algorithm, and uses the same three fields as equals
    // and hashCode.
    int rc = this.egm.compareTo(o.getEgm());
    if (rc != 0) {
      return rc;
    }

    rc = this.component.compareTo(o.getComponent());
    if (rc != 0) {
      return rc;
    }

    return this.hashAlgorithm.compareTo(o.getHashAlgorithm());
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
    GatScanDetail other = (GatScanDetail)obj;
    if (this.component == null) {
      if (other.component != null) {
        return false;
      }
    } else
      if (!this.component.equals(other.component)) {
        return false;
      }
    if (this.egm == null) {
      if (other.egm != null) {
        return false;
      }
    } else
      if (!this.egm.equals(other.egm)) {
        return false;
      }
    if (this.hashAlgorithm == null) {
      if (other.hashAlgorithm != null) {
        return false;
      }
    } else
      if (!this.hashAlgorithm.equals(other.hashAlgorithm)) {
        return false;
      }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = (prime * result) + ((this.component == null) ? 0 : this.component.hashCode());
    result = (prime * result) + ((this.egm == null) ? 0 : this.egm.hashCode());
    result = (prime * result) + ((this.hashAlgorithm == null) ? 0 : this.hashAlgorithm.hashCode());
    return result;
  }

  RegulatorGatComponent getComponent() {
    return this.component;
  }

  Calendar getDateTime() {
    return this.dateTime;
  }

  RegulatorEgm getEgm() {
    return this.egm;
  }

  long getEndOffset() {
    return this.endOffset;
  }

  String getExpectedResult() {
    return this.expectedResult;
  }

  G2sHashAlgorithm getHashAlgorithm() {
    return this.hashAlgorithm;
  }

  G2sSalt getSalt() {
    return this.salt;
  }

  String getSeed() {
    return this.seed;
  }

  long getStartOffset() {
    return this.startOffset;
  }

  UberOptional<VerifyState> getState() {
    return this.state;
  }

  /**
   * Returns an empty string while no state has been recorded, otherwise the state's label.
   */
  String getStateAsString() {
    return this.state.isPresent() ? this.state.get().getLabel() : "";
  }

  long getVerificationId() {
    return this.verificationId;
  }

  String getVerifyResult() {
    return this.verifyResult;
  }

  /**
   * Each call overwrites the state, result text and timestamp. Counts already stored in a
   * GatHistoryDetail built from this detail do not change.
   */
  void update(
    final VerifyState newState,
    final String newVerifyResult
  ) {
    this.state = UberOptional.of(newState);
    this.verifyResult = newVerifyResult;
    this.dateTime = DateUtil.newInstance();
  }
}
