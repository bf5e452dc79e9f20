/*
 * Shows a scrolling list of the EGMs reported as connected, kept current by platform events. The
 * constructor registers the panel with the platform singleton and then builds the list model. post
 * adds an EGM on a connect event and drops it on a disconnect event, and the nested renderer
 * labels each entry with its EGM id text.
 */
package com.caldanix.g2s.scope.gui.main.engine.dashboard;

import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public final class PnlEgmStatusDashboard extends JPanel implements
		SmartHostPlatformListener {

	private static final Dimension DEFAULT_DIMENSIONS = new Dimension(150, 150);

	private static final long serialVersionUID = 1L;

	private DefaultListModel<CoreSmartHostEgm> model;

	public PnlEgmStatusDashboard() {
		super();
		SmartHostPlatformSingleton.getInstance().addListener(this);
		initComponent();
	}

	@Override
	public void post(final SmartHostPlatformEvent event) {
		if (event instanceof EgmConnectedEvent) {
			// Removing before adding keeps a single entry when a connect event repeats for the
			// same EGM (matched by equals), and moves that EGM to the end of the list.
			model.removeElement(((EgmConnectedEvent) event).getEgm());
			model.addElement(((EgmConnectedEvent) event).getEgm());

		}
		if (event instanceof EgmDisconnectedEvent) {
			// An EGM that is not listed leaves the model unchanged, because removeElement just
			// returns false.
			model.removeElement(((EgmDisconnectedEvent) event).getEgm());
		}
	}

	private void initComponent() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("Connected EGM(s)"));
		model = new DefaultListModel<>();
		final JList<CoreSmartHostEgm> list = new JList<>(model);
		list.setCellRenderer(new LocalListCellRenderer());
		add(new JScrollPane(list), BorderLayout.CENTER);
		setPreferredSize(DEFAULT_DIMENSIONS);
	}

	class LocalListCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(final JList<?> list,
				final Object value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {
			final JLabel label = (JLabel) super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
			// DefaultListCellRenderer returns itself, so setText here replaces the default
			// toString text on the returned label with the EGM id; a value that is not a
			// CoreSmartHostEgm fails the cast.
			setText(((CoreSmartHostEgm) value).getEgmId().getEgmId());
			return label;
		}
	}

}
