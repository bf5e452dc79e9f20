/*
 * Panel that shows a script notice: a centred title above a scrolling formatted text pane on a
 * green background. It starts with a welcome text, and setNoticeText replaces it with the notice
 * carried by a MarlieEngineApi.NoticeParameters.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedTextPane;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class PnlNoticeInteraction extends JXPanel {

  private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 200);
  private static final long serialVersionUID = 1L;

  private FormattedTextPane theNotice;

  public PnlNoticeInteraction() {
    initComponents();
  }

  public void setNoticeText(final MarlieEngineApi.NoticeParameters params) {
    // Replaces the whole text rather than appending; params is dereferenced directly, so it must
    // not be null.
    theNotice.setText(params.getNotice());
  }

  private void initComponents() {
    setLayout(new BorderLayout());

    setBackground(Color.GREEN);

    theNotice = new FormattedTextPane();
    theNotice.setText("Welcome to Example Scripting.");

    final JLabel jlblTitle = new JLabel("Notice");
    jlblTitle.setFont(FontFacade.BIG_BOLD);
    jlblTitle.setForeground(Color.BLUE);
    jlblTitle.setHorizontalAlignment(SwingConstants.CENTER);

    add(jlblTitle, BorderLayout.NORTH);
    // The text sits in a scroll pane so long notices scroll inside the fixed preferred size.
    add(LayoutHelper.addTitledBorderTo("Notice Text", new JScrollPane(theNotice)),
        BorderLayout.CENTER);

    setPreferredSize(DEFAULT_PREFERRED_SIZE);
  }
}
