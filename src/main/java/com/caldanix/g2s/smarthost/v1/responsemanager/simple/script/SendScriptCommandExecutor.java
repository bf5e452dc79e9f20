package com.caldanix.g2s.smarthost.v1.responsemanager.simple.script;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.HostAccess;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;
import uber.prime.utils.TextUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.json.JsonUtil;

/**
 * Runs a JavaScript file against a G2S request and parses the string the script returns as an XML
 * element.
 */
public class SendScriptCommandExecutor extends LoggerProvider {

    public static final String SCRIPT_DIRECTORY = "script.directory";
    private final String fileName;

    /**
     * @param fileName {@linkplain String}
     */
    public SendScriptCommandExecutor(final String fileName) {
        super(SendScriptCommandExecutor.class, "send-script-command-executor");

        this.fileName = ValidateUtils.notEmpty(fileName, "file name cannot be empty");
    }

    /**
     * @param request {@linkplain AbstractG2SCommand}
     * @return {@linkplain Element}
     * @throws SendScriptCommandExecutorException {@linkplain SendScriptCommandExecutorException}
     */
    public Element execute(final AbstractG2SCommand request) throws SendScriptCommandExecutorException {
        // The constructor already rejects an empty name; this repeats the null check at call time.
        ValidateUtils.notNull(this.fileName);

        infof("Send Script Command Executor");
        infof("  File Name : %s", this.fileName);
        infof("  Request   : %s", request.getCommandName());

        // Relative file names are resolved against the root directory
        File scriptFile = new File(this.fileName);
        if (!scriptFile.isAbsolute()) {
            // A relative name such as "scripts/a.js" becomes the root directory plus separator
            // plus "scripts/a.js".
            scriptFile = new File(UberEnvironment.getRootDirectory() + File.separator + this.fileName);
        }
        // Fails early, before any script context is built, when the file is missing or unreadable.
        if (!scriptFile.canRead()) {
            errorf("Cannot read the script file %s.", scriptFile);
            throw new SendScriptCommandExecutorException("Could not read the script file %s", this.fileName);
        }

        // Each call builds a fresh context, so no script state carries over between requests.
        try (final Context context = Context.newBuilder("js")
                .allowHostAccess(HostAccess.ALL)
                .allowAllAccess(true)
                .build()) {
            // Gives the script a logger whose messages go through this executor's infof.
            context.getBindings("js").putMember("logger", new ScriptLogger());

            // Expose a module object and the script file name to the script
            context.getBindings("js").putMember("module", new Object());
            context.getBindings("js").putMember("__FILE__", scriptFile.getName());

            Object jsonRequest = null;
            try {
                // Try and put the request in as a JSON object so it can be readily consumed by the script
                context.eval("js", "var command=" + request.toJson() + ";");
                // The value read back from the bindings is the argument later passed to the script's
                // function.
                jsonRequest = context.getBindings("js").getMember("command");
            } catch (final JsonUtil.JsonUtilException e) {
                warnf("Could not convert request into json object.");
                throw new SendScriptCommandExecutorException("Could not convert %s into JSON object.", request.getClass().getName());
            }

            // The script evaluates to a function that is called with the request and returns the XML response
            try (Reader input = new FileReader(scriptFile)) {
                final Source source = Source.newBuilder("js", input, scriptFile.getName()).build();
                // The script's last expression must be callable. It is invoked with the request, and
                // its result must be a string.
                final Value object = context.eval(source).execute(jsonRequest);

                // A non-string result fails in asString; malformed XML is reported as a parse error.
                return W3CUtils.parse(new XmlContent(object.asString())).getDocumentElement();
            } catch (final IOException e) {
                errorf(e, "Error reading script file %s.", scriptFile);
                throw new SendScriptCommandExecutorException(e, "Error reading script file %s", this.fileName);
            } catch (final W3CUtils.W3CUtilsException e) {
                errorf(e, "Error parsing XML response from script file %s.", scriptFile);
                throw new SendScriptCommandExecutorException(e, "Error parsing XML response from script file %s", this.fileName);
            }
        }
    }

    /**
     * ScriptLogger in a class exposed to the running script in order that it can easily log.
     */
    public class ScriptLogger {
        ScriptLogger() {
        }

        /**
         * @param args {@linkplain Object}
         */
        public void log(final String fmt, final Object... args) {
            // Format and arguments go straight to infof, so the script uses the logger's format
            // rules.
            infof(fmt, args);
        }
    }

    public static class SendScriptCommandExecutorException extends UberException {

        /**
         * @param fmt {@linkplain String}
         * @param args {@linkplain Object}
         */
        SendScriptCommandExecutorException(final String fmt, final Object... args) {
            super(TextUtil.format(fmt, args));
        }

        /**
         * @param cause {@linkplain Throwable}
         * @param fmt {@linkplain String}
         * @param args {@linkplain Object}
         */
        SendScriptCommandExecutorException(final Throwable cause, final String fmt, final Object... args) {
            super(cause, fmt, args);
        }
    }
}
