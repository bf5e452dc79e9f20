/*
 * Base outcome record holding theme, name and weight, built either from an outcome-record element
 * or directly from values. Equality and hashing use only those three fields. The element, when
 * present, is kept so that toXml can serialize it back.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import com.caldanix.gsa.g2s.core.enums.ThemeType;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.XmlContent;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class OutcomeRecordSkeleton implements OutcomeRecord {
    private final ThemeType theme;
    private final String name;
    private final int weight;
    private final Element root;

    /**
     * The name comes from the name attribute and must be non-empty, while weight reads the weight
     * attribute with 1 passed as the default.
     */
    public OutcomeRecordSkeleton(final ThemeType theme, final Element root) {
        ValidateUtils.notNull( theme, "Theme cannot be null." );
        this.root = root;
        this.theme = theme;
        this.name = W3CUtils.getAttribute( root, "name" );
        this.weight = W3CUtils.getAttribute( root, "weight", 1 );
        ValidateUtils.notNull( this.name, "Name cannot be null." );
        ValidateUtils.notEmpty( this.name, "Name cannot be empty." );
    }

    /**
     * Builds a record with no element behind it, so toXml returns null. Weight is not
     * range-checked here.
     */
    public OutcomeRecordSkeleton(final ThemeType theme, final String name,
                                 final int weight) {
        ValidateUtils.notNull( theme, "Theme cannot be null." );
        ValidateUtils.notNull( name, "Name cannot be null." );
        ValidateUtils.notEmpty( name, "Name cannot be empty." );

        this.root = null;
        this.theme = theme;
        this.name = name;
        this.weight = weight;
    }

    /**
     * Accepts any OutcomeRecord implementation. Two records from different elements with the same
     * name, theme and weight compare equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if ( this == obj ) {
            return true;
        }

        if ( obj == null ) {
            return false;
        }

        if ( !(obj instanceof OutcomeRecord) ) {
            return false;
        }

        OutcomeRecord other = (OutcomeRecord) obj;
        if ( !name.equals( other.getName() ) ) {
            return false;
        }

        if ( !theme.equals( other.getTheme() ) ) {
            return false;
        }

        if ( weight != other.getWeight() ) {
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ThemeType getTheme() {
        return theme;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    /**
     * Uses the same fields as equals, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + name.hashCode();
        retval = retval * 37 + theme.hashCode();
        retval = retval * 37 + weight;

        return retval;
    }

    @Override
    public String toString() {
        return "OutcomeRecordSkeleton [" + "theme=" + theme + ", " + " name="
                + name + ", " + "weight=" + weight + "]";
    }

    /**
     * Returns null both when there is no source element and when serialization fails (the failure
     * is logged).
     */
    @Override
    public XmlContent toXml() {
        try {
            if ( root == null ) {
                return null;
            }
            return new XmlContent( W3CUtils.toString( root, true, true ) );
        }
        catch ( Exception e ) {
            LoggerFacade.errorf(e, "Exception in toXML ");
            return null;
        }
    }
}
