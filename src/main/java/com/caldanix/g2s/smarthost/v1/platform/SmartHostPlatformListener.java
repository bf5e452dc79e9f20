/*
 * Declares a one-method observer contract through which platform and device activity is delivered
 * as event objects, together with the event classes passed to it. A listener receives every kind
 * through post and tells them apart by runtime type. It reads the EGM, and for device events the
 * device, from final fields set in the constructor. Each event takes a serial number, when it is
 * built, from one counter shared by the whole hierarchy.
 */
package com.caldanix.g2s.smarthost.v1.platform;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.concurrent.atomic.AtomicLong;

/*
 * Thin event interface for observing platform activity.
 */
public interface SmartHostPlatformListener {
    /**
     * Receives a platform or device event.
     * 
     * @param event the event that occurred
     */
    public void post(final SmartHostPlatformEvent event);

    /**
     * Root event type. All specific event types should derive from this type
     */
    public static abstract class SmartHostPlatformEvent {
        /**
         * Protected so only subclasses build events; every subclass constructor reaches here
         * through an implicit or explicit super call, and that is when the serial field below is
         * initialised.
         */
        protected SmartHostPlatformEvent() {
        }

        /**
         * Static and shared by every subclass, so serial numbers are unique across all event kinds
         * in the class loader, starting at 1; the atomic increment keeps concurrent constructions
         * from getting the same number.
         */
        private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);
        /**
         * Taken at construction: the first event built gets 1 and the next gets 2, whatever their
         * types.
         */
        private final long serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();

        public String toString() {
            return "SmartHostPlatformEvent( event=" + getClass().getName() + ", sn=" + serialNumber + " )";
        }
    }

    /**
     * The platform has started
     */
    public static class PlatformStartedEvent extends SmartHostPlatformEvent {
        public PlatformStartedEvent() {
        }

        /**
         * Overrides the root toString, so the serial number is not shown for this event.
         */
        public String toString() {
            return "PlatformStartedEvent()";
        }
    }

    /**
     * An egm has disconnected
     */
    public static class EgmDisconnectedEvent extends SmartHostPlatformEvent {
        private final CoreSmartHostEgm egm;

        public EgmDisconnectedEvent(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        public String toString() {
            // Dereferences egm, so an event built with a null egm fails here rather than in the
            // constructor.
            return "EgmDisconnectedEvent( egmId=" + egm.getEgmId().toDisplayable() + " )";
        }
    }

    /**
     * An egm has connected
     */
    public static class EgmConnectedEvent extends SmartHostPlatformEvent {
        private final CoreSmartHostEgm egm;

        public EgmConnectedEvent(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        public String toString() {
            return "EgmConnectedEvent( egmId=" + egm.getEgmId().toDisplayable() + " )";
        }
    }

    /**
     * The comms device on an egm has been disabled
     */
    public static class CommsDisabledEvent extends SmartHostPlatformEvent {
        private final CoreSmartHostEgm egm;

        public CommsDisabledEvent(final CoreSmartHostEgm egm) {
            this.egm = egm;
        }

        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        public String toString() {
            return "CommsDisabledEvent( egmId=" + egm.getEgmId().toDisplayable() + " )";
        }
    }

    /**
     * A device has been added
     */
    public static class DeviceAddedEvent extends SmartHostPlatformEvent {
        private final CoreSmartHostEgm egm;
        private final AbstractDevice device;

        public DeviceAddedEvent(final CoreSmartHostEgm egm, final AbstractDevice device) {
            this.egm = egm;
            this.device = device;
        }

        public AbstractDevice getDevice() {
            return this.device;
        }

        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        public String toString() {
            // Both egm and device are dereferenced, so either being null makes this throw; the
            // same holds for DeviceRemovedEvent below.
            return "DeviceAddedEvent( egmId=" + egm.getEgmId().toDisplayable() + ", device="
                    + device.toDisplayable() + " )";
        }
    }

    /**
     * A device has been removed
     */
    public static class DeviceRemovedEvent extends SmartHostPlatformEvent {
        private final CoreSmartHostEgm egm;
        private final AbstractDevice device;

        public DeviceRemovedEvent(final CoreSmartHostEgm egm, final AbstractDevice device) {
            this.egm = egm;
            this.device = device;
        }

        public AbstractDevice getDevice() {
            return this.device;
        }

        public CoreSmartHostEgm getEgm() {
            return this.egm;
        }

        public String toString() {
            return "DeviceRemovedEvent( egmId=" + egm.getEgmId().toDisplayable() + ", device="
                    + device.toDisplayable() + " )";
        }
    }
}
