/*
 * Describes one acknowledgement outcome for a named command: the command name, which kind of
 * response it is (a G2sAckResponseType constant), and an optional error code and text. JAXB binds
 * the fields directly. The four-argument constructor sets all of them at once, and the no-arg
 * constructor delegates to it with empty strings and NO_RESPONSE.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes commandName, responseType, errorCode, errorText in that order, not in the
 * declaration order, and has to list every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (
    name = "G2sAckResponse",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
    propOrder =
        {
            "commandName",
            "responseType",
            "errorCode",
            "errorText"
        }
)
@XmlRootElement (
    name = "G2sAckResponse",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class G2sAckResponse {
    //-------------------------------------------------------------------------
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true
    )
    private String           commandName;
    // Optional in the schema; the no-arg constructor sets it to the empty string, and the full
    // constructor stores whatever the caller passes.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = false,
        defaultValue = ""
    )
    private String           errorCode;
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = false,
        defaultValue = ""
    )
    private String           errorText;
    // Required in the schema; holds one of the four G2sAckResponseType constants, or null if a
    // caller passes null.
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true
    )
    private G2sAckResponseType responseType;

    //-------------------------------------------------------------------------
    public G2sAckResponse() {
        // Delegating to the full constructor means a bean created without arguments holds empty
        // strings and NO_RESPONSE instead of nulls.
        this( "", G2sAckResponseType.NO_RESPONSE, "", "" );
    }

    //-------------------------------------------------------------------------
    public G2sAckResponse( final String           commandName,
                           final G2sAckResponseType responseType,
                           final String           errorCode,
                           final String           errorText ) {
        // Arguments are stored as given, with no null or format checks.
        this.commandName = commandName;
        this.responseType = responseType;
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    //-------------------------------------------------------------------------
    public String getCommandName() { return commandName; }
    //-------------------------------------------------------------------------
    public String getErrorCode() { return errorCode; }
    //-------------------------------------------------------------------------
    public String getErrorText() { return errorText; }
    //-------------------------------------------------------------------------
    public G2sAckResponseType getResponseType() { return responseType; }
    //-------------------------------------------------------------------------
    public void setCommandName( final String commandName ) { this.commandName = commandName; }
    //-------------------------------------------------------------------------
    public void setErrorCode( final String errorCode ) { this.errorCode = errorCode; }
    //-------------------------------------------------------------------------
    public void setErrorText( final String errorText ) { this.errorText = errorText; }
    //-------------------------------------------------------------------------
    public void setResponseType( final G2sAckResponseType responseType ) { this.responseType = responseType; }
}
