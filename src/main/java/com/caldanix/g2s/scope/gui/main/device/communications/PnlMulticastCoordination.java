/*
 * Swing panel that shows and edits one multicast coordination record: a current key, a new key,
 * and three message-ID counters. setMtpCoordination copies a record into the fields and keeps a
 * reference to it. populate writes the field values back into that held record, while
 * getMtpCoordination builds a new record from the fields without touching the held one.
 */
package com.caldanix.g2s.scope.gui.main.device.communications;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class PnlMulticastCoordination extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField currentKey;

	private NumericLongSpinner currentKeyLastMsgId;

	private NumericLongSpinner currentMsgId;

	/**
	 * Record that populate writes into; it is replaced by setMtpCoordination.
	 */
	private CMtpCoordination mtpCoordination;

	private JTextField newKey;

	private NumericLongSpinner newKeyMsgId;

	public PnlMulticastCoordination(final CMtpCoordination mtpCoordination) {
		this.mtpCoordination = mtpCoordination;
		initComponents();
	}

	public CMtpCoordination getMtpCoordination() {
		// Always returns a new object, so callers get a snapshot that later edits to the fields
		// cannot change.
		CMtpCoordination result = new CMtpCoordination();
		result.setCurrentKey(currentKey.getText());
		result.setCurrentMsgId(currentMsgId.getCurrentValue());
		result.setCurrentKeyLastMsgId(currentKeyLastMsgId.getCurrentValue());
		result.setNewKey(newKey.getText());
		result.setNewKeyMsgId(newKeyMsgId.getCurrentValue());
		return result;
	}

	public void populate() {
		// Needs a non-null held record; setMtpCoordination(null) leaves none to write into.
		mtpCoordination.setCurrentKey(currentKey.getText());
		mtpCoordination.setCurrentMsgId(currentMsgId.getCurrentValue());
		mtpCoordination.setCurrentKeyLastMsgId(currentKeyLastMsgId.getCurrentValue());
		mtpCoordination.setNewKey(newKey.getText());
		mtpCoordination.setNewKeyMsgId(newKeyMsgId.getCurrentValue());
	}

	public void setMtpCoordination(final CMtpCoordination coordination) {
		mtpCoordination = coordination;
		// A null argument drops the held record but leaves the displayed fields unchanged.
		if (coordination == null) {
			return;
		}

		currentKey.setText(coordination.getCurrentKey());
		currentMsgId.setCurrentValue(coordination.getCurrentMsgId());
		currentKeyLastMsgId.setCurrentValue(coordination.getCurrentKeyLastMsgId());
		newKey.setText(coordination.getNewKey());
		newKeyMsgId.setCurrentValue(coordination.getNewKeyMsgId());
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		currentKey = new JTextField();
		currentKey.setName("Current Key : ");

		// All three counters start at 0 and accept values from 0 up to Long.MAX_VALUE in steps of
		// 1.
		currentMsgId = new NumericLongSpinner(0L, 0L, Long.MAX_VALUE, 1L);
		currentMsgId.setName("Current MsgId : ");

		currentKeyLastMsgId = new NumericLongSpinner(0L, 0L, Long.MAX_VALUE, 1L);
		currentKeyLastMsgId.setName("Current Key Last MsgId : ");

		newKey = new JTextField();
		newKey.setName("New Key : ");

		newKeyMsgId = new NumericLongSpinner(0L, 0L, Long.MAX_VALUE, 1L);
		newKeyMsgId.setName("New Key MsgId : ");

		LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE, currentKey, currentMsgId, currentKeyLastMsgId, newKey, newKeyMsgId);
		add(lcp, BorderLayout.CENTER);
	}

}
