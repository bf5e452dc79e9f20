package com.caldanix.gsa.common.multicast.bindings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName pairs the schema namespace with a local element name. It must match the namespace
     * and name in the XmlElementDecl of its factory method, or written elements will not match the
     * schema.
     */
    private final static QName _MtpCoordination_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "mtpCoordination");
    private final static QName _CurrentMsgId_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "currentMsgId");
    private final static QName _CurrentKey_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "currentKey");
    private final static QName _NewKeyMsgId_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "newKeyMsgId");
    private final static QName _NewKey_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "newKey");
    private final static QName _CurrentKeyLastMsgId_QNAME = new QName("http://www.gamingstandards.com/mtp/schemas/v1.0.5", "currentKeyLastMsgId");

    public CMtpCoordination createCMtpCoordination() {
        return new CMtpCoordination();
    }

    /**
     * The root element mtpCoordination can only be written or read when wrapped in a JAXBElement.
     * The CMtpCoordination class has no XmlRootElement annotation of its own.
     */
    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "mtpCoordination")
    public JAXBElement<CMtpCoordination> createMtpCoordination(CMtpCoordination value) {
        return new JAXBElement<CMtpCoordination>(_MtpCoordination_QNAME, CMtpCoordination.class, null, value);
    }

    /**
     * Long, not long, is used here, so a null value can be wrapped. The null scope argument makes
     * the declaration global, not local to one type.
     */
    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "currentMsgId")
    public JAXBElement<Long> createCurrentMsgId(Long value) {
        return new JAXBElement<Long>(_CurrentMsgId_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "currentKey")
    public JAXBElement<String> createCurrentKey(String value) {
        return new JAXBElement<String>(_CurrentKey_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "newKeyMsgId")
    public JAXBElement<Long> createNewKeyMsgId(Long value) {
        return new JAXBElement<Long>(_NewKeyMsgId_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "newKey")
    public JAXBElement<String> createNewKey(String value) {
        return new JAXBElement<String>(_NewKey_QNAME, String.class, null, value);
    }

    /**
     * The local name must stay the same as the propOrder entry in CMtpCoordination. Otherwise the
     * element reference and the field binding would name different elements.
     */
    @XmlElementDecl(namespace = "http://www.gamingstandards.com/mtp/schemas/v1.0.5", name = "currentKeyLastMsgId")
    public JAXBElement<Long> createCurrentKeyLastMsgId(Long value) {
        return new JAXBElement<Long>(_CurrentKeyLastMsgId_QNAME, Long.class, null, value);
    }

}
