/*
 * Holds one package that the download algorithm offers: its id, where and how it is transferred,
 * extra transfer parameters and a reserved flag. Instances come from a <package> XML element, from
 * constructors that fill in defaults, or as copies, and every field is final. toXML writes the
 * same attribute names the Element constructor reads, so written output can be read back by that
 * constructor.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.gsa.g2s.core.enums.TransferType;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class ConfiguredPackage {

  private final String          packageId;
  private final boolean         reserved;
  private final String          transferLocation;
  private final String          transferParameters;
  private final TransferType    transferType;

  /**
   * Copies field by field, which lets DownloadAlgorithmConfig keep its own instances apart from a
   * builder's list.
   */
  public ConfiguredPackage(final ConfiguredPackage pkg) {
    this.packageId = pkg.packageId;
    this.reserved = pkg.reserved;
    this.transferLocation = pkg.transferLocation;
    this.transferParameters = pkg.transferParameters;
    this.transferType = pkg.transferType;
  }

  /**
   * Only package-id and transfer-location are required; either one missing raises
   * ConfiguredPackageException. Otherwise transfer-type falls back to the DOWNLOAD_GET facet
   * before it becomes a TransferType, transfer-parameters falls back to an empty string, and
   * reserved falls back to false.
   */
  public ConfiguredPackage(final Element root) throws ConfiguredPackageException {
    String value = W3CUtils.getAttribute(root, "package-id");
    if ( value == null ) {
      throw new ConfiguredPackageException(
          "Element 'package' is missing required attribute 'package-id'");
    }
    this.packageId = value;
    value = W3CUtils.getAttribute(root, "transfer-location");
    if ( value == null ) {
      throw new ConfiguredPackageException(
          "Element 'package' is missing required attribute 'transfer-location'");
    }
    this.transferLocation = value;
    value = W3CUtils.getAttribute(root, "transfer-type", TransferType.DOWNLOAD_GET.getFacet());
    this.transferType = TransferType.getInstance(value);
    this.transferParameters = W3CUtils.getAttribute(root, "transfer-parameters", "");
    this.reserved = W3CUtils.getAttribute(root, "reserved", false);
  }

  public ConfiguredPackage(final String packageId, final String transferLocation) {
    // Defaults chain down to the five-argument constructor. Missing parameters become an empty
    // string, and the next step adds DOWNLOAD_GET and not reserved.
    this(packageId, transferLocation, "");
  }

  public ConfiguredPackage(final String packageId, final String transferLocation,
      final String transferParameters) {
    this(packageId, transferLocation, transferParameters, TransferType.DOWNLOAD_GET, false);
  }

  public ConfiguredPackage(final String packageId, final String transferLocation,
      final String transferParameters, final TransferType transferType, final boolean reserved) {
    this.packageId = packageId;
    this.transferLocation = transferLocation;
    this.transferParameters = transferParameters;
    this.transferType = transferType;
    this.reserved = reserved;
  }

  @ClassUtil.InvokedByReflection
  public String getPackageId() {
    return this.packageId;
  }

  @ClassUtil.InvokedByReflection
  public String getTransferLocation() {
    return this.transferLocation;
  }

  @ClassUtil.InvokedByReflection
  public String getTransferParameters() {
    return this.transferParameters;
  }

  @ClassUtil.InvokedByReflection
  public TransferType getTransferType() {
    return this.transferType;
  }

  @ClassUtil.InvokedByReflection
  public boolean isReserved() {
    return reserved;
  }

  @Override
  public String toString() {
    // Only the id is printed, and DownloadAlgorithm logs its packages through this.
    return "ConfiguredPackage( packageId=" + this.packageId + " )";
  }

  /**
   * Appends one <package> child under root. It is package-private, so only classes in this package
   * can serialise packages.
   */
  void toXML(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement packageElement = root.addElement("package");
    packageElement.addAttribute("package-id", this.packageId);
    packageElement.addAttribute("transfer-location", this.transferLocation);
    packageElement.addAttribute("transfer-type", this.transferType.getFacet());
    packageElement.addAttribute("transfer-parameters", this.transferParameters);
    packageElement.addAttribute("reserved", this.reserved);
  }

  /**
   * Raised only by the Element constructor; DownloadAlgorithmConfig wraps it in its own config
   * exception.
   */
  public static final class ConfiguredPackageException extends UberException {
    private static final long serialVersionUID = 1L;

    ConfiguredPackageException(final String msg) {
      super(msg);
    }
  }

}
