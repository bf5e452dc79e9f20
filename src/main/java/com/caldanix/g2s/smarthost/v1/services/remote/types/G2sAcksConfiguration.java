/*
 * Carries the acknowledgement setup for one EGM: its egmId, a fireOnce flag and an ordered list of
 * G2sAckResponse entries. Every constructor call creates the response list. Entries are added
 * through addResponse, which forwards to G2sAckResponseList.add, and no method replaces the list.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * The egmId pattern needs three uppercase letters or digits, an underscore, then 1 to 28 printable
 * ASCII characters from space to tilde, so ABC_1 matches while abc_1 and ABC_ do not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (
    name = "G2sAcksConfiguration",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
    propOrder =
        {
            "egmId",
            "fireOnce",
            "responseList"
        }
)
@XmlRootElement (
    name = "G2sAcksConfiguration",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class G2sAcksConfiguration {
    //-------------------------------------------------------------------------
    static final String                                  ELEMENT_NAME = "G2sAcksConfiguration";
    //-------------------------------------------------------------------------
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true
    )
    @JaxbStringRestriction (
        pattern = "[A-Z0-9]{3}_[ -~]{1,28}"
    )
    private String                                      egmId;
    // Primitive boolean, so it is never null and reads false unless set.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = false,
        defaultValue = "false"
    )
    private boolean                                         fireOnce;
    // Final and built in the constructor, so getResponseList never returns null.
    @XmlElement( namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1" )
    private final G2sAckResponseList responseList;


    //=========================================================================
    @ClassUtil.NewInstanceConstructor
    public G2sAcksConfiguration() {
        // The no-arg path gives an empty egmId, fireOnce false and an empty response list.
        this( "", false);
    }

    //-------------------------------------------------------------------------
    public G2sAcksConfiguration( final String egmId,
                                 final boolean fireOnce ) {
        // Each call creates its own G2sAckResponseList, so two configurations never share entries.
        this.egmId = egmId;
        this.responseList  = new G2sAckResponseList();
        this.fireOnce  = fireOnce;
    }

    //-------------------------------------------------------------------------
    public void addResponse( final G2sAckResponse response ) { responseList.add( response ); }
    //-------------------------------------------------------------------------
    public String getEgmId()  { return( egmId ); }
    //-------------------------------------------------------------------------
    public G2sAckResponseList  getResponseList() { return( responseList );        }
    //-------------------------------------------------------------------------
    public boolean   isFireOnce() { return( fireOnce ); }
    //-------------------------------------------------------------------------
    public void setEgmId( final String egmId ) { this.egmId = egmId; }
    //-------------------------------------------------------------------------
    public void setFireOnce( final boolean    fireOnce ) { this.fireOnce   = fireOnce; }
}
