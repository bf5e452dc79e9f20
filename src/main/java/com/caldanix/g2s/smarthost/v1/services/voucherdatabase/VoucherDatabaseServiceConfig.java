/*
 * Holds the voucher database service settings. They come either from a 'voucher-database' child
 * element of the platform service XML or from the programmatic constructors, and addXmlChildren
 * writes them back as that same element. The four volatile fields have setters and can change
 * while the service runs; the three final ones are fixed once built. The service reads the flag
 * getters on each query, so a setter call shows up in its is... accessors at once.
 */
package com.caldanix.g2s.smarthost.v1.services.voucherdatabase;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class VoucherDatabaseServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig {

  /**
   * Used when the XML omits validation-id-pattern and by the temporary-file constructor.
   */
  public static final String VALIDATION_ID_PATTERN_DEFAULT = "3";

  /**
   * Default for max-vouchers when the attribute is absent.
   */
  private static final int DEFAULT_MAX_VOUCHERS = 0;
  /**
   * Serves both as the logger title given to the base config and as the child element name the XML
   * constructors look for; addXmlChildren writes the same name as a literal, so the two must stay
   * equal for a round trip.
   */
  private static final String LOGGER_TITLE = "voucher-database";

  private final String databaseName;
  private volatile int maxVouchers;
  private volatile String validationIdPattern;
  private final boolean virtual;
  private volatile boolean voucherDeleteCurrent;
  private final boolean voucherDeleteRedeemedVouchers;
  private volatile boolean voucherRedemptionPersistent;

  /**
   * Copies base settings from an already built config, then requires the 'voucher-database' child,
   * and throws the config exception if it is missing. Defaults for absent attributes:
   * delete-current false, redemption-persistent true, delete-redeemed false, max-vouchers 0,
   * virtual false.
   */
  @ClassUtil.NewInstanceConstructor
  public VoucherDatabaseServiceConfig(final G2sPlatformServiceConfig config) throws VoucherDatabaseServiceConfigException {
    super(config);

    final Element voucherDatabaseElement = (Element) W3CUtils.getChild(config.getPlatformServiceElement(), Node.ELEMENT_NODE, LOGGER_TITLE);
    if (voucherDatabaseElement == null) {
      throw new VoucherDatabaseServiceConfigException("Voucher Database Platform Service configuration must contain a 'voucher-database' child element");
    }

    // database-name has no default; its value goes through TextUtil.substitute before it is
    // stored, and addXmlChildren later writes the substituted text, not the raw attribute.
    this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(voucherDatabaseElement, "database-name"));
    this.voucherDeleteCurrent = getAttribute(voucherDatabaseElement, "voucher-delete-current", false);
    this.voucherRedemptionPersistent = getAttribute(voucherDatabaseElement, "voucher-redemption-persistent", true);
    this.voucherDeleteRedeemedVouchers = getAttribute(voucherDatabaseElement, "voucher-delete-redeemed-vouchers", false);
    this.validationIdPattern = getAttribute(voucherDatabaseElement, "validation-id-pattern", VALIDATION_ID_PATTERN_DEFAULT);
    this.maxVouchers = getAttribute(voucherDatabaseElement, "max-vouchers", DEFAULT_MAX_VOUCHERS);
    this.virtual = getAttribute(voucherDatabaseElement, "virtual", false);
  }

  /**
   * Builds a config on a temporary file with delete-current, delete-redeemed and
   * redemption-persistent all true and virtual false, through the chained constructors.
   */
  public VoucherDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
    this(schemaVersion, hostId, FileUtil.createTemporaryFile("test-voucher-database.xml").getAbsolutePath(), true, true, true, VALIDATION_ID_PATTERN_DEFAULT, DEFAULT_MAX_VOUCHERS);
  }

  public VoucherDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final boolean voucherDeleteCurrent, final boolean voucherDeleteRedeemedVouchers, final boolean voucherRedemptionPersistent, final String validationIdPattern, final int maxVouchers) {
    this(schemaVersion, hostId, databaseName, voucherDeleteCurrent, voucherDeleteRedeemedVouchers, voucherRedemptionPersistent, validationIdPattern, maxVouchers, false);
  }

  /**
   * Main programmatic constructor, where the two shorter ones end. Nothing is checked, so a null
   * name or pattern is stored as given.
   */
  public VoucherDatabaseServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final boolean voucherDeleteCurrent, final boolean voucherDeleteRedeemedVouchers, final boolean voucherRedemptionPersistent, final String validationIdPattern, final int maxVouchers, final boolean virtual) {
    super(schemaVersion, VoucherDatabaseService.class, "Voucher Database", LOGGER_TITLE, hostId);

    this.databaseName = databaseName;
    this.voucherDeleteCurrent = voucherDeleteCurrent;
    this.voucherDeleteRedeemedVouchers = voucherDeleteRedeemedVouchers;
    this.voucherRedemptionPersistent = voucherRedemptionPersistent;
    this.validationIdPattern = validationIdPattern;
    this.maxVouchers = maxVouchers;
    this.virtual = virtual;
  }

  /**
   * Reads the same attributes with the same defaults as the constructor above, but from a service
   * definition; the two must be kept in step when an attribute is added.
   */
  public VoucherDatabaseServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) throws VoucherDatabaseServiceConfigException {
    super(hostId, platformServiceDefinition);

    final Element voucherDatabaseElement = (Element) W3CUtils.getChild(platformServiceDefinition.getPlatformServiceElement(), Node.ELEMENT_NODE, LOGGER_TITLE);
    if (voucherDatabaseElement == null) {
      throw new VoucherDatabaseServiceConfigException("Voucher Database Platform Service configuration must contain a 'voucher-database' child element");
    }

    this.databaseName = TextUtil.substitute(W3CUtils.getRequiredAttribute(voucherDatabaseElement, "database-name"));
    this.voucherDeleteCurrent = getAttribute(voucherDatabaseElement, "voucher-delete-current", false);
    this.voucherRedemptionPersistent = getAttribute(voucherDatabaseElement, "voucher-redemption-persistent", true);
    this.voucherDeleteRedeemedVouchers = getAttribute(voucherDatabaseElement, "voucher-delete-redeemed-vouchers", false);
    this.validationIdPattern = getAttribute(voucherDatabaseElement, "validation-id-pattern", VALIDATION_ID_PATTERN_DEFAULT);
    this.maxVouchers = getAttribute(voucherDatabaseElement, "max-vouchers", DEFAULT_MAX_VOUCHERS);
    this.virtual = getAttribute(voucherDatabaseElement, "virtual", false);

  }

  /**
   * Writes every field under the attribute names the XML constructors read, so the output parses
   * back into the same settings, except that database-name already carries its substitution.
   */
  public void addXmlChildren(final XmlContentBuilder.XElement root) {
    XmlContentBuilder.XElement element;

    element = root.addElement("voucher-database");
    element.addAttribute("database-name", this.databaseName);
    element.addAttribute("voucher-delete-current", this.voucherDeleteCurrent);
    element.addAttribute("voucher-redemption-persistent", this.voucherRedemptionPersistent);
    element.addAttribute("voucher-delete-redeemed-vouchers", this.voucherDeleteRedeemedVouchers);
    element.addAttribute("validation-id-pattern", this.validationIdPattern);
    element.addAttribute("max-vouchers", this.maxVouchers);
    element.addAttribute("virtual", this.virtual);
  }

  @Override
  public String getDatabaseName() {
    return databaseName;
  }

  public int getMaxVouchers() {
    return maxVouchers;
  }

  public String getValidationIdPattern() {
    return validationIdPattern;
  }

  @Override
  public boolean isVirtual() {
    return virtual;
  }

  public boolean isVoucherDeleteCurrent() {
    return voucherDeleteCurrent;
  }

  public boolean isVoucherDeleteRedeemedVouchers() {
    return voucherDeleteRedeemedVouchers;
  }

  public boolean isVoucherRedemptionPersistent() {
    return voucherRedemptionPersistent;
  }

  /**
   * Setters change only this object; the service passes max vouchers and the pattern to the
   * database once, in init.
   */
  public void setMaxVouchers(final int maxVouchers) {
    this.maxVouchers = maxVouchers;
  }

  public void setValidationIdPattern(final String validationIdPattern) {
    this.validationIdPattern = validationIdPattern;
  }

  public void setVoucherDeleteCurrent(final boolean voucherDeleteCurrent) {
    this.voucherDeleteCurrent = voucherDeleteCurrent;
  }

  public void setVoucherRedemptionPersistent(final boolean voucherRedemptionPersistent) {
    this.voucherRedemptionPersistent = voucherRedemptionPersistent;
  }

  /**
   * Shows only the database name and the virtual flag.
   */
  @Override
  public String toString() {
    return "VoucherDatabaseServiceConfig( " + "databaseName=" + databaseName + ", virtual=" + virtual + " )";
  }

  /**
   * Its constructor is package-private, so only code in this package creates it; both XML
   * constructors throw it when the child element is missing.
   */
  public static final class VoucherDatabaseServiceConfigException extends UberException {

    private static final long serialVersionUID = 1L;

    VoucherDatabaseServiceConfigException(final String msg) {
      super(msg);
    }
  }

}
