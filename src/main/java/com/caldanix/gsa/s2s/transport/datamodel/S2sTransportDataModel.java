package com.caldanix.gsa.s2s.transport.datamodel;

import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.Map;

import uber.prime.utils.CollectionUtil;

/**
 * Data model for the Transport layer with a map of system data models keyed by system.
 *
 */
public final class S2sTransportDataModel {
  /**
   * data models per system
   */
  private final Map<S2sSystem, S2sSystemDataModel> dataModel = CollectionUtil.newMap("dataModel", S2sSystem.class);

  /**
   * Constructor
   *
   * @param systemId unique System identifier
   */
  public S2sTransportDataModel(final S2sSystem systemId) {
    // The model's own system is registered up front, so a lookup by that id always finds an entry.
    dataModel.put(systemId, new S2sSystemDataModel(systemId));
  }

  /**
   * Get the data model for a system, creating it if not present
   *
   * @param key
   * @return data model
   */
  public S2sSystemDataModel getSystemDataModel(final S2sSystem key) {
    // Lookups never return null; an unknown key creates and stores an empty model as a side
    // effect, so every call with a new key grows the map.
    if (!dataModel.containsKey(key)) {
      dataModel.put(key, new S2sSystemDataModel(key));
    }
    return dataModel.get(key);
  }
}
