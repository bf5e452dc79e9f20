/*
 * Mirrors the egmId, fireOnce and response-list shape of G2sAcksConfiguration and adds a Status
 * element that is written first. The constructor used decides what gets filled. The no-arg
 * constructor chains to the egmId/fireOnce one, which also creates a new Status. The Status-only
 * constructor leaves egmId null and stores the status it is given. Every constructor creates the
 * response list, and it grows only through addResponse.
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
 * status comes first in propOrder although it is declared last.
 */
@XmlAccessorType(XmlAccessType.FIELD )
@XmlType (
    name = "G2sAcksResponse",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
    propOrder =
        {
            "status",
            "egmId",
            "fireOnce",
            "responseList"
        }
)
@XmlRootElement (
    name = "G2sAcksResponse",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class G2sAcksResponse {
    //-------------------------------------------------------------------------
    static final String                       ELEMENT_NAME = "G2sAcksResponse";
    //-------------------------------------------------------------------------
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true
    )
    @JaxbStringRestriction (
        pattern = "[A-Z0-9]{3}_[ -~]{1,28}"
    )
    private String egmId;
    // Primitive boolean, so it defaults to false and cannot be null.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = false,
        defaultValue = "false"
    )
    private boolean fireOnce;
    // Final and created by every constructor, so it is never null.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
    )
    private final G2sAckResponseList responseList;
    // Optional; it is null only when the Status constructor or setStatus is given null.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = false
    )
    private  Status status;

    //=========================================================================
    @ClassUtil.NewInstanceConstructor
    public G2sAcksResponse() {
        // Chaining to the two-argument constructor gives an empty egmId and a fresh Status, not a
        // null one.
        this( "", false );
    }

    //-------------------------------------------------------------------------
    public G2sAcksResponse( final Status status ) {
        // egmId is not assigned on this path, so getEgmId returns null for instances made here.
        this.responseList = new G2sAckResponseList();
        this.fireOnce  = false;
        this.status = status;
    }

    //-------------------------------------------------------------------------
    public G2sAcksResponse( final String egmId,
                            final boolean fireOnce ) {
        this.egmId = egmId;
        this.responseList  = new G2sAckResponseList();
        this.fireOnce  = fireOnce;
        // Each instance gets its own Status object.
        this.status = new Status();
    }

    //-------------------------------------------------------------------------
    public void addResponse( final G2sAckResponse response ) { responseList.add( response ); }
    //-------------------------------------------------------------------------
    public String getEgmId()  { return( egmId ); }
    //-------------------------------------------------------------------------
    public G2sAckResponseList  getResponseList() { return( responseList );        }
    //-------------------------------------------------------------------------
    public Status  getStatus() { return( status  ); }
    //-------------------------------------------------------------------------
    public boolean   isFireOnce() { return( fireOnce ); }
    //-------------------------------------------------------------------------
    public void setEgmId( final String egmId ) { this.egmId = egmId; }
    //-------------------------------------------------------------------------
    public void setFireOnce( final boolean    fireOnce ) { this.fireOnce = fireOnce; }
    //-------------------------------------------------------------------------
    public void setStatus( final Status status ) { this.status = status; }
}
