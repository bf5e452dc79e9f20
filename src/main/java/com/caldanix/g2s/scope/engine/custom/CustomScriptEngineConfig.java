package com.caldanix.g2s.scope.engine.custom;

import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieGui;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.DateUtil;

/**
 * Holds the configuration of the Custom Script Engine.
 */
public class CustomScriptEngineConfig {

  private final CoreSmartHostEgm egm;

  /**
   * Null means no end date. setDuration computes it from the current time once, at call time, not
   * when the script starts.
   */
  private volatile Calendar endDate;

  private final MarlieGui marlieGui;

  private volatile int maxIterations;

  private final CaldaNixSmartHostDef smartHostDef;

  private final MarlieScriptStepper stepper;

  public CustomScriptEngineConfig(final CoreSmartHostEgm egm, MarlieScriptStepper stepper,
    final MarlieGui marlieGui, final CaldaNixSmartHostDef smartHostDef) {
    this.egm = egm;
    this.stepper = stepper;
    this.marlieGui = marlieGui;
    this.smartHostDef = smartHostDef;
    // The default is a single pass through the script.
    this.maxIterations = 1;
    this.endDate = null;
  }

  public CoreSmartHostEgm getEgm() {
    return this.egm;
  }

  public Calendar getEndDate() {
    return this.endDate;
  }

  public MarlieGui getMarlieGui() {
    return this.marlieGui;
  }

  public int getMaxIterations() {
    return this.maxIterations;
  }

  public CaldaNixSmartHostDef getSmartHostDef() {
    return this.smartHostDef;
  }

  public MarlieScriptStepper getStepper() {
    return this.stepper;
  }

  /**
   * For example, duration 90 with SECONDS sets the end to now plus 90000 ms. A negative duration
   * gives an end date in the past.
   */
  public void setDuration(final int duration, final TimeUnit timeUnit) {
    this.endDate = DateUtil.newInstance();
    this.endDate.setTimeInMillis(
      this.endDate.getTimeInMillis() + timeUnit.toMillis(duration));
  }

  public void setEndDate(final Calendar endDate) {
    this.endDate = endDate;
  }

  public void setMaxIterations(final int maxIterations) {
    this.maxIterations = maxIterations;
  }

}
