/*
 * Defines a service that exposes the events a schema supports, grouped by device class, along with
 * two nested value types. G2sEvent pairs a device class with an event code and text, and its
 * equality rests on the code alone. G2sEventGroup collects the events of one device class and
 * drops any event whose code it already holds. Groups sort by device class, and code lookups are
 * linear scans over each group's list.
 */
package com.caldanix.g2s.scope.engine.events;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sEventData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.core.types.ManagerOfService;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.utils.TextUtil;

public interface G2sEventManager extends ManagerOfService {

  Collection<G2sEvent> getAllEvents();

  G2sEventGroup getEventGroup(final DeviceClass deviceClass);

  Collection<G2sEventGroup> getEventGroups();

  boolean isEventSupported(final String eventCode);

  public class G2sEvent implements Displayable {

    private final DeviceClass deviceClass;
    private final String eventCode;
    private final String eventText;

    public G2sEvent(final DeviceClass deviceClass,
                    final String eventCode,
                    final String eventText) {
      super();
      this.deviceClass = deviceClass;
      this.eventCode = eventCode;
      this.eventText = eventText;
    }

    /**
     * Only eventCode decides equality, so two events with the same code but different text or
     * device class count as equal.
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
      G2sEvent other = (G2sEvent) obj;
      if (!eventCode.equals(other.eventCode)) {
        return false;
      }
      return true;
    }

    public DeviceClass getDeviceClass() {
      return this.deviceClass;
    }

    public String getEventCode() {
      return this.eventCode;
    }

    public String getEventText() {
      return this.eventText;
    }

    @Override
    public int hashCode() {
      // Matches equals by hashing only eventCode; for example a code with hash 5 gives 17 * 37 + 5
      // = 634, and a null code gives 629.
      int retval = 17;
      retval = retval * 37 + (this.eventCode == null ? 0 : this.eventCode.hashCode());
      return retval;
    }

    @Override
    public String toDisplayable() {
      // Gives text then code in brackets; text "Door Open" with code "X1" shows as "Door Open
      // [X1]".
      return TextUtil.format("%s [%s]", getEventText(), getEventCode());
    }

    @Override
    public String toString() {
      return toDisplayable();
    }
  }

  public class G2sEventGroup implements Comparable<G2sEventGroup> {

    private final DeviceClass deviceClass;
    private final List<G2sEvent> events;

    public G2sEventGroup(final DeviceClass deviceClass) {
      super();
      this.deviceClass = deviceClass;
      this.events = new ArrayList<G2sEvent>();
    }

    public void addEvent(final G2sEventData gsaEvent) {
      addEvent(gsaEvent.getEventCode(), gsaEvent.getEventText());
    }

    /**
     * contains relies on G2sEvent.equals, so a repeated code is logged and discarded whatever its
     * text, and the first event added with that code stays.
     */
    public void addEvent(final String eventCode, final String eventText) {
      G2sEvent event = new G2sEvent(deviceClass, eventCode, eventText);
      if (events.contains(event)) {
        LoggerFacade.errorf("Event Code already exists - %s", event);
      }
      else {
        events.add(event);
      }
    }

    @Override
    public int compareTo(final G2sEventGroup other) {
      // Orders by DeviceClass's own compareTo, so two groups with the same device class compare as
      // equal.
      return deviceClass.compareTo(other.getDeviceClass());
    }

    public DeviceClass getDeviceClass() {
      return this.deviceClass;
    }

    /**
     * Returns the group's own list rather than a copy, so changes made by a caller change the
     * group and bypass the duplicate check in addEvent.
     */
    public List<G2sEvent> getEvents() {
      return this.events;
    }

    /**
     * Scans in insertion order and stops at the first match; a null eventCode never matches,
     * because String.equals(null) is false.
     */
    public boolean isEventSupported(final String eventCode) {
      for (G2sEvent event : this.events) {
        if (event.getEventCode().equals(eventCode)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public String toString() {
      return deviceClass.getLabel();
    }
  }

}
