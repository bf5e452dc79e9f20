package com.caldanix.g2s.smarthost.v1.scriptrunner;

/**
 * Monitor that receives events while a macro runs.
 */
public interface MacroRunnerMonitor {
    /**
     * @param macro
     *            The macro that is about to start
     */
    void aboutToStartMacro(MacroBase macro);

    /**
     * @param msg
     *            The message
     * @param params
     *            Any parameters to the message
     */
    void errorf(String msg, Object... params);

    /**
     * @param msg
     *            The message
     * @param params
     *            Any parameters to the message
     */
    void infof(String msg, Object... params);

    /**
     * @param macro
     *            The macro
     * @param result
     *            The result from running the macro
     */
    void macroDone(MacroBase macro, MacroResult result);

    /**
     * @param macro
     *            The macro that is asking if it should stop executing or not
     * @return true if the macro should stop
     */
    boolean shouldMacroStop(MacroBase macro);
}
