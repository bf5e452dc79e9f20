/*
 * Configuration for the download algorithm: six timeouts in milliseconds and a list of packages to
 * offer. It is built either from the algorithm's XML element, which must contain a <timeouts>
 * element and a non-empty <packages> element, or from the nested Builder, which supplies the
 * default timeouts. addXmlChildren writes back the same element and attribute names the XML
 * constructor reads. The package list stays mutable after construction: the addPackage methods
 * append to it, and getConfiguredPackages hands out that same list.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.downloadserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class DownloadAlgorithmConfig extends HostAlgorithmConfig {

  /**
   * Each default is stored in milliseconds. The 600 seconds for the package and comms-closing
   * timeouts becomes 600000, and the 300-second sleep interval becomes 300000.
   */
  protected static final long        DEFAULT_ADD_PACKAGE_TIMEOUT       = TimeUnit.SECONDS
                                                                           .toMillis(600);
  protected static final long        DEFAULT_COMMS_CLOSING_TIMEOUT     = TimeUnit.SECONDS
                                                                           .toMillis(600);
  protected static final long        DEFAULT_DELETE_PACKAGE_TIMEOUT    = TimeUnit.SECONDS
                                                                           .toMillis(600);
  protected static final long        DEFAULT_INSTALL_PACKAGE_TIMEOUT   = TimeUnit.SECONDS
                                                                           .toMillis(600);
  protected static final long        DEFAULT_SLEEP_INTERVAL            = TimeUnit.SECONDS
                                                                           .toMillis(300);
  protected static final long        DEFAULT_UNINSTALL_PACKAGE_TIMEOUT = TimeUnit.SECONDS
                                                                           .toMillis(600);

  private final long                 addPackageTimeout;
  private final long                 commsClosingTimeout;
  /**
   * Owned by this config and mutable. Both constructors fill it with fresh ConfiguredPackage
   * objects, and addPackage appends more entries.
   */
  private final List<ConfiguredPackage> configuredPackages;
  private final long                 deletePackageTimeout;
  private final long                 installPackageTimeout;
  private final long                 sleepInterval;
  private final long                 uninstallPackageTimeout;

  /**
   * Takes the builder's values as they are. The package list may be empty here, since only the XML
   * path requires a package.
   */
  public DownloadAlgorithmConfig(final Builder builder) {
    // CHECKSTYLE:OFF
    super(
        builder.getSchemaVersion(),
        builder.getDownloadAlgorithmClass(),
        "Download",
        "download",
        builder.getHostId()
    );
    // CHECKSTYLE:ON

    this.addPackageTimeout = builder.getAddPackageTimeout();
    this.installPackageTimeout = builder.getInstallPackageTimeout();
    this.uninstallPackageTimeout = builder.getUninstallPackageTimeout();
    this.deletePackageTimeout = builder.getDeletePackageTimeout();
    this.sleepInterval = builder.getSleepInterval();
    this.commsClosingTimeout = builder.getCommsClosingTimeout();

    // Each builder package is copied into a new list, so packages the builder gets after build()
    // do not appear in this config.
    this.configuredPackages = new ArrayList<>();
    for (final ConfiguredPackage pkg : builder.getPackages()) {
      this.configuredPackages.add(new ConfiguredPackage(pkg));
    }
  }

  /**
   * Reads the algorithm element of a generic config that has already been parsed. A missing
   * <timeouts> element fails with DownloadAlgorithmConfigException. Each timeout attribute is read
   * with its matching DEFAULT_ constant passed as the fallback.
   */
  @ClassUtil.NewInstanceConstructor
  public DownloadAlgorithmConfig(final HostAlgorithmConfig cfg) throws HostAlgorithmConfigException,
      DownloadAlgorithmConfigException {
    super(cfg);
    final Element timeouts = W3CUtils.getChild(cfg.getAlgorithmElement(), "timeouts");
    if (timeouts == null) {
      throw new DownloadAlgorithmConfigException(
          "Download Algorithm Config required element timeouts is missing");
    }
    this.addPackageTimeout = getAttribute(timeouts, "add-package", DEFAULT_ADD_PACKAGE_TIMEOUT);
    this.installPackageTimeout = getAttribute(timeouts, "install-package",
        DEFAULT_INSTALL_PACKAGE_TIMEOUT);
    this.uninstallPackageTimeout = getAttribute(timeouts, "uninstall-package",
        DEFAULT_UNINSTALL_PACKAGE_TIMEOUT);
    this.deletePackageTimeout = getAttribute(timeouts, "delete-package",
        DEFAULT_DELETE_PACKAGE_TIMEOUT);
    this.sleepInterval = getAttribute(timeouts, "sleep-interval", DEFAULT_SLEEP_INTERVAL);
    this.commsClosingTimeout = getAttribute(timeouts, "comms-closing-timeout",
        DEFAULT_COMMS_CLOSING_TIMEOUT);
    // Packages are loaded after the timeouts, so a missing <timeouts> is reported before any
    // package problem.
    this.configuredPackages = loadConfiguredPackages(cfg);
  }

  /**
   * Appends to the live list, so anything already holding the list from getConfiguredPackages sees
   * the new package. This overload adds an unreserved DOWNLOAD_GET package with empty parameters.
   */
  public void addPackage(final String packageId, final String transferLocation) {
    addPackage(packageId, transferLocation, false);
  }

  public void addPackage(final String packageId, final String transferLocation,
      final boolean reserved) {
    this.configuredPackages.add(new ConfiguredPackage(packageId, transferLocation, "",
        TransferType.DOWNLOAD_GET, reserved));
  }

  /**
   * Unlike the reserved overload, this one keeps the given transfer parameters. The transfer type
   * is DOWNLOAD_GET and the package is not reserved.
   */
  public void addPackage(final String packageId, final String transferLocation,
      final String transferParameters) {
    this.configuredPackages
        .add(new ConfiguredPackage(packageId, transferLocation, transferParameters));
  }

  @ClassUtil.InvokedByReflection
  public long getAddPackageTimeout() {
    return this.addPackageTimeout;
  }

  @ClassUtil.InvokedByReflection
  public long getCommsClosingTimeout() {
    return this.commsClosingTimeout;
  }

  /**
   * Returns the internal list itself, not a copy, so callers that modify it change this config.
   */
  @ClassUtil.InvokedByReflection
  public List<ConfiguredPackage> getConfiguredPackages() {
    return this.configuredPackages;
  }

  @ClassUtil.InvokedByReflection
  public long getDeletePackageTimeout() {
    return this.deletePackageTimeout;
  }

  @ClassUtil.InvokedByReflection
  public long getInstallPackageTimeout() {
    return this.installPackageTimeout;
  }

  @ClassUtil.InvokedByReflection
  public long getSleepInterval() {
    return this.sleepInterval;
  }

  @ClassUtil.InvokedByReflection
  public long getUninstallPackageTimeout() {
    return this.uninstallPackageTimeout;
  }

  /**
   * Returns false at the first unreserved package. An empty list has no unreserved package, so
   * with no packages the result is true.
   */
  @ClassUtil.InvokedByReflection
  public boolean isAllReserved() {
    for (final ConfiguredPackage pkg : this.configuredPackages) {
      if (!pkg.isReserved()) {
        return false;
      }
    }
    return true;
  }

  /**
   * The XML constructor rejects an empty list, but a Builder with no newPackage calls produces
   * one.
   */
  public boolean noPackages() {
    return this.configuredPackages.isEmpty();
  }

  /**
   * Adds nothing, because all download settings are written as children in addXmlChildren.
   */
  @Override
  protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
  }

  /**
   * Writes <timeouts> first, then <packages> with one <package> per entry. It uses the names the
   * XML constructor reads, so the output can be loaded again.
   */
  @Override
  protected void addXmlChildren(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement timeouts = root.addElement("timeouts");
    timeouts.addAttribute("add-package", this.addPackageTimeout);
    timeouts.addAttribute("install-package", this.installPackageTimeout);
    timeouts.addAttribute("uninstall-package", this.uninstallPackageTimeout);
    timeouts.addAttribute("delete-package", this.deletePackageTimeout);
    timeouts.addAttribute("sleep-interval", this.sleepInterval);
    timeouts.addAttribute("comms-closing-timeout", this.commsClosingTimeout);
    final XmlContentBuilder.XElement packagesElement = root.addElement("packages");
    for (final ConfiguredPackage pkg : this.configuredPackages) {
      pkg.toXML(packagesElement);
    }
  }

  /**
   * Fails if <packages> is missing. The first bad <package> becomes a
   * DownloadAlgorithmConfigException that wraps the original, and at least one parsed package is
   * required through ValidateUtils. Parsing stops at the first error, so no partial list is
   * returned.
   */
  private List<ConfiguredPackage> loadConfiguredPackages(final HostAlgorithmConfig cfg)
      throws DownloadAlgorithmConfigException {
    final List<ConfiguredPackage> result = new ArrayList<>();
    final Element packagesElement = W3CUtils.getChild(cfg.getAlgorithmElement(), "packages");
    if (packagesElement == null) {
      throw new DownloadAlgorithmConfigException("Download Config requires a <packages/> element");
    }
    for (final Element element : W3CUtils.toElementIterator(packagesElement, "package")) {
      try {
        result.add(new ConfiguredPackage(element));
      } catch (final ConfiguredPackage.ConfiguredPackageException ex) {
        throw new DownloadAlgorithmConfigException(ex);
      }
    }
    ValidateUtils.isTrue(!result.isEmpty(), "You must have at least one <package /> child element");
    return result;
  }

  /**
   * Fluent builder for configs made in code. Every timeout and the algorithm class stay fixed at
   * their defaults, and only packages can be added, each call returning this for chaining.
   */
  public static final class Builder extends BuilderSkeleton<DownloadAlgorithmConfig> {

    private final long                 addPackageTimeout        = DEFAULT_ADD_PACKAGE_TIMEOUT;
    private final long                 commsClosingTimeout      = DEFAULT_COMMS_CLOSING_TIMEOUT;
    private final long                 deletePackageTimeout     = DEFAULT_DELETE_PACKAGE_TIMEOUT;
    private final Class<? extends DownloadAlgorithm>             downloadAlgorithmClass = DownloadAlgorithm.class;
    private final long                 installPackageTimeout    = DEFAULT_INSTALL_PACKAGE_TIMEOUT;
    /**
     * Copied entry by entry each time build() runs, so one builder can produce several configs
     * that share no ConfiguredPackage objects.
     */
    private final List<ConfiguredPackage> packages              = new ArrayList<>();
    private final long                 sleepInterval            = DEFAULT_SLEEP_INTERVAL;
    private final long                 uninstallPackageTimeout  = DEFAULT_UNINSTALL_PACKAGE_TIMEOUT;

    public Builder(final G2SSchemaVersion ver, final HostId hostId) {
      super(ver, hostId);
    }

    @Override
    public DownloadAlgorithmConfig build() {
      return new DownloadAlgorithmConfig(this);
    }

    public Builder newPackage(final String packageId, final String transferLocation) {
      this.packages.add(new ConfiguredPackage(packageId, transferLocation));
      return this;
    }

    public Builder newPackage(final String packageId, final String transferLocation,
        final String transferParameters) {
      this.packages.add(new ConfiguredPackage(packageId, transferLocation, transferParameters));
      return this;
    }

    public Builder newPackage(final String packageId, final String transferLocation,
        final String transferParameters, final TransferType transferType, final boolean reserved) {
      this.packages.add(new ConfiguredPackage(packageId, transferLocation, transferParameters,
          transferType, reserved));
      return this;
    }

    /**
     * These protected getters are what the config constructor reads from the builder.
     */
    protected long getAddPackageTimeout() {
      return this.addPackageTimeout;
    }

    protected long getCommsClosingTimeout() {
      return this.commsClosingTimeout;
    }

    protected long getDeletePackageTimeout() {
      return this.deletePackageTimeout;
    }

    protected Class<? extends DownloadAlgorithm> getDownloadAlgorithmClass() {
      return this.downloadAlgorithmClass;
    }

    protected long getInstallPackageTimeout() {
      return this.installPackageTimeout;
    }

    protected List<ConfiguredPackage> getPackages() {
      return this.packages;
    }

    protected long getSleepInterval() {
      return this.sleepInterval;
    }

    protected long getUninstallPackageTimeout() {
      return this.uninstallPackageTimeout;
    }

  }

  /**
   * Thrown for a missing <timeouts> or <packages> element, or wrapping a
   * ConfiguredPackageException from a bad <package>.
   */
  public static final class DownloadAlgorithmConfigException extends HostAlgorithmConfigException {
    private static final long serialVersionUID = 1L;

    DownloadAlgorithmConfigException(final Exception ex) {
      super(ex);
    }

    DownloadAlgorithmConfigException(final String msg) {
      super(msg);
    }
  }

}
