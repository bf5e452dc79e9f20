package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * An object consisting of identifier information used to describe a department item within a property.
 * <p>
 * These instances describe logical groups or areas within a property organization.
 */
public final class PropertyDepartmentImpl implements PropertyDepartment {

  /**
   * The attribute tag used for the property info attributes.
   */
  private static final String PRI_TAG = "pri";

  /**
   * Mutable through the setters below; deptId is fixed, which keeps compareTo stable.
   */
  private boolean deptActive;
  private final S2sDeptId deptId;
  private S2sDescription deptName;

  /**
   * Constructs a PropertyDepartmentImpl object based on information supplied via a CommandParams object.
   *
   * @param params A fully populated params object
   * @throws Exception If it was not possible to construct the object
   */
  public PropertyDepartmentImpl(final CommandParams params) throws Exception {
    // Keys must match the AnnotationPresentation names on the getters.
    this.deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
    this.deptName = S2sDescription.getInstance(params.getStringParam("Dept Name"));
    // No default here; the params object must carry the value.
    this.deptActive = params.getBooleanParam("Dept Active");
  }

  /**
   * Constructs a PropertyDepartmentImpl object as a copy of a supplied PropertyDepartment.
   *
   * @param other The object to copy
   */
  public PropertyDepartmentImpl(final PropertyDepartment other) {
    // Values are shared with the source object, not copied.
    this.deptId = other.getDeptId();
    this.deptName = other.getDeptName();
    this.deptActive = other.isDeptActive();
  }

  /**
   * Constructs a PropertyDepartmentImpl object based on DOM manipulation of a supplied XML storage element.
   *
   * @param schemaVersion The S2sSchemaVersion of the XML document
   * @param element       The XML element to pull information from
   */
  public PropertyDepartmentImpl(S2sSchemaVersion schemaVersion, Element element) {
    // A missing attribute falls back to the given default, so a sparse element still yields a
    // fully populated instance.
    this.deptId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "deptId", S2sDeptId.DEFAULT);
    this.deptName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "deptName", S2sDescription.DEFAULT);
    // An absent deptActive attribute reads as active.
    this.deptActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "deptActive", true);
  }

  /**
   * Constructs a PropertyDepartmentImpl based on the supplied Builder instance.
   *
   * @param builder The Builder to use to supply field values
   */
  PropertyDepartmentImpl(final Builder builder) {
    this.deptId = builder.getDeptId();
    this.deptName = builder.getDeptName();
    this.deptActive = builder.isDeptActive();
  }

  /**
   * Attribute names must match those read by the XML constructor.
   */
  public void attachAttributes(S2sSchemaVersion schemaVersion, Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "deptId", this.deptId);
    // The trailing argument is the default, matching the read fallback.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "deptName", this.deptName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "deptActive", this.deptActive, true);
  }

  /**
   * Orders by deptId alone, so two departments with equal ids compare as 0 even when name or
   * active differ; equals is not overridden, so this ordering is not consistent with equals.
   */
  @Override
  public int compareTo(final PropertyDepartment other) {
    // Throws NullPointerException if either id is null.
    return this.deptId.compareTo(other.getDeptId());
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Dept ID",
      description = "Department identifier.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1001)
  public S2sDeptId getDeptId() {
    return this.deptId;
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Dept Name",
      description = "Description of the department.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1002)
  public S2sDescription getDeptName() {
    return this.deptName;
  }

  /** {@inheritDoc}*/
  @Override
  @AnnotationPresentation(name = "Dept Active",
      description = "Indicates whether the identifier is active (valid) for the property.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "true",
      displayIndex = 1003)
  public boolean isDeptActive() {
    return this.deptActive;
  }

  /**
   * Name and active can change after construction without affecting sort order, which uses only
   * the final deptId.
   */
  public void setDeptActive(final boolean newDeptActive) {
    this.deptActive = newDeptActive;
  }

  public void setDeptName(final S2sDescription newDeptName) {
    this.deptName = newDeptName;
  }

  /**
   * Builder class for constructing instances of PropertyDepartmentImpl.
   */
  public static class Builder {
    /**
     * Builder defaults: name DEFAULT and active true, matching the XML read fallbacks.
     */
    private boolean deptActive;
    private final S2sDeptId deptId; // final - must be supplied at construction time
    private S2sDescription deptName;

    /**
     * Constructs an instance of the Builder, with the given immutable department identifier.
     *
     * @param newDeptId The S2sDeptId to use for the department
     */
    public Builder(final S2sDeptId newDeptId) {
      this.deptId = newDeptId;
      this.deptName = S2sDescription.DEFAULT;
      this.deptActive = true;
    }

    /**
     * Method to build an instance of a PropertyDepartmentImpl, based on the current settings of the Builder.
     *
     * @return An instance of PropertyDepartmentImpl
     */
    public PropertyDepartmentImpl build() {
      // Each call returns a new instance, so the Builder can be reused.
      return new PropertyDepartmentImpl(this);
    }

    /**
     * Sets the isDeptActive attribute and returns the Builder for further configuration.
     * Defaults to true.
     *
     * @param newDeptActive A boolean for isDeptActive
     * @return The Builder instance
     */
    public Builder deptActive(final boolean newDeptActive) {
      this.deptActive = newDeptActive;
      return this;
    }

    /**
     * Sets the PropertyDepartmentImpl department name and returns the Builder for further configuration.
     * Defaults to S2sDescription.DEFAULT.
     *
     * @param newDeptName The department name
     * @return The Builder instance
     */
    public Builder deptName(final S2sDescription newDeptName) {
      this.deptName = newDeptName;
      return this;
    }

    /**
     * Getter.
     *
     * @return The value of S2sDeptId deptId
     */
    S2sDeptId getDeptId() {
      return this.deptId;
    }

    /**
     * Getter.
     *
     * @return The value of S2sDescription deptName
     */
    S2sDescription getDeptName() {
      return this.deptName;
    }

    /**
     * Getter.
     *
     * @return The value of boolean isDeptActive
     */
    boolean isDeptActive() {
      return this.deptActive;
    }
  }
}
