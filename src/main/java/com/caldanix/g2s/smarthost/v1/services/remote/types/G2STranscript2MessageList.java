package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;

/**
 * CHECKSTYLE:OFF
 *
 * <p>
 * Java class for G2sTranscript2MessageList complex type.
 * </p>
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * <complexType name="G2sTranscript2MessageList">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="message" type="{http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1}G2sTranscript2Message" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 * <p>
 * CHECKSTYLE:ON
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "G2sTranscript2MessageList", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1",
         propOrder =
    {
        "message"
    })
@XmlRootElement(name = "G2STranscript2MessageList", namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
public class G2STranscript2MessageList implements JaxRsEndpointDataType
{

  /** The message List. */
  @XmlElement(namespace = "http://www.caldanix.com/g2s/rgs/api/schemas/v1.0.1")
  @JaxbCollectionRestriction(type = G2STranscript2Message.class, minOccurs = 0, maxOccurs = Integer.MAX_VALUE)
  private final List<G2STranscript2Message> message = new ArrayList<G2STranscript2Message>();

  /**
   * Gets the value of the message property.
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the
   * message property.
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getMessage().add(newItem);
   * </pre>
   * <p>
   * Objects of the following type(s) are allowed in the list {@link G2STranscript2Message }
   *
   *
   * @return the message
   */
  public List<G2STranscript2Message> getMessage()
  {
    // The list field is final and created at construction, so this never returns null; callers add
    // and remove messages through the returned list, and an empty list is valid since minOccurs is
    // 0.
    return message;
  }

}
