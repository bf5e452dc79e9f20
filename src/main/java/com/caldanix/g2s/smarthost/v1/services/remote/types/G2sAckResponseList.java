/*
 * Wraps a list of G2sAckResponse entries so JAXB writes them as repeated response elements under
 * one G2sAckResponseList element. The list is final and created with the object; add appends in
 * call order, and getResponse returns that same live list.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.jaxb.JaxbCollectionRestriction;

/**
 * The collection restriction allows zero to Integer.MAX_VALUE entries, so an empty list is valid;
 * add filters neither duplicates nor nulls, since an ArrayList accepts both.
 */
@XmlAccessorType(XmlAccessType.FIELD )
@XmlType(
    name      = "G2sAckResponseList",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
    propOrder = {"response"}
)
@XmlRootElement(
    name = "G2sAckResponseList",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class G2sAckResponseList {
    //=========================================================================
    @JaxbCollectionRestriction(
        type = G2sAckResponse.class,
        minOccurs = 0,
        maxOccurs = Integer.MAX_VALUE
    )
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1" )
    private final List<G2sAckResponse> response = new ArrayList<>();

    //-------------------------------------------------------------------------
    public void add( final G2sAckResponse response ) { this.response.add( response ); }
    //-------------------------------------------------------------------------
    public List<G2sAckResponse> getResponse() { return response; }
}
