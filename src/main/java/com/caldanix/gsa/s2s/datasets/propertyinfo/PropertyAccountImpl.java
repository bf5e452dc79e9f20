/*
 * Holds one property account record: an account ID and type, plus a name, credit type, foreign
 * currency code and active flag. It converts that record between three forms: named command
 * parameters, a pri-tagged DOM element, and other PropertyAccount instances. The package-private
 * constructor is reached only through the nested Builder, which fixes the ID and type up front and
 * lets the other four fields be chained before build(). attachAttributes writes the same six
 * attribute names the DOM constructor reads. The ID and type are final while the other four fields
 * have setters, and ordering uses the ID alone.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAccountId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sAccountType;
import com.caldanix.gsa.s2s.core.types.enums.S2sCreditType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * PropertyAccountImpl.java
 */
public final class PropertyAccountImpl
implements PropertyAccount
{
  /**
   * Passed to every S2sDomUtils call and to every getter's presentation annotation, so reading,
   * writing and display all use the same attribute tag.
   */
  private static final String PRI_TAG = "pri";
  /**
   * Sole sort key for compareTo; being final with no setter, it cannot change after construction,
   * so an instance's place in a sorted collection stays put.
   */
  private final S2sAccountId accountId;
  private S2sDescription accountName;
  /**
   * Final like the ID and required by the Builder, but not used for ordering.
   */
  private final S2sAccountType accountType;
  private S2sCreditType creditType;
  private S2sCurrencyCode foreignCode;
  private boolean accountActive;

  /**
   * Constructor
   */
  public
  PropertyAccountImpl(final CommandParams newParams)
  throws Exception
  {
    // Each key matches the name in the corresponding getter's presentation annotation; an
    // exception from a lookup or a getInstance conversion leaves the constructor and no instance
    // is made.
    accountId = S2sAccountId.getInstance(newParams.getStringParam("Account ID"));
    accountName = S2sDescription.getInstance(newParams.getStringParam("Account Name"));
    accountType = S2sAccountType.getInstance(newParams.getStringParam("Account Type"));
    creditType = S2sCreditType.getInstance(newParams.getStringParam("Credit Type"));
    foreignCode = S2sCurrencyCode.getInstance(newParams.getStringParam("Foreign Code"));
    accountActive = newParams.getBooleanParam("Account Active");
  }

  /**
   * Constructor
   */
  public
  PropertyAccountImpl(final PropertyAccount newSrc)
  {
    // Reads each value from the source's getters at this moment; setters called later on either
    // object change only that object's own fields.
    accountId = newSrc.getAccountId();
    accountName = newSrc.getAccountName();
    accountType = newSrc.getAccountType();
    creditType = newSrc.getCreditType();
    foreignCode = newSrc.getForeignCode();
    accountActive = newSrc.isAccountActive();
  }

  /**
   * Constructor
   */
  public
  PropertyAccountImpl(final S2sSchemaVersion newSchemaVersion, final Element newAccountElement)
  {
    // Each call supplies its own fallback: DEFAULT for ID and name, CREDIT_LINE for type, CASHABLE
    // for credit type, a currency code built from "XXX", and true for the active flag.
    accountId = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "accountId", S2sAccountId.DEFAULT);
    accountName = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "accountName", S2sDescription.DEFAULT);
    accountType = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "accountType", S2sAccountType.CREDIT_LINE);
    creditType = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "creditType", S2sCreditType.CASHABLE);
    foreignCode = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "foreignCode", S2sCurrencyCode.getInstance("XXX"));
    accountActive = S2sDomUtils.getAttribute(newSchemaVersion, PRI_TAG, newAccountElement, "accountActive", true);
  }

  /**
   * Package-private, so Builder.build() is the way in; values are read from the builder once, so
   * chained calls made on the builder afterwards leave this instance unchanged.
   */
  PropertyAccountImpl(final Builder newBuilder)
  {
    this.accountId = newBuilder.getAccountId();
    this.accountName = newBuilder.getAccountName();
    this.accountType = newBuilder.getAccountType();
    this.creditType = newBuilder.getCreditType();
    this.foreignCode = newBuilder.getForeignCode();
    this.accountActive = newBuilder.isAccountActive();
  }

  /**
   * ID and type are passed with no default argument. Name, credit type, foreign code and active
   * flag each carry the same value that both the DOM constructor and the Builder use as their
   * fallback.
   */
  public void
  attachAttributes(final S2sSchemaVersion newSchemaVersion, final Element newDataSetElement)
  throws S2sMessageFactory.S2sMessageValidationException
  {
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "accountId", accountId);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "accountName", accountName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "accountType", accountType);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "creditType", creditType, S2sCreditType.CASHABLE);
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "foreignCode", foreignCode, S2sCurrencyCode.getInstance("XXX"));
    S2sDomUtils.addAttribute(newSchemaVersion, PRI_TAG, newDataSetElement, "accountActive", accountActive, true);
  }

  @Override
  public int
  compareTo(final PropertyAccount o)
  {
    // Compares account IDs only, so two accounts with the same ID but a different type or name
    // compare as 0.
    return accountId.compareTo(o.getAccountId());
  }

  /**
   * The annotation name "Account ID" is the same key the CommandParams constructor reads.
   */
  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Account ID",
      displayIndex = 1001,
      isEditable = true,
      description = "Player account identifier.",
      defaultValue = "")
  @Override
  public S2sAccountId
  getAccountId()
  {
    return accountId;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Account Name",
      displayIndex = 1002,
      isEditable = true,
      description = "Description of the account.",
      defaultValue = "")
  @Override
  public S2sDescription
  getAccountName()
  {
    return accountName;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      displayIndex = 1003,
      name = "Account Type",
      description = "Account type.",
      isEditable = true,
      defaultValue = "S2S_playerPoints",
      boundEnumList = S2sAccountType.class)
  @Override
  public S2sAccountType
  getAccountType()
  {
    return accountType;
  }

  /**
   * Credit type and foreign code are the two account getters annotated with initialTableColumn
   * false; the other four leave it unset.
   */
  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      displayIndex = 1004,
      name = "Credit Type",
      description = "Credit type.",
      initialTableColumn = false,
      isEditable = true,
      defaultValue = "S2S_cashable",
      boundEnumList = S2sCreditType.class)
  @Override
  public S2sCreditType
  getCreditType()
  {
    return creditType;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Foreign Code",
      displayIndex = 1005,
      isEditable = true,
      description = "Foreign currency code",
      defaultValue = "'XXX'",
      initialTableColumn = false)
  @Override
  public S2sCurrencyCode
  getForeignCode()
  {
    return foreignCode;
  }

  @AnnotationPresentation(
      attributeTag = PRI_TAG,
      name = "Account Active",
      displayIndex = 1006,
      isEditable = true,
      description = "Indicates whether the identifier is active (valid) for the property.",
      defaultValue = "true")
  @Override
  public boolean
  isAccountActive()
  {
    return accountActive;
  }

  /**
   * Setters exist only for the four non-key fields; ID and type keep their constructed values.
   */
  public void
  setAccountActive(final boolean newAccountActive)
  {
    this.accountActive = newAccountActive;
  }

  public void
  setAccountName(final S2sDescription newAccountName)
  {
    this.accountName = newAccountName;
  }

  public void
  setCreditType(final S2sCreditType newCreditType)
  {
    this.creditType = newCreditType;
  }

  public void
  setForeignCode(final S2sCurrencyCode newForeignCode)
  {
    this.foreignCode = newForeignCode;
  }

  /**
   * Builder class.
   * To use: PropertyAccountImpl foo = new PropertyAccountImpl.Builder([...arguments...]).property([...arguments...]).build()
   */
  public static class Builder
  {
    private final S2sAccountId accountId;
    private S2sDescription accountName;
    private final S2sAccountType accountType;
    private S2sCreditType creditType;
    private S2sCurrencyCode foreignCode;
    private boolean accountActive;

    /**
     * Constructor
     */
    public Builder(final S2sAccountId newAccountId, final S2sAccountType newAccountType)
    {
      // ID and type are required arguments; the four optional fields start at DEFAULT name,
      // CASHABLE, "XXX" and true until chained calls overwrite them.
      this.accountId = newAccountId;
      this.accountType = newAccountType;
      this.accountName = S2sDescription.DEFAULT;
      this.creditType = S2sCreditType.CASHABLE;
      this.foreignCode = S2sCurrencyCode.getInstance("XXX");
      this.accountActive = true;
    }

    public Builder
    accountActive(final boolean newAccountActive)
    {
      this.accountActive = newAccountActive;
      return this;
    }

    public Builder
    accountName(final S2sDescription newAccountName)
    {
      this.accountName = newAccountName;
      return this;
    }

    /**
     * Build the instance of PropertyAccountImpl
     */
    public PropertyAccountImpl
    build()
    {
      // Each call creates a new instance from the builder's present values, so one builder can
      // yield several accounts. For example, build(), then accountActive(false), then build()
      // again gives one active and one inactive account with the same ID and type.
      return new PropertyAccountImpl(this);
    }

    public Builder
    creditType(final S2sCreditType newCreditType)
    {
      this.creditType = newCreditType;
      return this;
    }

    public Builder
    foreignCode(final S2sCurrencyCode newForeignCode)
    {
      this.foreignCode = newForeignCode;
      return this;
    }

    /**
     * Package-private getters, read only by the PropertyAccountImpl constructor that takes a
     * Builder.
     */
    S2sAccountId
    getAccountId()
    {
      return accountId;
    }

    S2sDescription
    getAccountName()
    {
      return accountName;
    }

    S2sAccountType
    getAccountType()
    {
      return accountType;
    }

    S2sCreditType
    getCreditType()
    {
      return creditType;
    }

    S2sCurrencyCode
    getForeignCode()
    {
      return foreignCode;
    }

    boolean
    isAccountActive()
    {
      return accountActive;
    }
  }
}
