/*
 * Builds an event catalogue once, in the constructor, from the event set of the given schema
 * version, and then answers lookups from it. Each schema-side group is copied event by event into
 * a G2sEventGroup, and the groups are stored in a map keyed by device class. If the schema yields
 * two groups for the same device class, construction fails. Query methods copy the map's contents
 * into new lists, so callers cannot alter the map through them.
 */
package com.caldanix.g2s.scope.engine.events;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sEventSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.types.UberDuration;
import uber.prime.utils.CollectionUtil;

public class G2sEventManagerImpl implements G2sEventManager {

  private final Map<DeviceClass, G2sEventGroup> eventGroups;
  private final G2SSchemaVersion schemaVersion;

  public G2sEventManagerImpl(final G2SSchemaVersion schemaVersion) {
    super();
    this.schemaVersion = schemaVersion;
    this.eventGroups = CollectionUtil.newTreeMap("eventGroups", DeviceClass.class);
    // initialize reads schemaVersion and eventGroups, so it has to run after both fields are
    // assigned.
    initialize();
  }

  @Override
  public Collection<G2sEvent> getAllEvents() {
    // Flattens every group into a fresh list on each call, keeping the order of getEventGroups and
    // then the order within each group.
    List<G2sEvent> result = new ArrayList<G2sEvent>();
    for (G2sEventGroup eventGroup : getEventGroups()) {
      result.addAll(eventGroup.getEvents());
    }
    return result;
  }

  @Override
  public G2sEventGroup getEventGroup(final DeviceClass deviceClass) {
    return this.eventGroups.get(deviceClass);
  }

  @Override
  public Collection<G2sEventGroup> getEventGroups() {
    Collection<G2sEventGroup> allGroups = eventGroups.values();
    List<G2sEventGroup> result = new ArrayList<G2sEventGroup>();
    // Copies the map's value view so the caller gets an independent list.
    result.addAll(allGroups);
    return result;
  }

  @Override
  public boolean isEventSupported(final String eventCode) {
    // Returns true as soon as any group reports the code, so the device class of the matching
    // event is not exposed here.
    for (G2sEventGroup eventGroup : this.eventGroups.values()) {
      if (eventGroup.isEventSupported(eventCode)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void shutdown() {
    // Delegates with a 30-second timeout, but the timed variant does nothing.
    shutdown(UberDuration.C_30_SECONDS.asMilliseconds());
  }

  public void shutdown(final long timeout) {
    // no implementation.
  }

  private void addGroup(final G2sEventGroup eventGroup) {
    // Rejects a second group for a device class; the IllegalStateException propagates out of the
    // constructor through initialize.
    if (eventGroups.containsKey(eventGroup.getDeviceClass())) {
      throw new IllegalStateException("Events have already been added for device class " + eventGroup.getDeviceClass());
    }
    this.eventGroups.put(eventGroup.getDeviceClass(), eventGroup);
  }

  private void initialize() {
    G2sEventSet eventSet = schemaVersion.getEventSet();
    for (com.caldanix.gsa.g2s.core.types.G2sEventGroup eventGroup : eventSet.getEventGroups()) {
      registerEventGroup(eventGroup);
    }
  }

  private void registerEventGroup(final com.caldanix.gsa.g2s.core.types.G2sEventGroup gsaEventGroup) {
    // The group is filled completely before addGroup stores it, and duplicate codes inside one
    // schema group are logged and skipped by addEvent rather than aborting.
    G2sEventGroup eventGroup = new G2sEventGroup(gsaEventGroup.getDeviceClass());
    for (com.caldanix.gsa.g2s.core.types.G2sEvent gsaEvent : gsaEventGroup.getEvents()) {
      eventGroup.addEvent(gsaEvent);
    }
    addGroup(eventGroup);
  }
}
