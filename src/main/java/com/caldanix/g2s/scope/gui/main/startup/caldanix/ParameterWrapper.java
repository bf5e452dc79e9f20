package com.caldanix.g2s.scope.gui.main.startup.caldanix;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

/**
 * The Class ParameterWrapper.
 */
public class ParameterWrapper implements Comparable< ParameterWrapper > {
	
	/** The g2s parameter. */
	private final G2sCommandInfo.Parameter g2sParameter;
	
	/** The parameter. */
	private final ParameterSet.Parameter parameter;
	
	/** The read only. */
	private final boolean readOnly;
	
	/**
	 * Instantiates a new parameter wrapper.
	 * 
	 * @param parameter the parameter
	 * @param g2sParameter the g2s parameter
	 */
	public ParameterWrapper( final ParameterSet.Parameter parameter,
			final G2sCommandInfo.Parameter g2sParameter ) {
		this( parameter, g2sParameter, false );
	}
	
	/**
	 * Instantiates a new parameter wrapper.
	 * 
	 * @param parameter the parameter
	 * @param readOnly the read only
	 */
	public ParameterWrapper( final ParameterSet.Parameter parameter,
			final boolean readOnly ) {
		this( parameter, null, readOnly );
	}
	
	/**
	 * Instantiates a new parameter wrapper.
	 * 
	 * @param parameter the parameter
	 * @param g2sParameter the g2s parameter
	 * @param readOnly the read only
	 */
	public ParameterWrapper( final ParameterSet.Parameter parameter,
			final G2sCommandInfo.Parameter g2sParameter,
			final boolean readOnly ) {
		this.parameter = parameter;
		this.g2sParameter = g2sParameter;
		this.readOnly = readOnly;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo( final ParameterWrapper obj ) {
		// When either side lacks command info the wrappers order by label alone; when both have
		// it, ordering is delegated to the command info.
		if ( this.g2sParameter == null || obj.g2sParameter == null ) {
			return this.parameter.getLabel().compareTo( obj.getLabel() );
		}
		return this.g2sParameter.compareTo( obj.g2sParameter );
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		
		if ( obj == null ) {
			return false;
		}
		
		if ( obj == this ) {
			return true;
		}
		
		if ( !( obj instanceof ParameterWrapper ) ) {
			return false;
		}
		
		// Equality and hashCode both rest only on the wrapped parameter, so two wrappers over the
		// same parameter are equal whatever their command info or read-only flag.
		final ParameterWrapper wrapper = ( ParameterWrapper ) obj;
		
		return this.parameter.equals( wrapper.parameter );
	}
	
	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return this.parameter.getLabel();
	}
	
	/**
	 * Gets the max length.
	 * 
	 * @return the max length
	 */
	public int getMaxLength() {
		// Needs the command info; a wrapper built with the read-only constructor has none, so this
		// and getMinLength fail with a NullPointerException there.
		return this.g2sParameter.getMaxLength();
	}
	
	/**
	 * Gets the min length.
	 * 
	 * @return the min length
	 */
	public int getMinLength() {
		return this.g2sParameter.getMinLength();
	}
	
	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.parameter.getName();
	}
	
	/**
	 * Gets the parameter type.
	 * 
	 * @return the parameter type
	 */
	public G2sCommandInfo.Parameter.ParameterType getParameterType() {
		return this.parameter.getParameterType();
	}
	
	/**
	 * Gets the prompt.
	 * 
	 * @return the prompt
	 */
	public String getPrompt() {
		// Falls back to the parameter name when no command info is present, so a prompt is always
		// available.
		return this.g2sParameter == null ? this.parameter.getName() : this.g2sParameter.getPrompt();
	}
	
	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return this.parameter.getValue();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		retval = retval * 37 + this.parameter.hashCode();
		return retval;
	}
	
	/**
	 * Checks if is read only.
	 * 
	 * @return true, if is read only
	 */
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	/**
	 * Sets the label.
	 * 
	 * @param label the new label
	 */
	public void setLabel( final String label ) {
		this.parameter.setLabel( label );
	}
	
	/**
	 * Sets the value.
	 * 
	 * @param value the new value
	 */
	public void setValue( final String value ) {
		this.parameter.setValue( value );
	}
}
