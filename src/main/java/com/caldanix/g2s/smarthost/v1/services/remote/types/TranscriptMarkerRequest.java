package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * Asks for a marker text to be written into the transcript of one EGM.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TranscriptMarkerRequest", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder = { "egmId", "transcriptMarker" })
@XmlRootElement(name = "TranscriptMarkerRequest", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class TranscriptMarkerRequest implements JaxRsEndpointDataType {

    // egmId must be three upper-case letters or digits, then an underscore, then 1 to 28 printable
    // ASCII characters from space to tilde. That gives 5 to 32 characters in all, and ABC_1 fits.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    @JaxbStringRestriction(pattern = "[A-Z0-9]{3}_[ -~]{1,28}")
    private String egmId;

    // The marker text has no pattern, so any string is accepted at this layer.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private String transcriptMarker;

    public TranscriptMarkerRequest() {
        this("", "");
    }

    // Neither this constructor nor the setters check the egmId pattern.
    public TranscriptMarkerRequest(final String egmId, final String transcriptMarker) {
        this.egmId = egmId;
        this.transcriptMarker = transcriptMarker;
    }

    public String getEgmId() {
        return egmId;
    }

    public String getTranscriptMarker() {
        return transcriptMarker;
    }

    public void setEgmId(final String egmId) {
        this.egmId = egmId;
    }

    public void setTranscriptMarker(final String transcriptMarker) {
        this.transcriptMarker = transcriptMarker;
    }
}
