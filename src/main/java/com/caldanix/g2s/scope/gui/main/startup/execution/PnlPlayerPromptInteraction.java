/*
 * Panel that shows a script prompt with one button and lets a caller block until the user presses
 * it or a timeout expires. setPromptText loads the text, button label and timeout and clears any
 * leftover permit; waitForPrompt then starts a one-second Swing timer and waits on a semaphore for
 * at most the timeout. A press stops the timer, clears the prompt and releases the semaphore, and
 * the caller afterwards asks isButtonHit whether the wait ended by a press. Each timer tick takes
 * one second off the remaining timeout and rewrites the button label with it.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.SystemUtil;

public class PnlPlayerPromptInteraction extends JXPanel
    implements ActionListener {

  /**
   * Stored as the button's action command and checked in actionPerformed to tell a press from a
   * timer tick.
   */
  private static final int BUTTON = 166;
  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 200);
  private static final long serialVersionUID = 1L;
  /**
   * Timer period in milliseconds, and the amount taken off the remaining timeout per tick.
   */
  private static final int TIMEOUT_CAP = 1000;

  private boolean buttonHit;
  private String buttonText;
  private final Timer countDown = new Timer(TIMEOUT_CAP, this);
  /**
   * Starts with no permits, so waitForPrompt blocks until a press releases one.
   */
  private final Semaphore lock = new Semaphore(0);
  private JButton theButton;
  private FormattedTextPane thePrompt;

  private long timeout;

  public PnlPlayerPromptInteraction(final String buttonText) {
    initComponents(buttonText);
  }

  /**
   * Handle events.
   *
   * @param e
   *          event to process
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    if (ButtonFacade.isMatch(e.getSource(), BUTTON)) {
      countDown.stop();

      thePrompt.setText("");
      dim();
      buttonHit = true;
      // Wakes the thread blocked in waitForPrompt before its timeout runs out.
      lock.release();
      return;
    }

    // Timer tick: e.g. a timeout of 5000 becomes 4000 after the first tick; a remainder below
    // 1000, such as 500, is left unchanged, so the count never goes negative.
    if (timeout >= TIMEOUT_CAP) {
      timeout -= TIMEOUT_CAP;
      setButtonText(timeout);
    }
  }

  public boolean isButtonHit() {
    return buttonHit;
  }

  public void setNoticeText(final MarlieEngineApi.NoticeParameters params) {
    thePrompt.setText(params.getNotice());
    raise();
  }

  public void setPromptText(final MarlieEngineApi.PromptParameters params) {
    setPromptText(params.getPrompt(), params.getButton1(), params.getTimeout());
  }

  public void setPromptText(final String prompt, final String buttonText, final long timeout) {
    // Drops any permit left from an earlier press so the next wait cannot return at once.
    lock.drainPermits();

    this.buttonText = buttonText;
    this.timeout = timeout;

    thePrompt.setText(prompt);
    theButton.setText(buttonText);

    // Reset per prompt, so isButtonHit only reports a press on this prompt.
    buttonHit = false;

    raise();
  }

  public void waitForPrompt() {
    if (timeout == 0) { // A zero timeout means there is nothing to wait for
      return;
    }

    try {
      countDown.start();
      // The label update is queued to the event dispatch thread and shows the full timeout until
      // the first tick, one period later.
      SwingUtilities.invokeLater(() -> setButtonText(timeout));

      // Returns after a press or after timeout milliseconds; the boolean result is not used, so
      // callers rely on isButtonHit to tell which.
      lock.tryAcquire(timeout, TimeUnit.MILLISECONDS);

      countDown.stop();
    } catch (Exception e) {
      // Any exception, including an interrupted wait, is only printed and the method returns
      // normally.
      SystemUtil.printStackTrace(e);
    }
  }

  private void initComponents(final String btnText) {
    setLayout(new BorderLayout());
    setBackground(Color.RED);

    thePrompt = new FormattedTextPane();
    thePrompt.setText("Welcome to Example Scripting.");

    final JLabel jlblTitle = new JLabel("Prompt");
    jlblTitle.setFont(FontFacade.BIG_BOLD);
    jlblTitle.setForeground(Color.BLUE);
    jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);

    add(jlblTitle, BorderLayout.NORTH);
    add(LayoutHelper.addTitledBorderTo("Prompt Text", new JScrollPane(thePrompt)),
        BorderLayout.CENTER);

    theButton = new JButton(btnText);
    theButton.setFont(FontFacade.BIG_BOLD);
    theButton.setForeground(Color.BLUE);
    theButton.addActionListener(this);
    theButton.setActionCommand(BUTTON + "");

    final JLabel jlblFooter = new JLabel("Waiting for user action...");
    jlblFooter.setFont(FontFacade.SMALL);
    jlblFooter.setForeground(Color.RED);
    jlblFooter.setHorizontalAlignment(SwingConstants.CENTER);

    add(LayoutHelper.pinToNorth(LayoutHelper.placeInVerticalGrid(theButton, jlblFooter)),
        BorderLayout.SOUTH);

    setPreferredSize(DEFAULT_PREFERRED_SIZE);
  }

  private void setButtonText(final long timer) {
    // Label is the button text, six spaces, the remaining time in MM_SS, then that format's
    // pattern in brackets.
    theButton.setText(buttonText + "      " + DateUtil.formatMilliseconds(TimeFormat.MM_SS, timer)
        + " [ " + TimeFormat.MM_SS.getFormat() + " ]");
  }
}
