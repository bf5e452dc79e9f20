package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

/**
 * The profile of an employee device ({@code employeeProfile}): whether activities are supported, the activity codes
 * on offer, the ID readers employees authenticate with and the hash used for their PINs.
 */
public class EmployeeDeviceProfile {

    private boolean activitySupported;
    /**
     * Volatile because it is set after construction through setHashType and may be read from
     * another thread. It is null until set, and it is neither read nor written as XML.
     */
    private volatile G2sHashAlgorithm hashType;
    /**
     * Final lists handed out live by the getters: a caller changing a returned list changes this
     * profile.
     */
    private final List<EmployeeActivityCode> activityCodes = new ArrayList<>();
    private final List<EmployeeAuthenticationDevice> authenticationDevices = new ArrayList<>();

    /** A profile with no activities and no authentication devices. */
    public EmployeeDeviceProfile() {
    }

    public EmployeeDeviceProfile(final boolean activitySupported, final Collection<? extends EmployeeActivityCode> activityCodes,
        final Collection<? extends EmployeeAuthenticationDevice> authenticationDevices) {
        this.activitySupported = activitySupported;
        // The constructor copies the given collections; passing null for either throws
        // NullPointerException.
        this.activityCodes.addAll(activityCodes);
        this.authenticationDevices.addAll(authenticationDevices);
    }

    /** Reads the {@code activitySupported} attribute of an {@code employeeProfile} element. */
    public static EmployeeDeviceProfile fromElement(final Element element) {
        final EmployeeDeviceProfile result = new EmployeeDeviceProfile();
        // Only activitySupported is read. The codes and devices stay empty and the hash type stays
        // null.
        result.activitySupported = G2sXml.readBoolean(element, "activitySupported");
        return result;
    }

    public List<EmployeeActivityCode> getActivityCodes() {
        return this.activityCodes;
    }

    /** The activity codes of one activity group. */
    public List<EmployeeActivityCode> getActivityCodes(final String activityGroup) {
        // A new list on each call. It is empty when no code matches, including for a null group.
        final List<EmployeeActivityCode> result = new ArrayList<>();
        for (final EmployeeActivityCode code : this.activityCodes) {
            // Calls equals on the code's group, so a code whose group is null throws
            // NullPointerException.
            if (code.getActivityGroup().equals(activityGroup)) {
                result.add(code);
            }
        }
        return result;
    }

    /** The authentication device of this ID reader type and device, or null. */
    public EmployeeAuthenticationDevice getAuthenticationDevice(final IdReaderType idReaderType, final DeviceId idReaderId) {
        for (final EmployeeAuthenticationDevice device : this.authenticationDevices) {
            // The reader type is compared by identity (an enum). The first match wins when two
            // devices share a type and id. A device with a null id throws.
            if (device.getIdReaderType() == idReaderType && device.getIdReaderId().equals(idReaderId)) {
                return device;
            }
        }
        return null;
    }

    public List<EmployeeAuthenticationDevice> getAuthenticationDevices() {
        return this.authenticationDevices;
    }

    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    public boolean isActivitySupported() {
        return this.activitySupported;
    }

    public void setHashType(final G2sHashAlgorithm hashType) {
        this.hashType = hashType;
    }

    /** Writes the {@code activitySupported} attribute onto the element. */
    public void writeTo(final Element element) {
        // Writes only activitySupported, the same single attribute fromElement reads.
        G2sXml.write(element, "activitySupported", this.activitySupported);
    }

    /**
     * An activity an employee can log ({@code activityCode}): the code, its description, group and order.
     */
    public interface EmployeeActivityCode {

        String getActivityCode();

        String getActivityDescription();

        String getActivityGroup();

        int getActivityOrder();

        boolean isValid();
    }

    /**
     * An ID reader that employees authenticate with: its type and device, the hash of its key pair, and whether its
     * key pair has expired.
     */
    public static class EmployeeAuthenticationDevice {

        private final IdReaderType idReaderType;
        private final DeviceId idReaderId;
        private final G2sHashAlgorithm hashType;
        /**
         * The only mutable field, volatile so that a change made by setExpired is seen on other
         * threads.
         */
        private volatile boolean expired;

        public EmployeeAuthenticationDevice(final IdReaderType idReaderType, final DeviceId idReaderId,
            final G2sHashAlgorithm hashType) {
            this.idReaderType = idReaderType;
            this.idReaderId = idReaderId;
            this.hashType = hashType;
        }

        public G2sHashAlgorithm getHashType() {
            return this.hashType;
        }

        public DeviceId getIdReaderId() {
            return this.idReaderId;
        }

        public IdReaderType getIdReaderType() {
            return this.idReaderType;
        }

        public boolean isExpired() {
            return this.expired;
        }

        public void setExpired(final boolean expired) {
            this.expired = expired;
        }
    }
}
