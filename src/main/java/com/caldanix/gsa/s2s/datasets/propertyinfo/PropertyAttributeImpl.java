/*
 * Holds one property attribute record, an ID with a name and active flag. It converts that record
 * between named command parameters, a pri-tagged DOM element and other PropertyAttribute
 * instances. The package-private constructor is reached only through the nested Builder, which
 * takes the ID and lets name and active flag be chained before build(). attachAttributes writes
 * the three fields under the names the DOM constructor reads. Unlike the account and area classes,
 * it defines no compareTo, so instances have no natural ordering.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAttributeId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * PropertyAttributeImpl.java
 */
public final class PropertyAttributeImpl
implements PropertyAttribute
{
  private static final String PRI_TAG = "pri";
  /**
   * Final with no setter, so it stays fixed after construction, while name and flag can be changed
   * through setters.
   */
  private final S2sAttributeId attributeId;
  private S2sDescription attributeName;
  private boolean attributeActive;

  /**
   * Constructor
   */
  public
  PropertyAttributeImpl(final CommandParams newParams)
  throws Exception
  {
    // Keys match the getters' annotation names; a failed lookup or getInstance conversion throws
    // out of the constructor and no instance is made.
    attributeId = S2sAttributeId.getInstance(newParams.getStringParam("Attribute ID"));
    attributeName = S2sDescription.getInstance(newParams.getStringParam("Attribute Name"));
    attributeActive = newParams.getBooleanParam("Attribute Active");
  }

  /**
   * Constructor
   */
  public
  PropertyAttributeImpl(final PropertyAttribute newSrc)
  {
    // Reads each value from the source's getters now; later setter calls on either object change
    // only that object.
    attributeId = newSrc.getAttributeId();
    attributeName = newSrc.getAttributeName();
    attributeActive = newSrc.isAttributeActive();
  }

  /**
   * Constructor
   */
  public
  PropertyAttributeImpl(final S2sSchemaVersion newSchemaVersion, final Element newAttributeElement)
  {
    // Fallbacks are S2sAttributeId.DEFAULT, S2sDescription.DEFAULT and true; the last two match
    // the Builder's starting values.
    attributeId = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAttributeElement, "attributeId", S2sAttributeId.DEFAULT);
    attributeName = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAttributeElement, "attributeName", S2sDescription.DEFAULT);
    attributeActive = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAttributeElement, "attributeActive", true);
  }

  /**
   * Package-private; values are read from the builder once, so later chained calls on that builder
   * leave this instance unchanged.
   */
  PropertyAttributeImpl(final Builder newBuilder)
  {
    this.attributeId = newBuilder.getAttributeId();
    this.attributeName = newBuilder.getAttributeName();
    this.attributeActive = newBuilder.isAttributeActive();
  }

  public void
  attachAttributes(final S2sSchemaVersion newSchemaVersion, final Element newDataSetElement)
  throws S2sMessageFactory.S2sMessageValidationException
  {
    // The ID is passed with no default argument; name and flag carry DEFAULT and true, the same
    // fallbacks the DOM constructor uses.
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "attributeId", attributeId);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "attributeName", attributeName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "attributeActive", attributeActive, true);
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Attribute ID",
      displayIndex = 1001,
      isEditable = true,
      description = "Player attribute identifier.",
      defaultValue = "")
  @Override
  public S2sAttributeId
  getAttributeId()
  {
    return attributeId;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Attribute Name",
      displayIndex = 1002,
      isEditable = true,
      description = "Description of the attribute.",
      defaultValue = "")
  @Override
  public S2sDescription
  getAttributeName()
  {
    return attributeName;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Attribute Active",
      displayIndex = 1003,
      isEditable = true,
      description = "Indicates whether the identifier is active (valid) for the property.",
      defaultValue = "true")
  @Override
  public boolean
  isAttributeActive()
  {
    return attributeActive;
  }

  public void
  setAttributeActive(final boolean newAttributeActive)
  {
    this.attributeActive = newAttributeActive;
  }

  public void
  setAttributeName(final S2sDescription newAttributeName)
  {
    this.attributeName = newAttributeName;
  }

  /**
   * Builder class.
   * To use: PropertyAttributeImpl foo =
   *   new PropertyAttributeImpl.Builder([...arguments...]).property([...arguments...]).build()
   */
  public static class Builder
  {
    private final S2sAttributeId attributeId;
    private S2sDescription attributeName;
    private boolean attributeActive;

    /**
     * Constructor
     */
    public Builder(final S2sAttributeId newAttributeId)
    {
      // The ID is the only required argument; name starts at DEFAULT and the flag at true until
      // chained calls replace them.
      this.attributeId = newAttributeId;
      this.attributeName = S2sDescription.DEFAULT;
      this.attributeActive = true;
    }

    public Builder
    attributeActive(final boolean newAttributeActive)
    {
      this.attributeActive = newAttributeActive;
      return this;
    }

    public Builder
    attributeName(final S2sDescription newAttributeName)
    {
      this.attributeName = newAttributeName;
      return this;
    }

    /**
     * Build the instance of PropertyAttributeImpl
     */
    public PropertyAttributeImpl
    build()
    {
      // Each call yields a new instance from the builder's current values. For example,
      // attributeActive(false) between two build() calls gives one active and one inactive
      // attribute with the same ID.
      return new PropertyAttributeImpl(this);
    }

    /**
     * Package-private getters, read only by the PropertyAttributeImpl constructor that takes a
     * Builder.
     */
    S2sAttributeId
    getAttributeId()
    {
      return attributeId;
    }

    S2sDescription
    getAttributeName()
    {
      return attributeName;
    }

    boolean
    isAttributeActive()
    {
      return attributeActive;
    }
  }
}
