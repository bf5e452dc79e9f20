package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;

import java.util.Collection;

/**
 * Describes an {@link RshdScriptComponent} that can potentially be reconciled.
 */
public interface RshdReconcilableComponent {

    /**
     * Retrieves the human-friendly name of the command.
     * @return the command name
     */
    String getCommandName();

    /**
     * Retrieves a specific named {@link ParameterSet.Parameter} from the verb.
     * @param key the name of the
     *              parameter to retrieve
     * @return the retrieved parameter
     */
    ParameterSet.Parameter getParameter(String key);

    /**
     * Retrieves the collection of parameters stored by this class.
     * @return the collection of parameters
     */
    Collection<ParameterSet.Parameter> getParameters();

}
