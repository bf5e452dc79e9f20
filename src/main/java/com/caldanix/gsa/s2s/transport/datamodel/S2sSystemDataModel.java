package com.caldanix.gsa.s2s.transport.datamodel;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Data model for a s2s system
 *
 */
public final class S2sSystemDataModel {
  /**
   * services available for this s2s system
   */
  private final Map<S2sClassType, ClassInfo> services;

  /**
   * Id of this s2s system
   */
  private final S2sSystem systemId;

  /**
   * System Info Id of this s2s system
   */
  private S2sSystemInfoId systemInfoId;

  /**
   * Constructor
   *
   * @param systemId
   */
  public S2sSystemDataModel(final S2sSystem systemId) {
    // The info id starts at S2sSystemInfoId.ZERO rather than null, so toString and getSystemInfoId
    // never see null before setSystemInfoId is called.
    this.systemId = systemId;
    this.systemInfoId = S2sSystemInfoId.ZERO;
    // The map is keyed by class type, so the model holds at most one ClassInfo per class type.
    services = CollectionUtil.newMap("services", S2sClassType.class);
  }

  /**
   * Add a service to the service map
   *
   * @param service
   */
  public void addService(final ClassInfo service) {
    // A second service with the same class type replaces the first rather than being added beside
    // it.
    services.put(service.getClassType(), service);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    S2sSystemDataModel other = (S2sSystemDataModel) obj;
    // Equality and hashCode use only systemId; two models for the same system are equal even when
    // their services or info ids differ.
    if (systemId == null) {
      if (other.systemId != null) {
        return false;
      }
    } else if (!systemId.equals(other.systemId)) {
      return false;
    }
    return true;
  }

  /**
   * Get all service info in this data model
   *
   * @return a list of class info's
   */
  public List<ClassInfo> getServices() {
    List<ClassInfo> result = new ArrayList<>();
    // The order of the returned list follows the map's key iteration order, and the list is a
    // fresh copy that callers may change freely.
    for (S2sClassType classType : services.keySet()) {
      result.add(services.get(classType));
    }
    return result;
  }

  /**
   * Returns requested services
   *
   * @param classType
   * @return requested service
   */
  public List<ClassInfo> getServices(final S2sClassType classType) {
    // ALL is treated as a request for every service, not as a key in the map.
    if (classType.equals(S2sClassType.ALL)) {
      return getServices();
    }
    if (!services.containsKey(classType)) {
      // An unknown class type yields an empty, modifiable list rather than null.
      return new ArrayList<>();
    }
    // The singleton list is immutable, unlike the lists returned on the other paths.
    return Collections.singletonList(services.get(classType));
  }

  /**
   * Getter System Info ID
   *
   * @return the systemInfoId
   */
  public S2sSystemInfoId getSystemInfoId() {
    return systemInfoId;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int result = 17;
    // Example: a null systemId gives 17 * 37 + 0 = 629, matching equals, which treats two null ids
    // as equal.
    result = result * 37 + (systemId == null ? 0 : systemId.hashCode());
    return result;
  }

  /**
   * Setter for List of services
   *
   * @param services
   */
  public void setServices(final List<ClassInfo> services) {
    // Entries are merged into the map, not replaced wholesale; class types absent from the list
    // keep their old entries, and later duplicates in the list win.
    for (ClassInfo classInfo : services) {
      this.services.put(classInfo.getClassType(), classInfo);
    }
  }

  /**
   * Setter system info Id
   *
   * @param systemInfoId the systemInfoId to set
   */
  public void setSystemInfoId(final S2sSystemInfoId systemInfoId) {
    this.systemInfoId = systemInfoId;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return TextUtil.format("%s : %s", systemId, systemInfoId);
  }
}
