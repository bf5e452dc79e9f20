/*
 * Holds one award entry of property information and moves it between command parameters, DOM
 * attributes under the pri tag, another Award and a Builder. The account, basis and percentage are
 * fixed once built, while the foreign rate and active flag can be changed later through setters.
 * Reading from an element and writing with attachAttributes use the same attribute names. The
 * foreign rate and active flag use the same defaults, a rate built from "0" and true, on both
 * sides; the Builder also applies these when the caller does not set those two.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAccountId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sExchangeRate;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sAwardBasis;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class AwardImpl implements Award {

  /**
   * Tag passed to every attribute read and write here and referenced as attributeTag by the
   * getters' annotations.
   */
  private static final String PRI_TAG = "pri";

  private final S2sAccountId accountId;

  /**
   * Not final because setAwardActive can change it after construction; a change made after
   * attachAttributes does not reach an element that was already written.
   */
  private boolean awardActive;

  private final S2sAwardBasis awardBasis;

  private final S2sPercent awardPct;

  /**
   * Mutable like awardActive, through setForeignRate.
   */
  private S2sExchangeRate foreignRate;

  public AwardImpl(final Award other) {
    accountId = other.getAccountId();
    awardBasis = other.getAwardBasis();
    awardPct = other.getAwardPct();
    foreignRate = other.getForeignRate();
    awardActive = other.isAwardActive();
  }

  /**
   * The foreign rate key is spelled as in the name of getForeignRate's annotation, and the two
   * must match exactly. An exception from any lookup or parse propagates, so no partial award is
   * returned.
   */
  public AwardImpl(final CommandParams params) throws Exception {
    accountId = S2sAccountId.getInstance(params.getStringParam("Account ID"));
    awardBasis = S2sAwardBasis.getInstance(params.getStringParam("Award Basis"));
    awardPct = S2sPercent.getInstance(params.getStringParam("Award Pct"));
    foreignRate = S2sExchangeRate.getInstance(params.getStringParam("Foreing Rate"));
    awardActive = params.getBooleanParam("Award Active");
  }

  /**
   * Fallbacks: the basis falls back to ACTUAL_WIN, the rate to an instance built from "0" and the
   * active flag to true; the last two are the same defaults attachAttributes passes when writing.
   */
  public AwardImpl(final S2sSchemaVersion schemaVersion, final Element element) {
    accountId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "accountId",
        S2sAccountId.DEFAULT);
    awardBasis = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "awardBasis",
        S2sAwardBasis.ACTUAL_WIN);
    awardPct = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "awardPct",
        S2sPercent.DEFAULT);
    foreignRate = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "foreignRate",
        S2sExchangeRate.getInstance("0"));
    awardActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "awardActive", true);
  }

  AwardImpl(final Builder builder) {
    accountId = builder.getAccountId();
    awardBasis = builder.getAwardBasis();
    awardPct = builder.getAwardPct();
    foreignRate = builder.getForeignRate();
    awardActive = builder.isAwardActive();
  }

  /**
   * accountId, awardBasis and awardPct are written with no default. foreignRate and awardActive
   * also pass a default equal to the one the element constructor reads with, so both directions
   * treat the same value as the default.
   */
  public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
      throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "accountId", accountId);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "awardBasis", awardBasis);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "awardPct", awardPct);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "foreignRate", foreignRate,
        S2sExchangeRate.getInstance("0"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "awardActive", awardActive,
        true);
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.Award#getAccountId()
   */
  @AnnotationPresentation(description = "Account identifier.", name = "Account ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
  @Override
  public S2sAccountId getAccountId() {
    return accountId;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.Award#getAwardBasis()
   */
  @AnnotationPresentation(description = "Basis used to make the award; for example, theoretical win, actual win, etc.", name = "Award Basis", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1002, boundEnumList = S2sAwardBasis.class)
  @Override
  public S2sAwardBasis getAwardBasis() {
    return awardBasis;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.Award#getAwardPct()
   */
  @AnnotationPresentation(description = "Percentage of the basis to award to the account.", name = "Award Pct", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1003)
  @Override
  public S2sPercent getAwardPct() {
    return awardPct;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.Award#getForeignRate()
   */
  @AnnotationPresentation(description = "Exchange rate from the local currency of the property to the foreign currency associated with the account.", name = "Foreing Rate", isEditable = true, defaultValue = "0", attributeTag = PRI_TAG, displayIndex = 1004)
  @Override
  public S2sExchangeRate getForeignRate() {
    return foreignRate;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.Award#isAwardActive()
   */
  @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Award Active", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1005)
  @Override
  public boolean isAwardActive() {
    return awardActive;
  }

  /**
   * Updates only this instance; the builder and any element already written keep the old value.
   */
  public void setAwardActive(final boolean newAwardActive) {
    awardActive = newAwardActive;
  }

  public void setForeignRate(final S2sExchangeRate newForeignRate) {
    foreignRate = newForeignRate;
  }

  /**
   * Fluent interface to build up a set of attributes.
   */
  public static class Builder {

    private final S2sAccountId accountId;

    private boolean awardActive;

    private final S2sAwardBasis awardBasis;

    private final S2sPercent awardPct;

    private S2sExchangeRate foreignRate;

    /**
     * Requires the three fixed fields. foreignRate and awardActive start at the same defaults the
     * element constructor uses, so an award built without setting them matches one read from an
     * element that omits them.
     */
    public Builder(final S2sAccountId newAccountId, final S2sAwardBasis newAwardBasis,
        final S2sPercent newAwardPct) {
      this.accountId = newAccountId;
      this.awardBasis = newAwardBasis;
      this.awardPct = newAwardPct;

      // These are the defaults...
      this.foreignRate = S2sExchangeRate.getInstance("0");
      this.awardActive = true;
    }

    /**
     * Returns this so optional setters chain, for example new Builder(id, basis,
     * pct).foreignRate(r).build() leaves awardActive at true.
     */
    public Builder awardActive(final boolean newAwardActive) {
      this.awardActive = newAwardActive;
      return this;
    }

    public AwardImpl build() {
      return new AwardImpl(this);
    }

    /**
     * Overrides the default rate built from "0"; calling it again keeps only the last value.
     */
    public Builder foreignRate(final S2sExchangeRate newForeignRate) {
      this.foreignRate = newForeignRate;
      return this;
    }

    /**
     * Package-private getters, read only by the AwardImpl constructor that takes a Builder.
     */
    S2sAccountId getAccountId() {
      return accountId;
    }

    S2sAwardBasis getAwardBasis() {
      return awardBasis;
    }

    S2sPercent getAwardPct() {
      return awardPct;
    }

    S2sExchangeRate getForeignRate() {
      return foreignRate;
    }

    boolean isAwardActive() {
      return awardActive;
    }
  }

}
