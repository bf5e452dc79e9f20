/*
 * Public entry point for Marlie script runs. The static executeCommands overloads pass straight to
 * MarlieCommandExecutor, and the two-argument one asks for a single non-root pass. An instance
 * builds a fresh context for each execute and keeps it, so requestStop can reach the run in
 * progress. It also finds, and creates when absent, the custom-scripting logs directory.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import uber.prime.utils.FileUtil;
import uber.prime.utils.PropertiesUtil;

public class MarlieEngine {

    public static MarlieEngineResult executeCommands(final MarlieEngineContext context, final Collection<MarlieVerb> commands) {
        return executeCommands(context, commands, false);
    }

    /**
     * @param root
     *            The root command is the script. If this is true the script is
     *            started and its commands are run repeatedly until it is
     *            stopped or done.
     */
    public static MarlieEngineResult executeCommands(final MarlieEngineContext context, final Collection<MarlieVerb> commands, final boolean root) {
        return MarlieCommandExecutor.executeCommands(context, commands, root);
    }

    public static String getLogsDirectory() {
        // The logs directory is a sibling of the config directory: with uber.core.config set to
        // /opt/app/conf, or unset with ../conf resolving there, the result is
        // /opt/app/logs/custom-scripting.
        String confDir = PropertiesUtil.getProperty("uber.core.config", new File("../conf").getAbsolutePath());

        final File confFile = new File(confDir);
        final File customScriptingLogFile = new File(confFile.getParent() + File.separator + "logs" + File.separator + "custom-scripting");

        // Create it if it doesn't exist
        if ( !customScriptingLogFile.exists() ) {
            FileUtil.mkdir(customScriptingLogFile);
        }

        try {
           return customScriptingLogFile.getCanonicalPath();
        } catch (IOException e) {
           return customScriptingLogFile.getAbsolutePath();
        }
    }

    private final MarlieEngineApi api;
    /**
     * Volatile so that requestStop on another thread sees the context that execute last set; it
     * stays null until the first execute.
     */
    private volatile MarlieEngineContext context;

    public MarlieEngine(final MarlieEngineApi api) {
        this.api = api;
    }

    public MarlieEngineResult execute(final MarlieScript script, final MarlieEngineContext.MarlieMode mode) {
        this.context = new MarlieEngineContext(api, mode);
        return executeCommands(this.context, script.getVerbs(), true);
    }

    public void requestStop() {
        this.context.requestStop();
    }

}
