package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import java.util.Collection;

/**
 * A GAT special function ({@code specialFunction}): the feature it provides, the command it runs and the
 * parameters it accepts.
 */
public interface G2sGatSpecialFunction {

    /** Runs the function; its result is sent back as is. */
    byte[] executeSpecialFunction() throws Exception;

    String getExec();

    String getFeature();

    Collection<String> getParameters();

    /** True when the function accepts this parameter. */
    boolean isParameterValid(String parameter);
}
