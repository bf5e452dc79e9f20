/*
 * Holds the filing-cabinet id under which the response manager's configuration file is kept; the
 * private constructor prevents outside instantiation.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.gsa.common.services.filingcabinet.FilingCabinetId;

public final class FilingCabinetInfo {
  public static final FilingCabinetId RESPONSE_MANAGER_CONFIG_FILE = new FilingCabinetId("com.caldanix.g2s.smarthost.v1.responsemanager.simple.responseManagerConfigFile");
  
  private FilingCabinetInfo() {
    // Private constructor for static class
  }
}
