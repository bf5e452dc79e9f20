package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;

import java.util.Collection;

/**
 * Defines methods for supporting parameters.
 */
public interface RshdParameterSupport {
    void addParameter(final ParameterSet.Parameter parameter);

    /**
     * Add a new Parameter to the RshdParameterSet.
     * 
     * @param pName        the parameter name
     * @param value        the parameter value
     * @param parameterType the parameter type
     * 
     * @return the parameter just added
     */
    ParameterSet.Parameter addParameter(final String pName,
                                 final String value,
                                 final String parameterType);

    ParameterSet.Parameter getParameter(final String name);

    Collection<ParameterSet.Parameter> getParameters();

    /**
     * Reports whether the given variable appears among this component's parameters.
     */
    public boolean isVariableUsed(
            final CaldaNixSmartHostDef.VariableMap.Variable variable);

}
