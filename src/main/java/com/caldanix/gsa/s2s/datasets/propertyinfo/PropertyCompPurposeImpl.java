package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCompPurposeId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * An object consisting of identifier information used to describe a complimentary purpose item within a property.
 * <p>
 * These instances describe purposes for which redeemable complimentary items are given.
 */
public final class PropertyCompPurposeImpl implements PropertyCompPurpose {

  /**
   * The attribute tag used for the property info attributes.
   */
  private static final String PRI_TAG = "pri";

  /**
   * Mutable through the setters below; compPurposeId is the only field fixed after construction.
   */
  private boolean compPurposeActive;
  private final S2sCompPurposeId compPurposeId;
  private S2sDescription compPurposeName;
  /**
   * Constructs a PropertyCompPurposeImpl object based on information supplied via a CommandParams object.
   *
   * @param params A fully populated params object
   * @throws Exception If it was not possible to construct the object
   */
  public PropertyCompPurposeImpl(final CommandParams params) throws Exception {
    // The keys say "Comp Item" rather than "Comp Purpose"; they must stay equal to the
    // AnnotationPresentation names on the getters.
    this.compPurposeId = S2sCompPurposeId.getInstance(params.getStringParam("Comp Item ID"));
    this.compPurposeName = S2sDescription.getInstance(params.getStringParam("Comp Item Name"));
    // No default here; the params object must carry the value.
    this.compPurposeActive = params.getBooleanParam("Comp Item Active");
  }

  /**
   * Constructs a PropertyCompPurposeImpl object as a copy of a supplied PropertyCompPurpose.
   *
   * @param other The object to copy
   */
  public PropertyCompPurposeImpl(final PropertyCompPurpose other) {
    // Values are shared with the source object, not copied.
    this.compPurposeId = other.getCompPurposeId();
    this.compPurposeName = other.getCompPurposeName();
    this.compPurposeActive = other.isCompPurposeActive();
  }

  /**
   * Constructs a PropertyCompPurposeImpl object based on DOM manipulation of a supplied XML storage element.
   *
   * @param schemaVersion The S2sSchemaVersion of the XML document
   * @param element       The XML element to pull information from
   */
  public PropertyCompPurposeImpl(S2sSchemaVersion schemaVersion, Element element) {
    // A missing attribute falls back to the given default, so a sparse element still yields a
    // fully populated instance.
    this.compPurposeId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compPurposeId", S2sCompPurposeId.DEFAULT);
    this.compPurposeName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compPurposeName", S2sDescription.DEFAULT);
    // An absent compPurposeActive attribute reads as active, matching the Builder default.
    this.compPurposeActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compPurposeActive", true);
  }

  /**
   * Constructs a property comp purpose based on the supplied Builder instance.
   *
   * @param builder The Builder to use to supply field values
   */
  PropertyCompPurposeImpl(final Builder builder) {
    // No null checks; Builder values are taken as they are.
    this.compPurposeId = builder.getCompPurposeId();
    this.compPurposeName = builder.getCompPurposeName();
    this.compPurposeActive = builder.isCompPurposeActive();
  }

  /**
   * Attribute names must match those read by the XML constructor for the data to round-trip.
   */
  public void attachAttributes(S2sSchemaVersion schemaVersion, Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
    // The identifier is written with no default argument, unlike name and active.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compPurposeId", this.compPurposeId);
    // The trailing argument is the default, matching the read fallback in the XML constructor.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compPurposeName", this.compPurposeName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compPurposeActive", this.compPurposeActive, true);
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Comp Item ID",
      description = "Comp purpose identifier.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1001)
  public S2sCompPurposeId getCompPurposeId() {
    // There is no setter for the identifier, so it stays fixed for the life of the instance.
    return this.compPurposeId;
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Comp Item Name",
      description = "Description of the comp purpose.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1002)
  public S2sDescription getCompPurposeName() {
    return this.compPurposeName;
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Comp Item Active",
      description = "Indicates whether the identifier is active (valid) for the property.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "true",
      displayIndex = 1003)
  public boolean isCompPurposeActive() {
    return this.compPurposeActive;
  }

  public void setCompPurposeActive(final boolean newCompPurposeActive) {
    this.compPurposeActive = newCompPurposeActive;
  }

  public void setCompPurposeName(final S2sDescription newCompPurposeName) {
    this.compPurposeName = newCompPurposeName;
  }

  /**
   * Builder class for constructing instances of PropertyCompPurposeImpl.
   */
  public static class Builder {
    /**
     * Builder defaults: name DEFAULT and active true, matching the XML read fallbacks.
     */
    private boolean compPurposeActive;
    private final S2sCompPurposeId compPurposeId; // final - must be supplied at construction time
    private S2sDescription compPurposeName;

    /**
     * Constructs an instance of the Builder, with the given immutable purpose identifier.
     *
     * @param newPurposeId The S2sCompPurposeId to use for the purpose
     */
    public Builder(final S2sCompPurposeId newPurposeId) {
      this.compPurposeId = newPurposeId;
      this.compPurposeName = S2sDescription.DEFAULT;
      this.compPurposeActive = true;
    }

    /**
     * Method to build an instance of a PropertyCompPurposeImpl, based on the current settings of the Builder.
     *
     * @return An instance of PropertyCompPurposeImpl
     */
    public PropertyCompPurposeImpl build() {
      // Each call returns a new instance, so the Builder can be reused.
      return new PropertyCompPurposeImpl(this);
    }

    /**
     * Sets the isCompPurposeActive attribute and returns the Builder for further configuration.
     * Defaults to true.
     *
     * @param newPurposeActive A boolean for isCompPurposeActive
     * @return The Builder instance
     */
    public Builder compPurposeActive(final boolean newPurposeActive) {
      this.compPurposeActive = newPurposeActive;
      return this;
    }

    /**
     * Sets the PropertyCompPurposeImpl purpose name and returns the Builder for further configuration.
     * Defaults to S2sDescription.DEFAULT.
     *
     * @param newPurposeName The purpose name
     * @return The Builder instance
     */
    public Builder compPurposeName(final S2sDescription newPurposeName) {
      this.compPurposeName = newPurposeName;
      return this;
    }

    /**
     * Getter.
     *
     * @return The value of the S2sCompPurposeId
     */
    S2sCompPurposeId getCompPurposeId() {
      return this.compPurposeId;
    }

    /**
     * Getter.
     *
     * @return The value of the S2sDescription
     */
    S2sDescription getCompPurposeName() {
      return this.compPurposeName;
    }

    /**
     * Getter.
     *
     * @return The value of boolean isCompPurposeActive
     */
    boolean isCompPurposeActive() {
      return this.compPurposeActive;
    }
  }
}
