package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.snippets;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Contract for classes run by the Java snippet verb.
 */
public interface JavaSnippet
{
    /**
     * Returns a task that runs the snippet with the given binding.
     *
     * @return the task that runs the snippet
     */
    Callable<Object> execute(Map<String, Object> binding);
}
