package com.caldanix.g2s.transcript2.api.schemas.v1_0;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.caldanix.g2s.transcript2.api.schemas.v1_0 package.
 *
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /** Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.caldanix.g2s.transcript2.api.schemas.v1_0 */
    public ObjectFactory() {}

    /** Create an instance of {@link HostIdList } */
    public HostIdList createHostIdList() {
        // Returns a fresh instance whose list is still null until getHostId is called.
        return new HostIdList();
    }

    /** Create an instance of {@link G2STranscript2Message } */
    public G2STranscript2Message createG2STranscript2Message() {
        // The registry lets a JAXB context built on this package find the message type for
        // binding.
        return new G2STranscript2Message();
    }

    /** Create an instance of {@link G2STranscript2MessageList } */
    public G2STranscript2MessageList createG2STranscript2MessageList() {
        // Each call returns a separate object; nothing is shared or cached between calls.
        return new G2STranscript2MessageList();
    }
}
