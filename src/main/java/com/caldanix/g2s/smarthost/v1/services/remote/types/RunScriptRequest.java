/*
 * Carries an egmId, a file name of 1 to 128 characters and a list of name/value Variable entries,
 * bound to XML by JAXB in that order. Callers either build it empty and fill egmId and fileName
 * through setters, or pass both along with a Map that convert turns into Variable entries. Only a
 * constructor sets the variable list, and it has no setter.
 */
package com.caldanix.g2s.smarthost.v1.services.remote.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbCollectionRestriction;
import uber.prime.utils.jaxb.JaxbStringRestriction;

/**
 * egmId uses the same pattern as the acks types: three uppercase letters or digits, an underscore,
 * then 1 to 28 printable ASCII characters.
 */
@XmlAccessorType(XmlAccessType.FIELD )
@XmlType (
    name = "RunScriptRequest",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
    propOrder =
        {
            "egmId",
            "fileName",
            "variable"
        }
)
@XmlRootElement (
    name = "RunScriptRequest",
    namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
)
public class RunScriptRequest implements JaxRsEndpointDataType {
    //---------------------------
    private static final int FILENAME_MIN_LENGTH = 1;
    // Together with FILENAME_MIN_LENGTH, these bounds feed the fileName restriction below and
    // limit it to 1 to 128 characters.
    private static final int FILENAME_MAX_LENGTH = 128;

    //=========================================================================
    @JaxbStringRestriction (
        pattern = "[A-Z0-9]{3}_[ -~]{1,28}"
    )
    @XmlElement(
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true )
    private String egmId;

    // The length bounds come from the constants above, so changing those constants changes the
    // declared limits.
    @JaxbStringRestriction (
        minLength = FILENAME_MIN_LENGTH,
        maxLength = FILENAME_MAX_LENGTH
    )
    @XmlElement(
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        required = true )
    private String fileName;

    // Zero or more Variable entries, kept in list order; with the Map constructor that order is
    // the map's iteration order.
    @JaxbCollectionRestriction (
        type      = Variable.class,
        minOccurs = 0,
        maxOccurs = Integer.MAX_VALUE
    )
    @XmlElement (
        namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        name = "variable"
    )
    private final List<Variable> variable;

    //=========================================================================
    public RunScriptRequest() {
        // Gives an empty egmId and fileName with an empty, mutable variable list.
        this( "", "" );
    }

    //-------------------------------------------------------------------------
    public RunScriptRequest( final String egmId,
                             final String fileName ) {
        this.egmId      = egmId;
        this.fileName  = fileName;
        // A fresh empty list; getVariable exposes it, so callers can add Variables through the
        // returned Collection.
        this.variable   = new ArrayList<>();
    }

    //-------------------------------------------------------------------------
    public RunScriptRequest( final String            egmId,
                             final String            fileName,
                             final Map<String,String> variableMap ) {
        this.egmId     = egmId;
        this.fileName = fileName;
        // convert is an instance method called before the constructor finishes, which works
        // because it reads no fields; a null map makes it throw NullPointerException.
        variable  = convert( variableMap );
    }

    //-------------------------------------------------------------------------
    public String                  getEgmId()    { return( egmId    ); }
    //-------------------------------------------------------------------------
    public String                  getFileName()  { return( fileName  ); }
    //-------------------------------------------------------------------------
    public Collection<Variable> getVariable() { return( variable );        }
    //-------------------------------------------------------------------------
    public void setEgmId( final String value ) { egmId = value; }
    //-------------------------------------------------------------------------
    public void setFileName( final String value ) { fileName = value; }

    //-------------------------------------------------------------------------
    private List<Variable> convert( final Map<String, String> variableMap ) {
        // A new list is built, so later changes to the map do not reach this request.
        final List<Variable> result = new ArrayList<>();

        // One Variable per entry; an empty map gives an empty list, a HashMap gives no fixed
        // order, and a LinkedHashMap keeps insertion order.
        for (final Map.Entry<String,String> e : variableMap.entrySet()) {
            // For example, a map holding speed=5 yields a single Variable with name speed and
            // value 5.
            result.add( new Variable( e.getKey(), e.getValue() ) );
        }

        return( result );
    }

    //=========================================================================
    @XmlAccessorType(XmlAccessType.FIELD )
    @XmlType (
            name = "Variable",
            namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
            propOrder =
                    {
                            "name",
                            "value"
                    }
    )
    @XmlRootElement (
            name = "Variable",
            namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1"
    )
    public static class Variable {

        // Final and set only through the constructors; there are no setters.
        @XmlElement(
            namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1" )
        private final String name;

        @XmlElement(
            namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1" )
        private final String value;

        //-------------------------------------------------------------------------
        public Variable()
        {
            // The no-arg form gives an empty name and value.
            this( "", "" );
        }

        public Variable( final String name,
                         final String value ) {
            this.name  = name;
            this.value = value;
        }

        //-------------------------------------------------------------------------
        public String getName () { return( name  ); }
        //-------------------------------------------------------------------------
        public String getValue() { return( value ); }
        //-------------------------------------------------------------------------
        @Override
        public String toString() {
            // Variable("speed", "5") prints as Variable (name=speed, value=5 ), including the
            // space before the closing parenthesis; a null name or value prints as null.
            return ("Variable (name=" + name + ", value=" + value + " )");
        }
    }
}
