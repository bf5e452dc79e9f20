/*
 * A verb that can say whether it matches a given command string.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

public interface MarlieG2sCommandVerb {
    public abstract boolean isCommand(String command);
}
