package com.caldanix.g2s.scope.engine.custom;

import com.caldanix.g2s.scope.engine.v1.algorithms.datamodel.RgsDataModelAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieGui;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngine;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.UsefulMarlieEngineApiImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieEngineUser;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.FileUtil;

/**
 * Runs one custom Marlie script against a single EGM, reporting progress through the stepper.
 * Whatever happens after the script loads, the EGM's event snapshot is unregistered on the way
 * out.
 */
public class CustomScriptEngine extends LoggerProvider
  implements MarlieEngineUser {

  private final CustomScriptEngineConfig config;

  private final CoreSmartHostEgm egm;

  /**
   * Volatile because requestStop() may be called from another thread while execute() is running.
   * It stays null until the engine is built, and it is never reset, so a later stop request
   * reaches the last engine.
   */
  private volatile MarlieEngine engine;

  private final MarlieGui marlieGui;

  private final CaldaNixSmartHostDef smartHostDef;

  private final MarlieScriptStepper stepper;

  public CustomScriptEngine(final CustomScriptEngineConfig config) {
    super(config.getEgm());
    this.config = config;
    this.egm = this.config.getEgm();
    this.marlieGui = this.config.getMarlieGui();
    this.stepper = this.config.getStepper();
    this.smartHostDef = this.config.getSmartHostDef();
  }

  /**
   * If the definition cannot be converted into a script, this throws before the stepper is told
   * anything and before the finally block, so the snapshot is not unregistered on that path.
   * Script failures during execution are logged and passed to scriptIsDone; they are not thrown.
   */
  public void execute() throws CustomScriptEngineException {
    infof("-------------------------------------------");
    infof("Execute Custom Script: %s [%s]", this.smartHostDef.getFileName(),
      this.smartHostDef.getMetadata().getDescription());
    infof("* EGM ID: %s", this.config.getEgm().getEgmId());
    infof("-------------------------------------------");

    final MarlieScript marlieScript;
    try {
      marlieScript = this.smartHostDef.toScript();
    } catch (final Exception e) {
      errorf(e, "Marlie Startup Script has failed to load: %s", e.getMessage());
      throw new CustomScriptEngineException(e);
    }

    try {
      // Saving to disk is done first and never throws; on write failure it only logs, so the run
      // goes ahead.
      saveToDisk(marlieScript);

      // Tell the stepper we are about to start
      this.stepper.aboutToStart(getEgmId());

      infof("Converted Marlie Script has %d verbs", marlieScript.getSize());

      // Now create our Marlie Engine and execute the script
      final MarlieEngineApi api = new CustomScriptEngineApiImpl(egm,
        this.marlieGui, this.stepper, this.config);
      // The engine is assigned to the field before execute() so that a concurrent requestStop()
      // can reach it while the script runs.
      this.engine = new MarlieEngine(api);
      final MarlieEngineResult result =
        this.engine.execute(marlieScript,
          MarlieEngineContext.MarlieMode.SCRIPT_RUNNER);
      if (result.isError()) {
        errorf("Marlie Startup Script has failed: %s", result);
        if (result.getException() != null) {
          errorf(result.getException(), "The Exception: %s",
            result.getException().getMessage());
        }
      } else {
        infof("Marlie Custom Script has completed: %s", result);
      }

      // Let the client know that we are done
      this.stepper.scriptIsDone(getEgmId(), result);
    } finally {
      // We have to unregister the EGM always
      unregisterEgm();
    }
  }

  /**
   * Allow an external entity to request that the Marlie Engine stop running the
   * script ASAP.
   */
  public void requestStop() {
    if (this.engine != null) {
      this.engine.requestStop();
    }
  }

  /** Get the current EGM ID */
  private EgmId getEgmId() {
    return egm.getEgmId();
  }

  /** Save Marlie Script to Disk */
  private void saveToDisk(MarlieScript marlieScript) {
    new SaveToDisk().saveToDisk(marlieScript);
  }

  /** Unregister what was registered for the EGM. */
  private void unregisterEgm() {
    unregisterEventSnapshot();
  }

  /** Unregister the EGM's event snapshot. */
  private void unregisterEventSnapshot() {
    final RgsDataModelAlgorithm algorithm =
      egm.getAlgorithm(RgsDataModelAlgorithm.class);
    // The EGM may not carry this algorithm, in which case there is nothing to unregister.
    if (algorithm != null) {
      algorithm.unregisterEventSnapshot();
    }
  }

  /**
   * Used to report problems from the custom script engine. 
   */
  public final static class CustomScriptEngineException extends UberException {
    private static final long serialVersionUID = 1L;

    /** Construct with an existing exception */
    CustomScriptEngineException(Exception e) {
      super(e);
    }
  }

  /**
   * Engine API that forwards flow control to the stepper, user interaction and artifacts to the
   * GUI, and run limits to the config.
   */
  private static class CustomScriptEngineApiImpl
    extends UsefulMarlieEngineApiImpl {

    private final CustomScriptEngineConfig config;

    private final MarlieGui marlieGui;

    private final MarlieScriptStepper stepper;

    CustomScriptEngineApiImpl(final CoreSmartHostEgm egm,
      final MarlieGui marlieGui, final MarlieScriptStepper stepper,
      final CustomScriptEngineConfig config) {
      super(egm);
      this.marlieGui = marlieGui;
      this.stepper = stepper;
      this.config = config;
    }

    @Override
    public MarlieNextStep evaluateVerb(final EgmId egmId,
      final MarlieVerb verb) {
      // With no timeout given, it passes 0 seconds; what a zero timeout means is left to the
      // stepper.
      return this.stepper.evaluateVerb(egmId, verb, 0, TimeUnit.SECONDS);
    }

    @Override
    public MarlieNextStep evaluateVerb(final EgmId egmId,
      final MarlieVerb verb, final long timeout, final TimeUnit timeoutUnits) {
      return this.stepper.evaluateVerb(egmId, verb, timeout, timeoutUnits);
    }

    @Override
    public Calendar getEndDate() {
      // May be null, which is the config's default when no end date or duration has been set.
      return this.config.getEndDate();
    }

    @Override
    public int getMaxIterations() {
      return this.config.getMaxIterations();
    }

    @Override
    public long getTimeToLive() {
      return marlieGui.getTimeToLive();
    }

    @Override
    public NoticeResult handleNotice(final NoticeParameters params) {
      return this.marlieGui.handleNotice(params);
    }

    @Override
    public PromptResult handlePrompt(final PromptParameters params) {
      return this.marlieGui.handlePrompt(params);
    }

    @Override
    public boolean isScriptInterrupted() {
      return this.marlieGui.isScriptInterrupted();
    }

    @Override
    public void postMessage(final EgmId egmId, final String message) {
      this.stepper.postMessage(egmId, message);
    }

    @Override
    public void registerEventSnapshot(final boolean compare,
      final String startingSnapshot, final Collection<EventToWaitFor> events) {
      final RgsDataModelAlgorithm algorithm =
        getAlgorithm(RgsDataModelAlgorithm.class);
      algorithm.registerEventSnapshot(compare, startingSnapshot, events);
    }

    @Override
    public void reportArtifact(final DMVCompareSnapshotsResult artifact) {
      this.marlieGui.reportArtifact(artifact);
    }

    @Override
    public void reportArtifact(
      final SsBalancedMetersAnalyzerArtifact artifact) {
      this.marlieGui.reportArtifact(artifact);
    }

    @Override
    public void reportArtifact(final SsDiffAnalyzeArtifact artifact) {
      this.marlieGui.reportArtifact(artifact);
    }

    @Override
    public void reportArtifact(final SsDMVSnapshotArtifact artifact) {
      this.marlieGui.reportArtifact(artifact);
    }

    @Override
    public void setTimeToLive(final long timeToLive) {
      this.marlieGui.setTimeToLive(timeToLive);
    }

    @Override
    public String toString() {
      return "CustomScriptEngineApiImpl(  )";
    }

  }

  /**
   * Best-effort copy of the script as XML, kept for later inspection; each run overwrites the
   * previous file.
   */
  private class SaveToDisk {

    SaveToDisk() {
    }

    void saveToDisk(final MarlieScript marlieScript) {
      final File file = computeFileName();
      if (file == null) {
        return;
      }
      try {
        FileUtil.writeToDisk(file, marlieScript.toXML());
        infof("Saved a copy of the Marlie script to %s", file);
      } catch (final Throwable t) {
        errorf(t, "Unable to write out Marlie script to %s", file);
      }
    }

    /**
     * Paths are relative to the working directory. The first directory that exists wins; if
     * neither exists, nothing is saved.
     */
    private File computeFileName() {
      if (FileUtil.isDirectory("../tmp/RGS/logs/")) {
        return new File("../tmp/RGS/logs/last-marlie-script.xml");
      }
      if (FileUtil.isDirectory("../logs")) {
        return new File("../logs/last-marlie-script.xml");
      }
      return null;
    }

  }

}
