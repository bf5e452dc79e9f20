/*
 * Holds one chip denomination entry of property information and its active flag, built from
 * another entry, from command parameters, from pri-tagged DOM attributes or by the Builder. The
 * denomination is fixed once set, but the active flag can change through setChipDenomActive.
 * Reading and writing use the same attribute names. The active flag defaults to true in the
 * element constructor, in attachAttributes and in the Builder.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDenomination;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class ChipDenomImpl implements ChipDenom {

  private static final String PRI_TAG = "pri";

  /**
   * Not final so setChipDenomActive can change it after construction.
   */
  private boolean chipDenomActive;

  private final S2sDenomination chipDenomId;

  public ChipDenomImpl(final ChipDenom other) {
    chipDenomId = other.getChipDenomId();
    chipDenomActive = other.isChipDenomActive();
  }

  /**
   * Keys match the getters' annotation names; a failure to read or parse a key propagates as an
   * exception.
   */
  public ChipDenomImpl(final CommandParams params) throws Exception {
    chipDenomId = S2sDenomination.getInstance(params.getStringParam("Chip Denom ID"));
    chipDenomActive = params.getBooleanParam("Chip Denom Active");
  }

  /**
   * The denomination falls back to S2sDenomination.DEFAULT and the active flag to true.
   */
  public ChipDenomImpl(final S2sSchemaVersion schemaVersion, final Element element) {
    chipDenomId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "chipDenomId",
        S2sDenomination.DEFAULT);
    chipDenomActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "chipDenomActive",
        true);
  }

  ChipDenomImpl(final Builder builder) {
    chipDenomId = builder.getChipDenomId();
    chipDenomActive = builder.isChipDenomActive();
  }

  /**
   * The active flag is written with the same default of true that the element constructor reads
   * with, so both directions treat true as the default.
   */
  public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
      throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "chipDenomId", chipDenomId);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "chipDenomActive",
        chipDenomActive, true);
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.ChipDenom#getChipDenomId()
   */
  @AnnotationPresentation(description = "Chip denomination.", name = "Chip Denom ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
  @Override
  public S2sDenomination getChipDenomId() {
    return chipDenomId;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.propertyinfo.ChipDenom#isChipDenomActive()
   */
  @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Chip Denom Active", isEditable = true, defaultValue = "true", attributeTag = PRI_TAG, displayIndex = 1002)
  @Override
  public boolean isChipDenomActive() {
    return chipDenomActive;
  }

  public void setChipDenomActive(final boolean newChipDenomActive) {
    chipDenomActive = newChipDenomActive;
  }

  /**
   * Fluent interface to build up a set of attributes.
   */
  public static class Builder {

    private boolean chipDenomActive;

    private final S2sDenomination chipDenomId;

    /**
     * Only the denomination is required; the active flag starts at true unless chipDenomActive is
     * called before build.
     */
    public Builder(final S2sDenomination newChipDenomId) {
      this.chipDenomId = newChipDenomId;

      // These are the defaults...
      chipDenomActive = true;

    }

    public ChipDenomImpl build() {
      return new ChipDenomImpl(this);
    }

    /**
     * Returns this so it can be chained before build.
     */
    public Builder chipDenomActive(final boolean newChipDenomActive) {
      this.chipDenomActive = newChipDenomActive;
      return this;
    }

    S2sDenomination getChipDenomId() {
      return chipDenomId;
    }

    boolean isChipDenomActive() {
      return chipDenomActive;
    }
  }

}
