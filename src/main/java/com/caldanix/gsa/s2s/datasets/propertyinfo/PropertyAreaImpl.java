/*
 * Holds one property area record, an ID with a name and active flag. It converts that record
 * between named command parameters, a pri-tagged DOM element and other PropertyArea instances. The
 * package-private constructor is reached only through the nested Builder, which takes the ID and
 * lets name and active flag be chained before build(). attachAttributes writes the three fields
 * under the names the DOM constructor reads. The ID is final and the only field compareTo uses,
 * while name and active flag have setters.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * PropertyAreaImpl.java
 */
public final class PropertyAreaImpl
implements PropertyArea
{
  private static final String PRI_TAG = "pri";
  /**
   * Final and the sole sort key, so setAreaName and setAreaActive never change an area's place in
   * a sorted collection.
   */
  private final S2sAreaId areaId;
  private S2sDescription areaName;
  private boolean areaActive;

  /**
   * Constructor
   */
  public
  PropertyAreaImpl(final CommandParams newParams)
  throws Exception
  {
    // Keys match the getters' annotation names; a failed lookup or conversion throws out of the
    // constructor and no instance is made.
    areaId = S2sAreaId.getInstance(newParams.getStringParam("Area ID"));
    areaName = S2sDescription.getInstance(newParams.getStringParam("Area Name"));
    areaActive = newParams.getBooleanParam("Area Active");
  }

  /**
   * Constructor
   */
  public
  PropertyAreaImpl(final PropertyArea newSrc)
  {
    areaId = newSrc.getAreaId();
    areaName = newSrc.getAreaName();
    areaActive = newSrc.isAreaActive();
  }

  /**
   * Constructor
   */
  public
  PropertyAreaImpl(final S2sSchemaVersion newSchemaVersion, final Element newAreaElement)
  {
    // Fallbacks are S2sAreaId.DEFAULT, S2sDescription.DEFAULT and true; the last two match the
    // Builder's starting values.
    areaId = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAreaElement, "areaId", S2sAreaId.DEFAULT);
    areaName = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAreaElement, "areaName", S2sDescription.DEFAULT);
    areaActive = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAreaElement, "areaActive", true);
  }

  /**
   * Package-private; values are read from the builder once, so later chained calls on that builder
   * leave this instance unchanged.
   */
  PropertyAreaImpl(final Builder newBuilder)
  {
    this.areaId = newBuilder.getAreaId();
    this.areaName = newBuilder.getAreaName();
    this.areaActive = newBuilder.isAreaActive();
  }

  public void
  attachAttributes(final S2sSchemaVersion newSchemaVersion, final Element newDataSetElement)
  throws S2sMessageFactory.S2sMessageValidationException
  {
    // The ID is passed with no default argument; name and flag carry DEFAULT and true, the same
    // fallbacks the DOM constructor uses.
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "areaId", areaId);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "areaName", areaName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "areaActive", areaActive, true);
  }

  @Override
  public int
  compareTo(final PropertyArea o)
  {
    // Example: two areas with the same ID but different names or active flags compare as 0.
    return areaId.compareTo(o.getAreaId());
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Area ID",
      displayIndex = 1001,
      isEditable = true,
      description = "Physical area identifier.",
      defaultValue = "")
  @Override
  public S2sAreaId
  getAreaId()
  {
    return areaId;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Area Name",
      displayIndex = 1002,
      isEditable = true,
      description = "Description of the area.",
      defaultValue = "")
  @Override
  public S2sDescription
  getAreaName()
  {
    return areaName;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Area Active",
      displayIndex = 1003,
      isEditable = true,
      description = "Indicates whether the identifier is active (valid) for the property.",
      defaultValue = "true")
  @Override
  public boolean
  isAreaActive()
  {
    return areaActive;
  }

  public void
  setAreaActive(final boolean newAreaActive)
  {
    this.areaActive = newAreaActive;
  }

  public void
  setAreaName(final S2sDescription newAreaName)
  {
    this.areaName = newAreaName;
  }

  /**
   * Builder class.
   * To use: PropertyAreaImpl foo = new PropertyAreaImpl.Builder([...arguments...]).property([...arguments...]).build()
   */
  public static class Builder
  {
    private final S2sAreaId areaId;
    private S2sDescription areaName;
    private boolean areaActive;

    /**
     * Constructor
     */
    public Builder(final S2sAreaId newAreaId)
    {
      // Name starts at DEFAULT and the flag at true until chained calls replace them.
      this.areaId = newAreaId;
      this.areaName = S2sDescription.DEFAULT;
      this.areaActive = true;
    }

    public Builder
    areaActive(final boolean newAreaActive)
    {
      this.areaActive = newAreaActive;
      return this;
    }

    public Builder
    areaName(final S2sDescription newAreaName)
    {
      this.areaName = newAreaName;
      return this;
    }

    /**
     * Build the instance of PropertyAreaImpl
     */
    public PropertyAreaImpl
    build()
    {
      // Each call yields a new instance from the builder's current values, so the same builder can
      // be reused after further chained calls.
      return new PropertyAreaImpl(this);
    }

    S2sAreaId
    getAreaId()
    {
      return areaId;
    }

    S2sDescription
    getAreaName()
    {
      return areaName;
    }

    boolean
    isAreaActive()
    {
      return areaActive;
    }
  }
}
