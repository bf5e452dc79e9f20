package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.tiger.engine.AbstractTigerEngineConfig;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Engine configuration information.
 *
 */
public final class TigerEngineConfig extends AbstractTigerEngineConfig {

  private final TigerEngineEGM egm;
  private final Map<String, String> features;

  /**
   * Create a new engine configuration.
   *
   * @param egm the EGM services to be used by the engine.
   */
  public TigerEngineConfig(final TigerEngineEGM egm) {
    this(egm, new HashMap<String, String>());
  }

  /**
   * Create a new engine configuration with the specified EGM services and features to be enabled.
   *
   * @param egm the EGM services to be used by the engine.
   * @param features a set of features to enable.
   */
  public TigerEngineConfig(final TigerEngineEGM egm, final Map<String, String> features) {
    // The features map is held by reference, so later changes the caller makes to it are visible
    // here; the egm is checked only after it is assigned.
    this.features = features;
    Validate.notNull(egm);
    this.egm = egm;
  }

  /**
   * Returns the egm that the engine plugs into.
   *
   * @return the egm that the engine plugs into
   */
  public TigerEngineEGM getEGM() {
    return egm;
  }

  /**
   * Returns true if the specified license feature is enabled, false otherwise.  If the feature is not defined, then this will return true so only features to be turned off need
   * to be defined.
   *
   * @param licenseFeature the license feature name
   * @return true if the specified license feature is enabled, false otherwise
   */
  public boolean isLicenseFeatureEnabled(final String licenseFeature) {
    final String value = features.get(licenseFeature);
    if (value == null) {
      return true;
    }

    // A defined feature is enabled only when its value parses as "true", ignoring case; any other
    // value, such as "yes", disables it.
    return Boolean.parseBoolean(value);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "( egm=" + egm + ", parameters=" + getParameters().getSize() + " parameters, features=" + features.size() + " features )";
  }
}
