/*
 * Shows the current command of a running startup or custom script and lets the user send, skip,
 * run to the end or stop it one verb at a time. The constructor registers the panel as the stepper
 * with StartupAlgorithmInitializer. aboutToStart claims the panel for one EGM. evaluateVerb then
 * holds the calling thread in a polling loop until a button sets the shared volatile flags or a
 * timeout passes, and scriptIsDone releases the EGM and clears every flag. Calls for an EGM that
 * does not hold the panel pass straight through with NEXT, and the static stepperEnabled switch
 * decides whether verbs wait at all.
 */
package com.caldanix.g2s.scope.gui.main.startup.stepper;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmInitializer;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;

public final class PnlAlgorithmUserStepper extends PnlFrameHarness
    implements ActionListener, MarlieScriptStepper
{
  /**
   * Ids that tie each stock button to its branch in actionPerformed, so they must stay distinct
   * across the four buttons.
   */
  private static final int BUTTON_RUN_TO_END    = 141;

  private static final int BUTTON_SEND          = 140;

  private static final int BUTTON_SKIP          = 143;
  private static final int BUTTON_STOP_SCRIPT   = 142;
  private static final long serialVersionUID = 1L;
  /**
   * Polling period of 100 milliseconds for the wait loops in evaluateTheVerb.
   */
  private static final long SLEEP_INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);
  /**
   * Static, so it is shared by every instance, and while it is false verbs are shown without being
   * held.
   */
  private static volatile boolean stepperEnabled = false;

  public static void main(final String[] args)
  {
    new PnlAlgorithmUserStepper(SmartHostScriptType.STARTUP).executeHarness("User Stepper");
  }

  public static void setStepperState(final boolean newStepperEnabled)
  {
    stepperEnabled = newStepperEnabled;
  }

  /**
   * Set by any button and polled by evaluateTheVerb to end the wait, while send, skip, runToEnd
   * and stop choose the answer.
   */
  private volatile boolean buttonHit;

  private JButton          jbRunToEnd;

  private JButton          jbSend;

  private JButton          jbSkip;

  private JButton          jbStopScript;

  private JLabel           jlTheCurrentCommand;

  private volatile boolean runToEnd;

  private final SmartHostScriptType scriptType;

  private volatile boolean send;

  private volatile boolean skip;

  private volatile boolean stop;

  /**
   * Maps each EGM seen by aboutToStart to whether it holds the stepper, and the checks in
   * aboutToStart keep at most one entry true.
   */
  private final Map<EgmId, Boolean> users;

  public PnlAlgorithmUserStepper(final SmartHostScriptType scriptType)
  {
    this.scriptType = scriptType;
    users = CollectionUtil.newMap("users", EgmId.class);
    StartupAlgorithmInitializer.setStepperInterface(this);
    initComponents();
  }

  /**
   * An EGM that already holds the stepper is left as it is. If another EGM holds it, this EGM is
   * recorded as not holding it and a status message is shown. Otherwise it takes the stepper.
   * Because the method is synchronized, the check and the update cannot interleave with another
   * aboutToStart or with scriptIsDone.
   */
  @Override
  public synchronized void aboutToStart(final EgmId egmId)
  {
    if (stepperInUse(egmId))
    {
      return;
    }
    if (anyEgmIsUsingStepper())
    {
      turnOffStepper(egmId);
      changeButtons(stepperEnabled);
      jlTheCurrentCommand.setText("Startup Algorithm in Progress");
      return;
    }
    turnOnStepper(egmId);
  }

  /**
   * Swing calls this on its event thread, and it only sets volatile flags, leaving the waiting
   * thread in evaluateTheVerb to act on them.
   */
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_SEND))
    {
      send = true;
      buttonHit = true;
      return;
    }
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_SKIP))
    {
      skip = true;
      buttonHit = true;
      return;
    }
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_RUN_TO_END))
    {
      runToEnd = true;
      buttonHit = true;
      return;
    }
    if (ButtonFacade.isMatch(e.getSource(), BUTTON_STOP_SCRIPT))
    {
      stop = true;
      buttonHit = true;
      return;
    }
  }

  /**
   * A timeout of zero makes evaluateTheVerb wait with no limit until a button is hit.
   */
  public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb)
  {
    return evaluateVerb(egmId, verb, 0, TimeUnit.SECONDS);
  }

  /**
   * @see com.caldanix.g2s.smarthost.v1.algorithms.startup.MarlieScriptStepper#evaluateVerb(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb, long, java.util.concurrent.TimeUnit)
   */
  @Override
  public MarlieEngineApi.MarlieNextStep evaluateVerb(final EgmId egmId, final MarlieVerb verb, final long timeout, final TimeUnit timeUnit)
  {
    // This method is not synchronized, so the wait below does not hold the panel's lock, and
    // aboutToStart, scriptIsDone and stepperInUse can still run in the meantime. Other EGMs get
    // NEXT at once. While stepping is disabled, the holder's verb is only displayed and it also
    // gets NEXT.
    if (!stepperInUse(egmId))
    {
      return MarlieEngineApi.MarlieNextStep.NEXT;
    }
    if (!stepperEnabled)
    {
      jlTheCurrentCommand.setText(verb.toNaturalString());
      return MarlieEngineApi.MarlieNextStep.NEXT;
    }

    // The buttons are enabled only while the wait lasts and are disabled again once an answer is
    // chosen.
    changeButtons(true);
    final MarlieEngineApi.MarlieNextStep result = evaluateTheVerb(verb, timeout, timeUnit);
    changeButtons(false);

    return result;
  }

  @Override
  public void postMessage(final EgmId egmId, final String message)
  {
    if (!stepperInUse(egmId))
    {
      return;
    }
    jlTheCurrentCommand.setText(message);
  }

  /**
   * Clears every flag so that a run-to-end or stop from this run does not carry into the next
   * script, and calls for any EGM other than the holder are ignored.
   */
  public synchronized void scriptIsDone(final EgmId egmId, final MarlieEngineResult result)
  {
    if (!stepperInUse(egmId))
    {
      return;
    }
    turnOffStepper(egmId);
    stop = false;
    send = false;
    skip = false;
    buttonHit = false;
    runToEnd = false;
    changeButtons(false);
    jlTheCurrentCommand.setText("Startup Algorithm is Done.");
  }

  private boolean anyEgmIsUsingStepper()
  {
    for (final Boolean b : users.values())
    {
      if (b)
      {
        return true;
      }
    }
    return false;
  }

  private void changeButtons(final boolean enabled)
  {
    jbSend.setEnabled(enabled);
    jbSkip.setEnabled(enabled);
    jbRunToEnd.setEnabled(enabled);
    jbStopScript.setEnabled(enabled);
  }

  /**
   * The wait ends when buttonHit is set, or, for a nonzero timeout, when the deadline passes,
   * which returns SKIP. The flags are then checked in the order send, skip, run to end, stop.
   */
  private MarlieEngineApi.MarlieNextStep evaluateTheVerb(final MarlieVerb verb, final long timeout, final TimeUnit timeUnit)
  {
    changeButtons(true);
    jlTheCurrentCommand.setText(verb.toNaturalString());

    if (timeout == 0L)
    {
      while (!buttonHit)
      {
        ThreadUtil.sleep(SLEEP_INTERVAL);
      }
    }
    else
    {
      // The timeout is truncated to whole seconds, so 1500 milliseconds waits about 1 second.
      // Anything under a second becomes 0, which means the deadline has already passed and the
      // verb is skipped unless a button was already hit.
      final int deltaSeconds = (int)TimeUnit.SECONDS.convert(timeout, timeUnit);
      final Calendar endTime = DateUtil.newInstance();
      endTime.add(Calendar.SECOND, deltaSeconds);
      while (!buttonHit && DateUtil.newInstance().before(endTime))
      {
        ThreadUtil.sleep(SLEEP_INTERVAL);
      }
      if (!buttonHit)
      {
        return MarlieEngineApi.MarlieNextStep.SKIP;
      }
    }

    if (send)
    {
      buttonHit = false;
      send = false;
      return MarlieEngineApi.MarlieNextStep.NEXT;
    }
    if (skip)
    {
      buttonHit = false;
      skip = false;
      return MarlieEngineApi.MarlieNextStep.SKIP;
    }
    // runToEnd is also left true, so each later verb skips the wait and returns NEXT here until
    // scriptIsDone clears both flags.
    if (runToEnd)
    {
      // buttonHit stays set so the remaining verbs run without waiting
      buttonHit = true;
      return MarlieEngineApi.MarlieNextStep.NEXT;
    }
    // stop stays set after this, and only scriptIsDone clears it.
    if (stop)
    {
      buttonHit = false;
      return MarlieEngineApi.MarlieNextStep.STOP;
    }
    // Reached only when buttonHit is set with none of the four flags, and it answers NEXT.
    return MarlieEngineApi.MarlieNextStep.NEXT;
  }

  private void initComponents()
  {
    setLayout(new BorderLayout());
    jbSend = ButtonFacade.getStockButtonById(BUTTON_SEND, this, "Send", false);
    jbRunToEnd = ButtonFacade.getStockButtonById(BUTTON_RUN_TO_END, this, "Run To End", false);
    jbStopScript = ButtonFacade.getStockButtonById(BUTTON_STOP_SCRIPT, this, "Stop Script", false);
    jbSkip = ButtonFacade.getStockButtonById(BUTTON_SKIP, this, "Skip Command", false);
    final JLabel label = FormattedLabel.getFormattedNameLabel("Current Command : ", FontFacade.BIG_BOLD_ITALIC, Color.blue);
    jlTheCurrentCommand = FormattedLabel.getFormattedNameLabel("No Command", FontFacade.BIG_BOLD_ITALIC, Color.BLACK);
    jlTheCurrentCommand.setBorder(new BevelBorder(BevelBorder.RAISED));
    final JPanel control = new JPanel(new BorderLayout());
    control.add(LayoutHelper.pinToTheWestAndCenter(label, jlTheCurrentCommand), BorderLayout.CENTER);
    control.add(LayoutHelper.makeButtonPanel(jbSend, jbSkip, jbRunToEnd, jbStopScript), BorderLayout.SOUTH);
    add(
        LayoutHelper.addTitledBorderTo(
            isStartupScript() ? "Startup Algorithm Stepper Control" : "Custom Script Stepper Control", control),
        BorderLayout.NORTH);
  }

  private boolean isStartupScript()
  {
    return scriptType == SmartHostScriptType.STARTUP;
  }

  /**
   * An EGM with no entry in the map counts as not holding the stepper.
   */
  private synchronized boolean stepperInUse(final EgmId egmId)
  {
    final Boolean value = users.get(egmId);
    return (value == null) ? false : value.booleanValue();
  }

  private void turnOffStepper(final EgmId egmId)
  {
    updateUsers(egmId, Boolean.FALSE);
  }

  private void turnOnStepper(final EgmId egmId)
  {
    updateUsers(egmId, Boolean.TRUE);
  }

  private void updateUsers(final EgmId egmId, final Boolean value)
  {
    users.put(egmId, value);
  }

}
