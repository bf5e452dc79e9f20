package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.tiger.engine.TigerEngineListener;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.io.InputStream;
import java.util.Map;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;

/**
 * The tiger script engine.
 *
 */
public class TigerEngine extends LoggerProvider {

  private final TigerEngineConfig config;

  private final TigerEngineContext context;

  /**
   * Creates a new tiger script engine with the specified configuration information.
   *
   * @param config engine configuration information
   */
  public TigerEngine(final TigerEngineConfig config) {
    super(config.getEGM().getLogger());
    this.config = config;
    this.context = new TigerEngineContext(config);
  }

  /**
   * Adds an execution listener.
   *
   * @param listener the listener
   */
  public void addListener(final TigerEngineListener listener) {
    this.context.addListener(listener);
  }

  /**
   * Execute the script represented by the specified input stream and filename.
   *
   * @param is the input stream
   * @param fileName where the file came from
   * @return the result of the script execution
   */
  public TigerEngineResult execute(final InputStream is, final String fileName) {
    final Map<String, String> map = CollectionUtil.newMap("map", String.class);
    return execute(is, fileName, map);
  }

  /**
   * Execute the script represented by the specified input stream and filename with the specified parameters.
   *
   * @param is the input stream
   * @param fileName where the file came from
   * @param parameters replacement data for the script
   * @return the result of the script execution
   */
  public TigerEngineResult execute(final InputStream is, final String fileName, final Map<String, String> parameters) {
    final TigerScript script;

    // A null accounts value asks for every account on the cabinet device.
    try {
      // The load result carries line 0 and marks the script as restartable, because the failing
      // line is not known at this point.
      script = TigerScript.getInstance(is, fileName, config);
      script.update(parameters);
    }
    catch (TigerCoreException e) {
      errorf(e, "We were unable to load script");
      // The failing line is not known here
      return new TigerEngineResult(true, "We were unable to load script", 0, fileName, 0);
    }

    // Every EGM verb is validated before any verb runs, so an invalid script has no side effects.
    TigerEngineResult result = validateScript(script, fileName);
    if (result.isError()) {
      return result;
    }

    int verbsExecuted = 0;

    result = new TigerEngineResult(verbsExecuted);

    for (final TigerScriptVerb verb : script.getScript()) {
      if (context.getLogger().isDebugEnabled()) {
        context.getLogger().debugf("Execute verb %s", verb);
      }
      final VerbExecuteResult verbResult = verb.executeWithUpdate(context);
      // A verb can report more than one executed verb, for example one that runs nested verbs, so
      // the count is the sum of those reports, not a loop counter.
      verbsExecuted += verbResult.getVerbsExecuted();

      if (verbResult.isError()) {
        errorf("A verb has returned an error.  The script will now terminate.");
        errorf("Message: %s", verbResult.getMessage());
        errorf("Verb   : %s", verbResult.getVerb());
        result = new TigerEngineResult(verbResult, verbsExecuted);
        break;
      }
      else if (!context.isRunning()) {
        infof("The tiger script has been stopped.");
        return new TigerEngineResult(false, "The tiger script has been stopped.", verbsExecuted);
      }
      else if (verbResult.isShortCircuited()) {
        infof("Script has short circuited. Will now terminate gracefully.");
        result = new TigerEngineResult(verbResult, verbsExecuted);
        break;
      }
    }

    // The final result keeps the error, message, file, line and restart flag of the stored result,
    // and replaces only the executed count.
    return new TigerEngineResult(result, verbsExecuted);
  }

  /**
   * Returns the configuration information for the engine.
   *
   * @return the configuration information for the engine
   */
  public final TigerEngineConfig getConfig() {
    return config;
  }

  /**
   * Removes an execution listener.
   *
   * @param listener the listener
   */
  public void removeListener(final TigerEngineListener listener) {
    this.context.removeListener(listener);
  }

  /**
   * Stop the running of the script.
   */
  public void stop() {
    this.context.stop();
  }

  private TigerEngineResult validateScript(final TigerScript script, final String fileName) {
    for (final TigerScriptVerb verb : script.getScript()) {
      if (verb instanceof EgmTigerScriptVerb) {
        final EgmTigerScriptVerb egmVerb = (EgmTigerScriptVerb)verb;
        infof("Validate %s", verb.getClass().getSimpleName());
        final APICallResult valid = egmVerb.validateVerbInContext(context);
        if (valid.isError()) {
          // A non-empty argument holds the failing line number
          int lineNumber = valid.getArgument().isEmpty() ? verb.getLineNumber() : Integer.parseInt(valid.getArgument());
          // Validation failures are reported as not restartable, unlike load failures, which use
          // the five-argument constructor and default to restartable.
          return new TigerEngineResult(true, valid.getMessage(), 0, fileName, lineNumber, false);
        }
      }
    }

    debugf("Valid tiger script");
    return new TigerEngineResult(false, "Valid tiger script", 0);

  }

  /**
   *
   * Encapsulates the result of executing a tiger script.
   *
   */
  public static class TigerEngineResult extends APICallResult {
    private final int verbsExecuted;

    private final String fileName;

    private final int lineNumber;

    private final boolean rltRestartScript;

    /**
     * Results built from this constructor report the file as "unknown" and the line as 0, and
     * default to restartable.
     */
    public TigerEngineResult(final boolean error, final String message, final int verbsExecuted) {
      super(error, message);
      this.verbsExecuted = verbsExecuted;
      this.fileName = "unknown";
      this.lineNumber = 0;
      this.rltRestartScript = true;
    }

    public TigerEngineResult(final boolean error, final String message, final int verbsExecuted, final String fileName, final int lineNumber) {
      this(error, message, verbsExecuted, fileName, lineNumber, true);
    }

    public TigerEngineResult(final boolean error, final String message, final int verbsExecuted, final String fileName, final int lineNumber, final boolean rltRestartScript) {
      super(error, message);
      this.verbsExecuted = verbsExecuted;
      this.fileName = fileName;
      this.lineNumber = lineNumber;
      this.rltRestartScript = rltRestartScript;
    }

    public TigerEngineResult(final int verbsExecuted) {
      this(false, "The script completed successfully.", verbsExecuted);
    }

    public TigerEngineResult(final TigerEngineResult result, final int verbsExecuted) {
      this(result.isError(), result.getMessage(), verbsExecuted, result.getFileName(), result.getLineNumber(), result.isRltRestartScript());
    }

    public TigerEngineResult(final VerbExecuteResult verbResult, final int verbsExecuted) {
      this(verbResult.isError(), verbResult.getMessage(), verbsExecuted, verbResult.getVerb().getFileName(), verbResult.getVerb().getLineNumber(), verbResult.isRltRestartScript());
    }

    /**
     * Returns the name of the file being executed.
     *
     * @return the name of the file being executed
     */
    public String getFileName() {
      return fileName;
    }

    /**
     * Returns the line number that had the error of script.
     *
     * @return the line number that had the error of script
     */
    public int getLineNumber() {
      return lineNumber;
    }

    /**
     * @return the verbsExecuted
     */
    public final int getVerbsExecuted() {
      return verbsExecuted;
    }

    /**
     * @return the rltRestartScript
     */
    public boolean isRltRestartScript() {
      return rltRestartScript;
    }

  }
}
