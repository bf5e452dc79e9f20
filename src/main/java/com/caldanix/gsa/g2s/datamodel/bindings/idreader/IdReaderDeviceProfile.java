package com.caldanix.gsa.g2s.datamodel.bindings.idreader;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.enums.IdType;
import com.caldanix.gsa.g2s.core.enums.IdValidMethod;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S IdReaderDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class IdReaderDeviceProfile {
    /**
     * These fields have no setters and are assigned only in fromElement. An instance made with new
     * holds nulls, zeros and false.
     */
    private String abandonMessage;
    private String attractMessage;
    private boolean egmPhysicallyControls;
    private String idReaderTrack;
    private IdReaderType idReaderType;
    /**
     * Not carried by fromElement or writeTo. It stays empty after reading and changes only through
     * the live list the getter returns.
     */
    private List<IdTypeProfile> idTypeProfiles = new ArrayList<>();
    private IdValidMethod idValidMethod;
    private boolean offLineValid;
    /**
     * The three time values are read and written as plain longs, with no unit conversion here.
     */
    private long timeToLive;
    private long validTimeOut;
    private String waitMessage;
    private long waitTimeOut;

    public String getAbandonMessage() {
        return this.abandonMessage;
    }

    public String getAttractMessage() {
        return this.attractMessage;
    }

    public String getIdReaderTrack() {
        return this.idReaderTrack;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    public List<IdTypeProfile> getIdTypeProfiles() {
        return this.idTypeProfiles;
    }

    public IdValidMethod getIdValidMethod() {
        return this.idValidMethod;
    }

    public long getTimeToLive() {
        return this.timeToLive;
    }

    public long getValidTimeOut() {
        return this.validTimeOut;
    }

    public String getWaitMessage() {
        return this.waitMessage;
    }

    public long getWaitTimeOut() {
        return this.waitTimeOut;
    }

    public boolean isEgmPhysicallyControls() {
        return this.egmPhysicallyControls;
    }

    public boolean isOffLineValid() {
        return this.offLineValid;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static IdReaderDeviceProfile fromElement(final Element element) {
        // Reads eleven attributes under the same names writeTo uses, so a round trip keeps them. A
        // new field needs a line in both methods.
        final IdReaderDeviceProfile result = new IdReaderDeviceProfile();
        result.abandonMessage = G2sXml.readString(element, "abandonMessage");
        result.attractMessage = G2sXml.readString(element, "attractMessage");
        result.egmPhysicallyControls = G2sXml.readBoolean(element, "egmPhysicallyControls");
        result.idReaderTrack = G2sXml.readString(element, "idReaderTrack");
        result.idReaderType = G2sXml.readEnum(element, "idReaderType", IdReaderType::getInstance);
        result.idValidMethod = G2sXml.readEnum(element, "idValidMethod", IdValidMethod::getInstance);
        result.offLineValid = G2sXml.readBoolean(element, "offLineValid");
        result.timeToLive = G2sXml.readLong(element, "timeToLive");
        result.validTimeOut = G2sXml.readLong(element, "validTimeOut");
        result.waitMessage = G2sXml.readString(element, "waitMessage");
        result.waitTimeOut = G2sXml.readLong(element, "waitTimeOut");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // Writes the fields, not the getters, so a subclass overriding a getter does not change
        // what is written.
        G2sXml.write(element, "abandonMessage", this.abandonMessage);
        G2sXml.write(element, "attractMessage", this.attractMessage);
        G2sXml.write(element, "egmPhysicallyControls", this.egmPhysicallyControls);
        G2sXml.write(element, "idReaderTrack", this.idReaderTrack);
        G2sXml.write(element, "idReaderType", this.idReaderType);
        G2sXml.write(element, "idValidMethod", this.idValidMethod);
        G2sXml.write(element, "offLineValid", this.offLineValid);
        G2sXml.write(element, "timeToLive", this.timeToLive);
        G2sXml.write(element, "validTimeOut", this.validTimeOut);
        G2sXml.write(element, "waitMessage", this.waitMessage);
        G2sXml.write(element, "waitTimeOut", this.waitTimeOut);
    }

    /**
     * The G2S IdTypeProfile data: its attributes, as carried in G2S XML.
     */
    public static class IdTypeProfile {
        /**
         * Assigned only by fromElement; made with new, both fields are null.
         */
        private IdType idType;
        private String offLinePattern;

        public IdType getIdType() {
            return this.idType;
        }

        public String getOffLinePattern() {
            return this.offLinePattern;
        }

        /** Reads the G2S attributes of this binding from its element. */
        public static IdTypeProfile fromElement(final Element element) {
            // Only idType and offLinePattern are carried, under the names writeTo uses below.
            final IdTypeProfile result = new IdTypeProfile();
            result.idType = G2sXml.readEnum(element, "idType", IdType::getInstance);
            result.offLinePattern = G2sXml.readString(element, "offLinePattern");
            return result;
        }

        /** Writes the G2S attributes of this binding onto its element. */
        public void writeTo(final Element element) {
            G2sXml.write(element, "idType", this.idType);
            G2sXml.write(element, "offLinePattern", this.offLinePattern);
        }
    }
}
