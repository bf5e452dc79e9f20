package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCompLocId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompLocType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * An object consisting of identifier information used to describe a comp redemption location item within a property.
 * <p>
 * These instances describe a location where redeemable complimentary items are distributed.
 */
public final class PropertyCompLocImpl implements PropertyCompLoc {

  /**
   * The attribute tag used for the property info attributes.
   */
  private static final String PRI_TAG = "pri";

  /**
   * Mutable through the setters below; compLocId is the only field fixed after construction.
   */
  private boolean compLocActive;
  private final S2sCompLocId compLocId;
  private S2sDescription compLocName;
  private S2sCompLocType compLocType;

  /**
   * Constructs a PropertyCompLocImpl object based on information supplied via a CommandParams object.
   *
   * @param params A fully populated params object
   * @throws Exception If it was not possible to construct the object
   */
  public PropertyCompLocImpl(final CommandParams params) throws Exception {
    // The param names must match the AnnotationPresentation names on the getters, which appear to
    // be the keys the GUI fills in.
    this.compLocId = S2sCompLocId.getInstance(params.getStringParam("Comp Loc ID"));
    this.compLocName = S2sDescription.getInstance(params.getStringParam("Comp Loc Name"));
    this.compLocType = S2sCompLocType.getInstance(params.getStringParam("Comp Loc Type"));
    // Unlike the XML constructor, there is no default here; the value comes entirely from the
    // params object.
    this.compLocActive = params.getBooleanParam("Comp Loc Active");
  }

  /**
   * Constructs a PropertyCompLocImpl object as a copy of a supplied PropertyCompLoc.
   *
   * @param other The object to copy
   */
  public PropertyCompLocImpl(final PropertyCompLoc other) {
    // Values are shared with the source, not copied, so the copy is only as independent as these
    // value objects are.
    this.compLocId = other.getCompLocId();
    this.compLocName = other.getCompLocName();
    this.compLocType = other.getCompLocType();
    this.compLocActive = other.isCompLocActive();
  }

  /**
   * Constructs a PropertyCompLocImpl object based on DOM manipulation of a supplied XML storage element.
   *
   * @param schemaVersion The S2sSchemaVersion of the XML document
   * @param element       The XML element to pull information from
   */
  public PropertyCompLocImpl(S2sSchemaVersion schemaVersion, Element element) {
    // A missing attribute falls back to the given default, so a sparse element still yields a
    // fully populated instance.
    this.compLocId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compLocId", S2sCompLocId.DEFAULT);
    this.compLocName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compLocName", S2sDescription.DEFAULT);
    // The read default OTHER matches the write default in attachAttributes, so OTHER can
    // round-trip through an omitted attribute.
    this.compLocType = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compLocType", S2sCompLocType.OTHER);
    // An absent compLocActive attribute reads as active, mirroring the Builder's default of true.
    this.compLocActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "compLocActive", true);
  }

  /**
   * Constructs a PropertyCompLocImpl based on the supplied Builder instance.
   *
   * @param builder The Builder to use to supply field values
   */
  PropertyCompLocImpl(final Builder builder) {
    // No null checks are made; whatever the Builder holds is taken as is.
    this.compLocId = builder.getCompLocId();
    this.compLocName = builder.getCompLocName();
    this.compLocType = builder.getCompLocType();
    this.compLocActive = builder.isCompLocActive();
  }

  /**
   * Writes this item's fields as "pri" attributes on the data set element; the names must match
   * those read by the XML constructor.
   */
  public void attachAttributes(S2sSchemaVersion schemaVersion, Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
    // The identifier is passed with no default value, unlike the other fields.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compLocId", this.compLocId);
    // The trailing argument is the default that pairs with the XML constructor's fallback, so a
    // field set to it can be read back as the same value even if the attribute is left out.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compLocName", this.compLocName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compLocType", this.compLocType, S2sCompLocType.OTHER);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compLocActive", this.compLocActive, true);
  }

  /**
   * The AnnotationPresentation names double as the CommandParams keys read by the params
   * constructor, so renaming one side breaks the other.
   */
  @Override
  @AnnotationPresentation(name = "Comp Loc ID",
      description = "Comp redemption location identifier.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1001)
  public S2sCompLocId getCompLocId() {
    // Identity of the item; there is no setter, so it never changes after construction.
    return this.compLocId;
  }

  @Override
  @AnnotationPresentation(name = "Comp Loc Name",
      description = "Name of the comp redemption location.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1002)
  public S2sDescription getCompLocName() {
    return this.compLocName;
  }

  @Override
  @AnnotationPresentation(name = "Comp Loc Type",
      description = "Comp redemption location type.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "S2S_other",
      displayIndex = 1003,
      boundEnumList = S2sCompLocType.class)
  public S2sCompLocType getCompLocType() {
    return this.compLocType;
  }

  @Override
  @AnnotationPresentation(name = "Comp Loc Active",
      description = "Indicates whether the identifier is active (valid) for the property.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "true",
      displayIndex = 1004)
  public boolean isCompLocActive() {
    return this.compLocActive;
  }

  /**
   * The setters mutate in place, so an instance shared through the copy constructor of another
   * object is not affected, but holders of this reference are.
   */
  public void setCompLocActive(final boolean newCompLocActive) {
    this.compLocActive = newCompLocActive;
  }

  public void setCompLocName(final S2sDescription newCompLocName) {
    this.compLocName = newCompLocName;
  }

  public void setCompLocType(final S2sCompLocType newCompLocType) {
    this.compLocType = newCompLocType;
  }

  /**
   * Builder class for constructing instances of PropertyCompLocImpl.
   */
  public static class Builder {
    /**
     * Builder defaults: name DEFAULT, type OTHER, active true, matching the XML read fallbacks.
     */
    private boolean compLocActive;
    /**
     * Only the identifier is required; every other field has a default, so build() can be called
     * right away.
     */
    private final S2sCompLocId compLocId; // final - must be supplied at construction time
    private S2sDescription compLocName;
    private S2sCompLocType compLocType;

    /**
     * Constructs an instance of the Builder, with the given immutable compLoc identifier.
     *
     * @param newCompLocId The S2sCompLocId to use for the compLoc
     */
    public Builder(final S2sCompLocId newCompLocId) {
      this.compLocId = newCompLocId;
      this.compLocName = S2sDescription.DEFAULT;
      this.compLocType = S2sCompLocType.OTHER;
      this.compLocActive = true;
    }

    /**
     * Method to build an instance of a PropertyCompLocImpl, based on the current settings of the Builder.
     *
     * @return An instance of PropertyCompLocImpl
     */
    public PropertyCompLocImpl build() {
      // Each call returns a new instance; the Builder can be reused and later changes do not reach
      // instances already built.
      return new PropertyCompLocImpl(this);
    }

    /**
     * Sets the isCompLocActive attribute and returns the Builder for further configuration.
     * Defaults to true.
     *
     * @param newCompLocActive A boolean for isCompLocActive
     * @return The Builder instance
     */
    public Builder compLocActive(final boolean newCompLocActive) {
      this.compLocActive = newCompLocActive;
      return this;
    }

    /**
     * Sets the PropertyCompLocImpl compLoc name and returns the Builder for further configuration.
     * Defaults to S2sDescription.DEFAULT.
     *
     * @param newCompLocName The compLoc name
     * @return The Builder instance
     */
    public Builder compLocName(final S2sDescription newCompLocName) {
      this.compLocName = newCompLocName;
      return this;
    }

    /**
     * Sets the PropertyCompLocImpl compLoc type and returns the Builder for further configuration.
     * Defaults to S2sCompLocType.OTHER.
     *
     * @param newCompLocType An S2sCompLocType for the compLoc
     * @return The Builder instance
     */
    public Builder compLocType(final S2sCompLocType newCompLocType) {
      this.compLocType = newCompLocType;
      return this;
    }
    /**
     * Getter.
     *
     * @return The value of S2sCompLocId compLocId
     */
    S2sCompLocId getCompLocId() {
      return this.compLocId;
    }
    /**
     * Getter.
     *
     * @return The value of S2sDescription compLocName
     */
    S2sDescription getCompLocName() {
      return this.compLocName;
    }
    /**
     * Getter.
     *
     * @return The value of S2sCompLocType compLocType
     */
    S2sCompLocType getCompLocType() {
      return this.compLocType;
    }
    /**
     * Getter.
     *
     * @return The value of boolean isCompLocActive
     */
    boolean isCompLocActive() {
      return this.compLocActive;
    }
 }
}
