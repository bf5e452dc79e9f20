/*
 * Builds a Swing panel that lists each hash algorithm of each GAT component reported by one EGM,
 * lets the user tune seed, salt and offsets per row, and sends gat.doVerification commands one
 * record at a time. The constructor subscribes to the meta message bus and requests the component
 * list. The GatComponentListChangedMBEvent reply rebuilds the records: rows already found in the
 * given digest are marked verified, and the rest get random verification values. A worker thread
 * sends each chosen record and polls the shared verificationProcessing flag.
 * showEgmVerificationResult sets that flag before a send, and post clears it when a result, ack or
 * GAT error arrives for lastVerificationId. Rows that get a result or ack become addable and
 * enable the dialog's positive button, so setDialogControlCallback must be called before
 * getMainControl or any reply.
 */
package com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleProvider;
import com.jidesoft.swing.SimpleScrollPane;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.Abstract2OptionDialog;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.InterfaceDialogControl;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.menus.MenuHelperFacade;
import com.caldanix.common.gui.swing.LongTextField;
import com.caldanix.common.gui.tables.DlgBasicValues;
import com.caldanix.common.gui.tables.GenericFilterEntryTable;
import com.caldanix.core.types.enums.Result;
import com.caldanix.g2s.scope.engine.api.ApiManagerFactoryImpl;
import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentAlgorithmDigestRecord;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigest;
import com.caldanix.g2s.smarthost.v1.services.gat.GatComponentDigestRecord;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGetComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResultAck;
import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentAck;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentResult;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatComponentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationResultInterface;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatVerificationStatusInterface;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.events.GatComponentListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerficationResultMBEvent;
import com.caldanix.gsa.g2s.events.GatComponentVerificationStatusMBEvent;
import com.caldanix.gsa.g2s.events.GatErrorMBEvent;
import com.caldanix.gsa.g2s.events.GatVerificationResultAckMBEvent;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.UserLogFacade;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.BASE64Util;

public final class PnlVerifyComponents extends PnlFrameHarness implements InterfaceDialogable,
        MessageBus.MessageBusListener,
        Abstract2OptionDialog.CustomButtonCallback, ActionListener, KeyListener, ChangeListener, MouseListener
{
	/**
	 * Background for rows marked addable; the Can Add legend label uses the same color so the
	 * legend matches the rows.
	 */
	protected static final Color COLOR_IDENTIFIED = new Color(230, 230, 255);
	/**
	 * Background for rows whose column 3 reads true; the Verified legend label shares it.
	 */
	protected static final Color COLOR_UNIDENTIFIED = new Color(250, 225, 225);
	
	/**
	 * Colors each table cell from the row's string values: the background comes from columns 3 and
	 * 4, and only column 8 gets a foreground, taken from the verify state text.
	 */
	protected class GatVerifyCellStyleProvider implements CellStyleProvider
	{
		/**
		 * A fresh style is built per call. The background starts white and becomes
		 * COLOR_UNIDENTIFIED when column 3 parses as true. COLOR_IDENTIFIED wins when column 4
		 * parses as true, so a row with "true" in both shows the addable color.
		 * Boolean.parseBoolean treats anything but "true" in any case as false.
		 */
		public CellStyle getCellStyleAt(TableModel tableModel, int rowIndex, int columnIndex)
		{
			CellStyle cs = new CellStyle();
			String verified = (String) tableModel.getValueAt(rowIndex, 3);
			String canAdd = (String) tableModel.getValueAt(rowIndex, 4);
			String strVerifyState = (String) tableModel.getValueAt(rowIndex, 8);
			cs.setBackground(Boolean.parseBoolean(verified)
					? COLOR_UNIDENTIFIED : Color.WHITE);
			if (Boolean.parseBoolean(canAdd))
			{
				cs.setBackground(COLOR_IDENTIFIED);
			}
			// Only column 8 with a non-empty state gets a text color; it starts black, so any
			// state outside the five cases below keeps black text.
			if (columnIndex == 8 && (!strVerifyState.isEmpty()))
			{
				cs.setForeground(Color.BLACK);
				VerifyState verifyState = VerifyState.getInstance(strVerifyState);
				switch (verifyState)
				{
				case ERROR:
					cs.setForeground(Color.RED);
					break;
				case FAILED:
					cs.setForeground(Color.RED);
					break;
				case IN_PROCESS:
					cs.setForeground(Color.BLUE);
					break;
				case PASSED:
					cs.setForeground(Color.GREEN);
					break;
				case QUEUED:
					cs.setForeground(Color.MAGENTA.darker());
					break;
				default:
					break;
				}
			}
			return cs;
		}
	}
	/**
	 * Inbound component built from a verify record, sent with the doVerification command.
	 */
	private class LocalGatComponentInboundImpl implements G2sGatComponentInbound
	{
		private final G2sHashAlgorithm algType;
		private final String compId;
		private final long eOffset;
		private final G2sSalt g2sSalt;
		private final String g2sSeed;
		private final int serialNumber;
		private final long sOffset;

		// **************************************
		// Constructors
		// **************************************

		LocalGatComponentInboundImpl(VerifyComponentRecord verifyRecord)
		{
			super();
			this.compId = verifyRecord.getComponentId();
			this.algType = verifyRecord.getAlgorithmType();
			this.g2sSeed = verifyRecord.getSeed();
			this.g2sSalt = verifyRecord.getSalt();
			this.sOffset = verifyRecord.getStartOffset();
			this.eOffset = verifyRecord.getEndOffset();
			// Components built here always carry serial number 0.
			this.serialNumber = 0;
		}

		// **************************************
		// Helper Methods (API)
		// **************************************

		@Override
		public boolean equals(Object obj)
		{
			// Equality, like hashCode below, rests on the component id alone. Any
			// G2sGatComponentInbound with the same id compares equal, whatever its algorithm, seed
			// or offsets.
			if (obj == null)
			{
				return false;
			}
			if (obj == this)
			{
				return true;
			}
			if (!(obj instanceof G2sGatComponentInbound))
			{
				return false;
			}
			G2sGatComponentInbound component = (G2sGatComponentInbound) obj;
			return this.compId.equals(component.getComponentId());
		}

		@Override
		public G2sHashAlgorithm getAlgorithmType()
		{
			return this.algType;
		}

		@Override
		public String getComponentId()
		{
			return this.compId;
		}

		@Override
		public long getEndOffset()
		{
			return this.eOffset;
		}

		@Override
		public G2sSalt getSalt()
		{
			return this.g2sSalt;
		}

		@Override
		public String getSeed()
		{
			return this.g2sSeed;
		}

		@Override
		public int getSerialNumber()
		{
			return this.serialNumber;
		}

		@Override
		public long getStartOffset()
		{
			return this.sOffset;
		}

		@Override
		public int hashCode()
		{
			// Calculate the hash
			int retval = 17;
			// The hash is derived from the id only, matching equals: 17 * 37 + id.hashCode(), with
			// int overflow wrapping.
			retval = retval * 37 + this.compId.hashCode();
			return retval;
		}

		@Override
		public String toString()
		{
			return "GatComponentInboundImpl( id=" + this.compId + " )";
		}

	}

	// **************************************
	// Local Class
	// **************************************
	private class ProcessDoVerificationThread extends ShortRunningThread
	{
		/**
		 * The worker's own copy of the records, so later changes to the caller's list do not alter
		 * this run.
		 */
		private final List<VerifyComponentRecord> selectedRecords = new ArrayList<VerifyComponentRecord>();
		/**
		 * Cleared by stopVerificationProcessThread to end the run; it is checked only while
		 * waiting for a reply.
		 */
		private boolean processThreadRunning;

		// **************************************
		// Constructors
		// **************************************
		ProcessDoVerificationThread(List<VerifyComponentRecord> selectedRecords)
		{
			super();
			this.selectedRecords.addAll(selectedRecords);
		}

		// **************************************
		// Helper Methods (Internal)
		// **************************************

		public void execute()
		{
			// Records are sent strictly one after another, and the next send waits until the
			// previous verification has cleared the processing flag. For example, three selected
			// records give three doVerification commands, each with its own verification id.
			setProcessThreadRunning(true);
			for (VerifyComponentRecord selected : this.selectedRecords)
			{
				performDoVerification(selected);
				// isProcessing is set true by showEgmVerificationResult(true) just before the
				// send. It is cleared by a matching result, a matching ack or a GAT error. If the
				// send throws, the flag is cleared again and the loop moves on to the next record
				// at once.
				while (isProcessing())
				{
					try
					{
						// A stop request ends the whole run and leaves later records unsent. The
						// verification already in flight is not cancelled, and its reply can still
						// be applied because the flag and id are left as they were.
						if(isProcessTheadRunning())
						{
							// Polls every 50 ms. An interrupt only shortens one wait, since the
							// catch below swallows it and the loop checks again.
							Thread.sleep(50);
						}
						else
						{
							return;
						}
					}
					catch (InterruptedException e)
					{
						// Ignore
					}
				}
			}
		}

		public boolean isProcessTheadRunning()
		{
			return processThreadRunning;
		}

		public void setProcessThreadRunning(boolean processing)
		{
			processThreadRunning = processing;
		}
	}
	/**
	 * Right-click menu for the table. Its Do Verification item sends the VERIFY command to the
	 * given listener and is enabled per the constructor flag. The Close item has no listener and
	 * just dismisses the menu.
	 */
	private class VerifyRecordMenu extends JPopupMenu
	{
		private static final long serialVersionUID = 1L;
		private final boolean canVerifyRecord;
		private final ActionListener l;

		// **************************************
		// Constructors
		// **************************************

		VerifyRecordMenu(ActionListener l, boolean canVerifyRecord)
		{
			super();
			this.l = l;
			this.canVerifyRecord = canVerifyRecord;
			buildMenu();
		}

		// **************************************
		// Helper Methods (Internal)
		// **************************************

		private void buildMenu()
		{
			// Append the menu items to the popup menu.
			add(MenuHelperFacade.getMenuItem("Do Verification",
					ButtonFacade.getStockButtonById(227).getIcon(), VERIFY, this.l, this.canVerifyRecord));
			addSeparator();
			add(MenuHelperFacade.getMenuItem("Close", null, "None", null, true));
		}

	}
	private static final long serialVersionUID = 1L;
	/**
	 * Action command of the popup's Do Verification item; actionPerformed treats it like a click
	 * on the verify button.
	 */
	protected static final String VERIFY = "verify";

	// **************************************
	// Data Members
	// **************************************
	private InterfaceDialogControl dialogControlCallback;
	private JButton jbutAutomateDoVerification;
	private JButton jbutDoVerification;
	private JButton jbutEdit;
	private JCheckBox jcbIncludeVerified;
	private JCheckBox jcbInHex;
	private JLabel jlblBgCanAdd;
	private JLabel jlblBgUnVerified;
	private JLabel jlblBgVerified;
	private JLabel jlblStatusResult;
	private JProgressBar jpbStatus;
	private JPanel jpnlStatusResult;
	private JLabel jtxtG2sSalt;
	private JTextField jtxtSalt;
	private LongTextField jtxtSeed;
	/**
	 * Id of the verification in flight, or -1 when none. Replies with a different id are ignored,
	 * and getVerifyRecord also matches on this id.
	 */
	private long lastVerificationId = -1;
	/**
	 * Components from the latest component list reply, replaced as a whole on each update.
	 */
	private final List<G2sGatComponentOutbound> lsEgmComponents;
	/**
	 * One record per component and algorithm pair, before the Show Verified filter is applied.
	 */
	private List<VerifyComponentRecord> lsMasterVerifyRecords;
	/**
	 * Rows shown in the table: the master list, minus verified rows when Show Verified is off.
	 * Counts, lookups and automation all read this filtered list.
	 */
	private List<VerifyComponentRecord> lsVerifyRecords;
	private NumericLongSpinner nlsEndOffset;
	private NumericLongSpinner nlsStartOffset;
	private ProcessDoVerificationThread processThread;
	private final CoreSmartHostEgm selectedEgm;
	private final GatComponentDigest selectedGatComponentDigest;
	/**
	 * Model row of selectedRecord, used to repaint just that row after an edit; -1 when no single
	 * record is loaded.
	 */
	private int selectedIndex;
	/**
	 * Record loaded into the seed, salt and offset editors; null when nothing is selected or when
	 * several rows with an unverified one are selected.
	 */
	private VerifyComponentRecord selectedRecord;
	private GenericFilterEntryTable<VerifyComponentRecord> table;
	/**
	 * Shared between the worker thread, which polls it, and the UI and bus handler, which set and
	 * clear it through showEgmVerificationResult.
	 */
	private boolean verificationProcessing;

	// **************************************
	// Constructors
	// **************************************

	public PnlVerifyComponents(GatComponentDigest selectedGatComponentDigest, CoreSmartHostEgm selectedEgm)
	{
		super();

		// All five GAT events are subscribed before the UI is built and the request is sent, so
		// the component list reply finds the listener in place. initComponents reads the EGM id,
		// so the constructor needs a non-null EGM.
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, GatComponentListChangedMBEvent.class);
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, GatComponentVerficationResultMBEvent.class);
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, GatComponentVerificationStatusMBEvent.class);
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, GatErrorMBEvent.class);
		MessageBusFactoryImpl
				.getInstance()
				.getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(this, GatVerificationResultAckMBEvent.class);
		this.lsEgmComponents = new ArrayList<>();
		this.selectedGatComponentDigest = selectedGatComponentDigest;
		this.selectedEgm = selectedEgm;
		initComponents();
		// The request is asynchronous; its reply comes back through post as a
		// GatComponentListChangedMBEvent, which fills the table.
		requestGatComponentList();
	}

	// **************************************
	// Public API
	// **************************************

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// An In Hex change is saved to the shared config and the salt is recomputed. Control then
		// falls through to the checks below, none of which match this source.
		if (e.getSource() == this.jcbInHex)
		{
			ConfigOptions.getConfig().setSaltInHex(this.jcbInHex.isSelected());
			updateSaltValue();
		}
		if (e.getSource() == this.jcbIncludeVerified)
		{
			updateVerifyRecords();
			return;
		}
		// The verify button and the popup's VERIFY item share this path. Only unverified rows of
		// the selection are sent. A selection of only verified rows sets a status message and
		// sends nothing, and an empty selection does nothing.
		if (e.getSource() == this.jbutDoVerification ||
				e.getActionCommand().equals(VERIFY))
		{
			if (this.table.isSomethingSelected())
			{
				List<VerifyComponentRecord> records = new ArrayList<>();
				for (Object b : this.table.getSelectedObjects())
				{
					// Collect the un-verified records of the selection
					VerifyComponentRecord cRecord = (VerifyComponentRecord) b;
					if (!cRecord.isVerified())
					{
						records.add(cRecord);
					}
				}
				if (records.isEmpty())
				{
					this.jlblStatusResult.setText("There are no Unverified records to automate");
					return;
				}
				performDoVerificationProcess(records);
			}
		}
		else if (e.getSource() == this.jbutAutomateDoVerification)
		{
			processAutomateDoVerification();
		}
	}

	/**
	 * Dialog custom-button hook. It queues each listed row that is neither verified nor addable,
	 * like processAutomateDoVerification but with its own message. It always returns false so the
	 * dialog stays open.
	 */
	public boolean customButtonHit(Component parent)
	{
		List<VerifyComponentRecord> autoVerifyRecords = new ArrayList<>();
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (!record.isVerified() && !record.canAdd())
			{
				autoVerifyRecords.add(record);
			}
		}
		if (autoVerifyRecords.isEmpty())
		{
			this.jlblStatusResult.setText("There are no records to automate GAT doVerification");
			return false;
		}
		performDoVerificationProcess(autoVerifyRecords);
		return false; // to ignore and do not close dialog
	}

	/**
	 * Collects the addable rows from the filtered list in table order; a new list is built on each
	 * call.
	 */
	public List<VerifyComponentRecord> getCanAddVerifyComponentRecords()
	{
		List<VerifyComponentRecord> canAddList = new ArrayList<>();
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (record.canAdd())
			{
				canAddList.add(record);
			}
		}
		return canAddList;
	}

	/**
	 * The positive button starts disabled until a reply marks a row addable, so the dialog control
	 * callback must already be set.
	 */
	public JComponent getMainControl()
	{
		this.dialogControlCallback.setPositiveButtonState(false);
		return this;
	}

	@Override
	public String getPositiveButtonText()
	{
		return "Add to Digest File";
	}

	public String getTitle()
	{
		return "Verify Components";
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Not used!
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Each key release copies the seed text into the loaded record and repaints its row, so
		// the next send uses the edited seed.
		if (e.getSource() == this.jtxtSeed && this.selectedRecord != null)
		{
			this.selectedRecord.setSeed(this.jtxtSeed.getText());
			this.table.getTableModel().fireTableRowsUpdated(this.selectedIndex, this.selectedIndex);
		}
		// The salt is re-encoded on every key release so the G2S Salt label follows the typing.
		if (e.getSource() == this.jtxtSalt)
		{
			updateSaltValue();
		}
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		// Not used!
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// A double click opens a dialog showing the selected row's values.
		if (e.getClickCount() == 2 && this.table.isSomethingSelected())
		{
			DlgBasicValues dlg = new DlgBasicValues("Row Values", this.table.getSelectedObject(),
					this.table.getViewGroup());
			dlg.loadAndGo(this);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Not used!
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// Not used!
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Swing fires the popup trigger on press on some platforms and on release on others, so
		// both handlers open the menu. Its verify item is enabled only when the verify button is,
		// which loadSelectedRecord and showEgmVerificationResult control.
		if (e.isPopupTrigger() && this.table.isSomethingSelected())
		{
			new VerifyRecordMenu(this, this.jbutDoVerification.isEnabled()).show((JComponent) e.getSource(), e.getX(),
					e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger() && this.table.isSomethingSelected())
		{
			new VerifyRecordMenu(this, this.jbutDoVerification.isEnabled()).show((JComponent) e.getSource(), e.getX(),
					e.getY());
		}
	}

	/**
	 * Message bus callback; every event is dropped when there is no EGM. GAT errors and the three
	 * verification events are handled only while a verification is in flight. Results and acks
	 * must also carry lastVerificationId, and those two end the wait.
	 */
	public void post(AbstractMBEvent event)
	{
		if (this.selectedEgm == null)
		{
			return;
		}
		if (event instanceof GatErrorMBEvent && this.verificationProcessing)
		{
			// Any GAT error while in flight ends the current verification. The id is reset so late
			// replies are ignored, and the status text is set after showEgmVerificationResult
			// because that call clears it.
			this.lastVerificationId = -1;
			showEgmVerificationResult(false);
			GatErrorMBEvent gatError = (GatErrorMBEvent) event;
			this.jlblStatusResult
					.setText("GAT Error [" + gatError.getErrorCode() + "," + gatError.getErrorText() + "]");
			UserLogFacade.errorf("Received GAT Error [%s,%s]", gatError.getErrorCode(), gatError.getErrorText());
			return;
		}
		else if (event instanceof GatComponentListChangedMBEvent)
		{
			GatComponentListChangedMBEvent gatComponentList = (GatComponentListChangedMBEvent) event;
			// Only the list from this panel's EGM is used; the ids are compared ignoring case.
			if (this.selectedEgm.getEgmId().getEgmId().equalsIgnoreCase(gatComponentList.getEgmId()))
			{
				UserLogFacade.infof("Received GAT Component List from EGM %s", gatComponentList.getEgmId());
				updateGatComponentList(gatComponentList.getComponents());
			}
		}
		else if (event instanceof GatComponentVerificationStatusMBEvent && this.verificationProcessing)
		{
			GatComponentVerificationStatusMBEvent gatComponentVerificationStatus = (GatComponentVerificationStatusMBEvent) event;
			// Status updates only refresh verify states and leave the wait running, so the worker
			// keeps polling.
			if (gatComponentVerificationStatus.getGatVerificationStatus().getVerificationId() == this.lastVerificationId)
			{
				UserLogFacade.infof(
						"Received GAT Component Verification Status (verificationId %s). Updating Verify State.",
						this.lastVerificationId);
				update(gatComponentVerificationStatus.getGatVerificationStatus());
			}
			else
			{
				UserLogFacade.warnf(
						"Received GAT Component Verification Status. Verification ID %s did not match.",
						gatComponentVerificationStatus.getGatVerificationStatus().getVerificationId());
			}
		}
		else if (event instanceof GatComponentVerficationResultMBEvent && this.verificationProcessing)
		{
			GatComponentVerficationResultMBEvent gatComponentVerificationResult = (GatComponentVerficationResultMBEvent) event;
			if (gatComponentVerificationResult.getVerificationResult().getVerificationId() == this.lastVerificationId)
			{
				UserLogFacade.infof(
						"Received GAT Component Verification Results (verificationId %d). Updating Verify State.",
						this.lastVerificationId);
				// The result is applied first, then the flag is cleared so the worker sends the
				// next record.
				update(gatComponentVerificationResult.getVerificationResult());
				showEgmVerificationResult(false);

			}
			else
			{
				UserLogFacade.infof(
						"Received and ignored GAT Component Verification Results (verificationId %d).",
						gatComponentVerificationResult.getVerificationResult().getVerificationId());
			}
		}
		else if (event instanceof GatVerificationResultAckMBEvent && this.verificationProcessing)
		{
			GatVerificationResultAckMBEvent gatComponentVerificationResult = (GatVerificationResultAckMBEvent) event;
			if (gatComponentVerificationResult.getCommand().getVerificationId() == this.lastVerificationId)
			{
				UserLogFacade.infof(
						"Received GAT Component Verification Results (verificationId %s). Updating Component Result.",
						this.lastVerificationId);
				// An ack marks the matching rows addable and ends the wait, just as a result does.
				update(gatComponentVerificationResult.getCommand());
				showEgmVerificationResult(false);

			}
			else
			{
				UserLogFacade.infof(
						"Received and ignored GAT Component Verification Results (verificationId %d).",
						gatComponentVerificationResult.getCommand().getVerificationId());
			}
		}
	}

	/**
	 * Unregisters from every event type on the meta bus and asks the worker to stop at its next
	 * poll.
	 */
	public void removeListener()
	{
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).removeListener(this);
		stopVerificationProcessThread();
	}

	public void setDialogControlCallback(InterfaceDialogControl dialogControlCallback)
	{
		this.dialogControlCallback = dialogControlCallback;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Offset edits apply only to a loaded record that supports offsets and has a positive
		// size.
		if (this.selectedRecord == null ||
				(!this.selectedRecord.isOffsetsSupported() ||
						(this.selectedRecord.size() <= 0)))
		{
			return;
		}

		if (e.getSource() == this.nlsStartOffset)
		{
			// Both offsets are clamped to the last byte index, size - 1. For example, with size
			// 1024 a typed 5000 resets the spinner to 1023 and stores 1023 in the record.
			if (this.nlsStartOffset.getCurrentValue() > (this.selectedRecord.size() - 1))
			{
				this.nlsStartOffset.setCurrentValue(this.selectedRecord.size() - 1);
			}
			this.selectedRecord.setStartOffSet(this.nlsStartOffset.getCurrentValue());
		}
		if (e.getSource() == this.nlsEndOffset)
		{
			if (this.nlsEndOffset.getCurrentValue() > (this.selectedRecord.size() - 1))
			{
				this.nlsEndOffset.setCurrentValue(this.selectedRecord.size() - 1);
			}
			this.selectedRecord.setEndOffset(this.nlsEndOffset.getCurrentValue());
		}
		// Only the loaded row is repainted.
		this.table.getTableModel().fireTableRowsUpdated(this.selectedIndex, this.selectedIndex);
	}

	/**
	 * This only clears the worker's run flag. The thread ends at its next poll, and a verification
	 * already in flight stays active.
	 */
	public void stopVerificationProcessThread()
	{
		if (this.processThread != null)
		{
			this.processThread.setProcessThreadRunning(false);
		}
	}

	/**
	 * Replaces the stored components and rebuilds every record. Seed, salt, offset edits and
	 * verify results held by the earlier records are dropped.
	 */
	public void updateGatComponentList(Collection<? extends G2sGatComponentOutbound> gatComponents)
	{
		this.lsEgmComponents.clear();
		this.lsEgmComponents.addAll(gatComponents);
		updateMasterVerifyRecords();
		updateCounts();
	}

	/**
	 * The dialog may close freely when idle. While a verification runs, the answer to the question
	 * decides.
	 */
	public boolean validateControl()
	{
		if (!isProcessing())
		{
			return true;
		}
		return DialogFacade
				.askQuestion(this,
						"GAT doVerifiation is in process. \nDo you want to stop and add verified components?",
						"GAT doVerification");
	}

	// **************************************
	// Helper Methods (Internal)
	// **************************************

	protected int getCanAddRecordsCount()
	{
		// Counts the rows in the filtered list that are marked addable.
		int count = 0;
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (record.canAdd())
			{
				count += 1;
			}
		}
		return count;
	}

	protected int getUnverifiedAddRecordsCount()
	{
		// A row counts as unverified only when it is neither verified nor addable, so addable rows
		// show up under Can Add instead.
		int count = 0;
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (!record.canAdd() && !record.isVerified())
			{
				count += 1;
			}
		}
		return count;
	}

	protected int getVerifiedRecordsCount()
	{
		int count = 0;
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (record.isVerified())
			{
				count += 1;
			}
		}
		return count;
	}

	protected boolean isProcessing()
	{
		return this.verificationProcessing;
	}

	protected void loadSelectedRecord()
	{
		// Selection changes are ignored while a verification runs, so the editors keep showing the
		// record being sent.
		if (this.verificationProcessing)
		{
			return; // Ignore Selection
		}
		// Every editor is reset first. The record is cleared before the spinner values change, so
		// any change event fired by these resets finds no record and writes nothing.
		this.jlblStatusResult.setText("");
		this.selectedIndex = -1;
		this.selectedRecord = null;
		this.jbutDoVerification.setEnabled(false);
		this.jtxtSeed.setText("");
		this.jtxtSeed.setEnabled(false);
		this.jtxtSalt.setText("");
		this.jtxtSalt.setEnabled(false);
		this.jtxtG2sSalt.setText("");
		this.nlsStartOffset.setEnabled(false);
		this.nlsStartOffset.setCurrentValue(0);
		this.nlsEndOffset.setEnabled(false);
		this.nlsEndOffset.setCurrentValue(-1);
		// With several rows selected, any unverified one enables the verify button while the
		// editors stay blank. If every selected row is verified, the code falls through and loads
		// the table's selected object, which is verified and so leaves everything disabled.
		if (this.table.getSelectedObjects() != null && this.table.getSelectedObjects().length > 1)
		{
			if (isUnverifiedRecordsInSelection())
			{
				this.jbutDoVerification.setEnabled(true);
				return;
			}
		}
		this.selectedIndex = this.table.getActualRowSelected();
		this.selectedRecord = this.table.getSelectedObject();
		// Seed editing is enabled for CRC algorithms, salt editing for non-CRC ones that support
		// salt, and offsets when the record supports them.
		if (this.selectedRecord != null && !this.selectedRecord.isVerified())
		{
			this.jbutDoVerification.setEnabled(true);
			this.jtxtSeed.setEnabled(this.selectedRecord.getAlgorithmType().isCRC());
			this.jtxtSeed.setText(this.selectedRecord.getSeed());
			this.jtxtSalt.setEnabled(!this.selectedRecord.getAlgorithmType().isCRC()
					&& this.selectedRecord.isSaltSupported());
			this.jtxtG2sSalt.setText(this.selectedRecord.getSaltAsString());
			this.nlsStartOffset.setEnabled(this.selectedRecord.isOffsetsSupported());
			this.nlsStartOffset.setCurrentValue(this.selectedRecord.getStartOffset());
			this.nlsEndOffset.setEnabled(this.selectedRecord.isOffsetsSupported());
			this.nlsEndOffset.setCurrentValue(this.selectedRecord.getEndOffset());
		}
	}

	/**
	 * Sends gat.doVerification for a single record and switches the UI to waiting. On any
	 * exception it logs and clears the processing flag.
	 */
	protected void performDoVerification(final VerifyComponentRecord selected)
	{
		// Send parameters come from the EGM's comms device when it has one; otherwise they use the
		// data model's time to live alone.
		DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
		CommunicationsDevice commsDevice = this.selectedEgm.getCommsDevice();
		GsaSendParameters sendParameters =
				(commsDevice != null)
						? commsDevice.getEffectiveSendParameters()
						: // use the comms device options if it exists.
						new GsaSendParameters(dataModel.getTimeToLive());
		// else use default from the envelope template
		GATDevice gatDevice = selectedEgm.getDevice(GATDevice.class, ConfigOptions.getConfig().getHostId());
		try
		{
			// Get the next verification id
			this.lastVerificationId = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
			List<G2sGatComponentInbound> lsGatComponent = new ArrayList<>();
			selected.setVerifyState(null); // Don't show any cell color
			selected.setResult(Result.NOT_TESTED);// Don't show state as passed or failed
			// Stamping the id on the record lets getVerifyRecord tell apart records that share a
			// component id, one per algorithm; each command carries exactly one component.
			selected.setVerificationId(this.lastVerificationId);
			lsGatComponent.add(new LocalGatComponentInboundImpl(selected));
			GatDoVerification gatDoVerification = new GatDoVerification(gatDevice, this.lastVerificationId,
					lsGatComponent);
			// Sets verificationProcessing, which the worker thread polls, and blocks the verify
			// buttons until a reply or error clears it. It is set before sending so that a reply
			// arriving at once is still accepted.
			showEgmVerificationResult(true);
			UserLogFacade.infof("Sending gat.doVerification command with identified components to EGM %s",
					this.selectedEgm.getEgmId());
			ApiManagerFactoryImpl
					.newInstance()
					.getAPIManager()
					.submitAsync(gatDoVerification, ConfigOptions.getConfig().getHostId(),
							this.selectedEgm.getEgmId(), "gat.verificationStatus", sendParameters);

			// Update the UI to waiting
			UserLogFacade.infof("Waiting for the verification results from EGM %s",
					this.selectedEgm.getEgmId());
		}
		catch (Exception e1)
		{
			// A failed send clears the flag at once, so the worker moves to the next record;
			// lastVerificationId keeps the unused id.
			showEgmVerificationResult(false);
			UserLogFacade.errorf("Exception while sending the command get.doVerification %s", e1.getMessage());
		}
	}

	/**
	 * Starts a worker for the given records unless there is no EGM or a verification is already in
	 * flight, and only when the EGM owns at least one GAT device. Any earlier worker is told to
	 * stop before the new one starts, and the new worker keeps its own copy of the list.
	 */
	protected void performDoVerificationProcess(final List<VerifyComponentRecord> verifyRecords)
	{
		if (this.selectedEgm != null && !this.verificationProcessing)
		{
			Collection<GATDevice> gatDevices = this.selectedEgm.getAllOwnedDevices(GATDevice.class);
			if (gatDevices.isEmpty())
			{
				DialogFacade.showInformational(this, this.selectedEgm.getEgmId().toDisplayable()
						+ " has no host owned GAT device.",
						"No Host Owned GAT Device");
				UserLogFacade.warnf("%s has no host owned GAT device", this.selectedEgm.getEgmId());
				return;
			}
			UserLogFacade.infof("Starting %s GAT Verification Process.", this.selectedEgm.getEgmId());
			stopVerificationProcessThread();
			this.processThread = new ProcessDoVerificationThread(verifyRecords);
			ThreadManagerUtil.newInstance(this.processThread, false).start();
		}
	}

	/**
	 * Marks each acknowledged component's record addable and enables the positive button;
	 * unmatched ids are skipped. The legend counts are refreshed by the showEgmVerificationResult
	 * call that follows in post.
	 */
	protected void update(final GatVerificationResultAck gatVerificationResultAck)
	{
		for (GatComponentAck componentAck : gatVerificationResultAck.getComponents())
		{
			VerifyComponentRecord record = getVerifyRecord(componentAck.getComponentId(),
					gatVerificationResultAck.getVerificationId());
			if (record != null)
			{
				record.setCanAdd(true);
				this.dialogControlCallback.setPositiveButtonState(true);
			}
		}
	}

	/**
	 * Copies the state, GAT exec and verify result from each component result onto the matching
	 * record and marks it addable, then refreshes the whole table.
	 */
	protected void update(final GatVerificationResultInterface gatVerificationResult)
	{
		for (GatComponentResult result : gatVerificationResult.getComponentResults())
		{
			VerifyComponentRecord record = getVerifyRecord(result.getComponentId(),
					gatVerificationResult.getVerificationId());
			if (record != null)
			{
				record.setVerifyState(result.getVerifyState());
				record.setGatExec(result.getGATExec());
				record.setVerifyResult(result.getVerifyResult());
				record.setCanAdd(true);
				this.dialogControlCallback.setPositiveButtonState(true);
			}
		}
		this.table.fireUpdate();
	}

	/**
	 * Progress update: only the verify state changes, and column 8's text color shows it.
	 */
	protected void update(final GatVerificationStatusInterface gatVerificationStatus)
	{
		for (GatComponentStatus componentStatus : gatVerificationStatus.getComponentStatuses())
		{
			VerifyComponentRecord record = getVerifyRecord(componentStatus.getComponentId(),
					gatVerificationStatus.getVerificationId());
			if (record != null)
			{
				record.setVerifyState(componentStatus.getVerifyState());
			}
		}
		this.table.fireUpdate();
	}

	private GatComponentAlgorithmDigestRecord getGatComponentAlgorithmDigestRecord(final String componentId,
			final GATComponentType componentType, final G2sHashAlgorithm algorithmType)
	{
		// Returns null when no digest was given or the digest has no record for this id and type.
		if (this.selectedGatComponentDigest != null)
		{
			GatComponentDigestRecord componentDigestRecord = this.selectedGatComponentDigest
					.getGatComponentDigestRecord(componentId, componentType);
			if (componentDigestRecord != null)
			{
				return componentDigestRecord.getAlgorithm(algorithmType);
			}
		}
		return null;
	}

	/**
	 * Returns the first row in the filtered list whose id matches ignoring case and whose stamped
	 * verification id matches. It returns null if none match, for example when a component list
	 * reply rebuilt the records during a verification.
	 */
	private VerifyComponentRecord getVerifyRecord(final String componentId, final long verificationId)
	{
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (record.getComponentId().equalsIgnoreCase(componentId)
					&& record.getVerificationId() == verificationId)
			{
				return record;
			}
		}
		return null;
	}

	/**
	 * Builds the editor area, the table and the status strip. Both lists must exist before the
	 * table is built over lsVerifyRecords, and the selection listener reloads the editors on every
	 * selection change.
	 */
	private void initComponents()
	{
		setLayout(new BorderLayout(5, 5));
		JLabel jlblTitle = new JLabel("Verify EGM " + this.selectedEgm.getEgmId() + " Components", JLabel.CENTER);
		jlblTitle.setFont(FontFacade.BIG_BOLD);
		jlblTitle.setForeground(Color.BLUE);
		jlblTitle.setPreferredSize(new Dimension(10, 35));
		this.jbutEdit = ButtonFacade
				.getStockJideButtonById(138, this, "Edit", "Edit Algorithm Record");
		this.jbutEdit.setFocusable(false);
		this.jbutDoVerification = ButtonFacade.getStockButtonById(227, this,
				"GAT doVerification",
				"GAT Do Verification");
		this.jbutDoVerification.setEnabled(false);
		this.jbutDoVerification.setFocusable(false);
		this.jbutAutomateDoVerification = ButtonFacade.getStockButtonById(
				211, this,
				"Automate GAT doVerification",
				"Automate GAT doVerification");
		this.jbutAutomateDoVerification.setFocusable(false);
		this.jcbIncludeVerified = new JCheckBox("Show Verified", true);
		this.jcbIncludeVerified.setFocusable(false);
		this.jcbIncludeVerified.addActionListener(this);
		this.jtxtG2sSalt = new JLabel();
		this.jtxtG2sSalt.setEnabled(false);
		this.jtxtSeed = new LongTextField();
		this.jtxtSeed.setEnabled(false);
		this.jtxtSeed.addKeyListener(this);
		this.jtxtSalt = new JTextField();
		this.jtxtSalt.setEnabled(false);
		this.jtxtSalt.addKeyListener(this);
		// The start offset ranges from 0 and the end offset from -1, both up to Long.MAX_VALUE in
		// steps of 1; loadSelectedRecord resets them to these lower bounds.
		this.nlsStartOffset = new NumericLongSpinner(0l, 0l, Long.MAX_VALUE, 1l);
		this.nlsStartOffset.setEnabled(false);
		this.nlsStartOffset.addChangeListener(this);
		this.nlsEndOffset = new NumericLongSpinner(-1l, -1l, Long.MAX_VALUE, 1l);
		this.nlsEndOffset.setEnabled(false);
		this.nlsEndOffset.addChangeListener(this);
		this.jcbInHex = new JCheckBox("In Hex", ConfigOptions.getConfig().isSaltInHex());
		this.jcbInHex.addActionListener(this);
		this.jcbInHex.setRequestFocusEnabled(false);
		this.jcbInHex.setFocusable(false);
		JLabel jlblG2sSaltInfo = new JLabel("G2S Salt value (in base64binary) is sent to the EGM", JLabel.CENTER);
		jlblG2sSaltInfo.setFont(FontFacade.SMALL_ITALIC);
		jlblG2sSaltInfo.setForeground(Color.RED);
		JPanel jpnlEditor1 = LayoutHelper.placeInHorizontalGrid(5, 5,
				LayoutHelper.labelComponent("Seed", this.jtxtSeed, FontFacade.STANDARD, Color.BLUE, 80),
				LayoutHelper
						.labelComponent("Salt",
								LayoutHelper.pinToCenterAndEast(this.jtxtSalt, this.jcbInHex, 2, 2),
								FontFacade.STANDARD, Color.BLUE, 60));
		JPanel jpnlEditor2 = LayoutHelper.placeInHorizontalGrid(5, 5,
				LayoutHelper.labelComponent("Start Offset", this.nlsStartOffset, FontFacade.STANDARD, Color.BLUE, 80),
				LayoutHelper.labelComponent("G2S Salt", new SimpleScrollPane(this.jtxtG2sSalt), FontFacade.STANDARD,
						Color.BLUE, 60));
		JPanel jpnlEditor3 = LayoutHelper.placeInHorizontalGrid(5, 5,
				LayoutHelper.labelComponent("End Offset", this.nlsEndOffset, FontFacade.STANDARD, Color.BLUE, 80),
				jlblG2sSaltInfo);
		JPanel jpnlEditor = LayoutHelper.pinToCenterAndEast(LayoutHelper.placeInVerticalGrid(
				jpnlEditor1, jpnlEditor2, jpnlEditor3),
				LayoutHelper.pinToCenterAndSouth(this.jbutDoVerification, this.jcbIncludeVerified), 5, 5);

		this.lsMasterVerifyRecords = new ArrayList<>();
		this.lsVerifyRecords = new ArrayList<>();
		this.table = new GenericFilterEntryTable<VerifyComponentRecord>(VerifyComponentRecord.class,
				this.lsVerifyRecords, new int[]
				{ 0, 1, 2, 3 }, "*", false);
		this.table.getTable().setCellStyleProvider(new GatVerifyCellStyleProvider());
		this.table.allowMultiRowSelection();
		this.table.getTable().getSelectionModel().addListSelectionListener(e -> loadSelectedRecord());
		this.table.setMouseListener(this);
		this.jlblBgVerified = new JLabel("Verified", JLabel.CENTER);
		this.jlblBgVerified.setOpaque(true);
		this.jlblBgVerified.setBackground(COLOR_UNIDENTIFIED);
		this.jlblBgUnVerified = new JLabel("Unverified", JLabel.CENTER);
		this.jlblBgUnVerified.setOpaque(true);
		this.jlblBgUnVerified.setBackground(Color.WHITE);
		this.jlblBgCanAdd = new JLabel("Can Add", JLabel.CENTER);
		this.jlblBgCanAdd.setOpaque(true);
		this.jlblBgCanAdd.setBackground(COLOR_IDENTIFIED);
		this.jpbStatus = new JProgressBar(0, 100);
		this.jpbStatus.setStringPainted(true);
		this.jpbStatus.setString("Processing...");
		this.jpbStatus.setIndeterminate(true);
		this.jlblStatusResult = new JLabel("Select an Unverified record", JLabel.CENTER);
		this.jlblStatusResult.setFont(FontFacade.STANDARD_BOLD);
		// The status area swaps, by card name, between the message label and an indeterminate
		// progress bar; showEgmVerificationResult picks the card.
		this.jpnlStatusResult = new JPanel(new CardLayout());
		this.jpnlStatusResult.add(this.jlblStatusResult, "EMPTY");
		this.jpnlStatusResult.add(this.jpbStatus, "PROCESSING");
		JPanel jpnlSouth = LayoutHelper
				.pinToTheWestAndCenterAndEast(LayoutHelper
						.placeInHorizontalGrid(5, 5, this.jlblBgVerified, this.jlblBgUnVerified, this.jlblBgCanAdd),
						this.jpnlStatusResult, this.jbutAutomateDoVerification, 5, 5);
		jpnlSouth.setBorder(new EmptyBorder(5, 5, 5, 5));

		add(LayoutHelper.pinToTheNorthAndCenter(jlblTitle, jpnlEditor), BorderLayout.NORTH);
		add(this.table);
		add(jpnlSouth, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(750, 400));
	}

	/**
	 * Returns true as soon as one selected row is unverified.
	 */
	private boolean isUnverifiedRecordsInSelection()
	{
		for (Object b : this.table.getSelectedObjects())
		{
			// Confirm if the selection has un-verified records
			VerifyComponentRecord cRecord = (VerifyComponentRecord) b;
			if (!cRecord.isVerified())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Queues each listed row that is neither verified nor already addable, so rows that got a
	 * reply in this session are not resent.
	 */
	private void processAutomateDoVerification()
	{
		List<VerifyComponentRecord> autoVerifyRecords = new ArrayList<>();
		for (VerifyComponentRecord record : this.lsVerifyRecords)
		{
			if (!record.isVerified() && !record.canAdd())
			{
				autoVerifyRecords.add(record);
			}
		}
		if (autoVerifyRecords.isEmpty())
		{
			this.jlblStatusResult.setText("There are no Unverified records to automate");
			return;
		}
		performDoVerificationProcess(autoVerifyRecords);
	}

	/**
	 * Asks the EGM for its component list. Nothing is sent when there is no EGM, and a message is
	 * shown instead when the EGM has no GAT device for the configured host. Unlike
	 * performDoVerification, the default send parameters here also carry the configured timeout. A
	 * failed send is only logged.
	 */
	private void requestGatComponentList()
	{
		if (this.selectedEgm != null)
		{
			DataModelManagerConfig dataModel = DataModelManagerConfig.getInstance();
			CommunicationsDevice commsDevice = this.selectedEgm.getCommsDevice();
			GsaSendParameters sendParameters =
					(commsDevice != null)
							? commsDevice.getEffectiveSendParameters()
							: // use the comms device options if it exists.
							new GsaSendParameters(dataModel.getTimeToLive(), ConfigOptions
									.getConfig()
									.getDefaultTimeout());
			// else use default from the envelope template
			GATDevice gatDevice = this.selectedEgm.getDevice(GATDevice.class, ConfigOptions.getConfig()
					.getHostId());
			if (gatDevice == null)
			{
				DialogFacade.showInformational(PnlVerifyComponents.this,
						this.selectedEgm.getEgmId().toDisplayable()
								+ " has no host owned GAT device.",
						"No Host Owned GAT Device");
				return;
			}
			try
			{
				UserLogFacade.infof("Sending gat.getComponentList command to EGM %s", this.selectedEgm
						.getEgmId());

				ApiManagerFactoryImpl
						.newInstance()
						.getAPIManager()
						.submitAsync(new GatGetComponentList(gatDevice), ConfigOptions.getConfig().getHostId(),
								this.selectedEgm.getEgmId(), "gat.componentList", sendParameters);

			}
			catch (Exception e1)
			{
				LoggerFacade.errorf(e1, "Exception while sending the command get.getComponentList %s", e1
						.getMessage());
			}
		}
	}

	/**
	 * Single switch for the waiting state. It sets the shared flag, clears the status text, picks
	 * the status card, toggles both verify buttons and refreshes the legend counts. Callers that
	 * show a message must set it after this call.
	 */
	private void showEgmVerificationResult(boolean processing)
	{
		this.verificationProcessing = processing;
		this.jlblStatusResult.setText("");
		CardLayout cl = (CardLayout) this.jpnlStatusResult.getLayout();
		cl.show(this.jpnlStatusResult, processing ? "PROCESSING" : "EMPTY");
		this.jbutDoVerification.setEnabled(!processing);
		this.jbutAutomateDoVerification.setEnabled(!processing);
		updateCounts();
	}

	private void updateCounts()
	{
		this.jlblBgVerified.setText("Verified [" + getVerifiedRecordsCount() + "]");
		this.jlblBgUnVerified.setText("Unverified [" + getUnverifiedAddRecordsCount() + "]");
		this.jlblBgCanAdd.setText("Can Add [" + getCanAddRecordsCount() + "]");
	}

	private void updateMasterVerifyRecords()
	{
		// Builds one record per component and algorithm; for example, two components with three
		// algorithms each give six records. A digest match marks the record verified and not
		// addable and copies the digest's state and values. Other records get random verification
		// values.
		this.lsMasterVerifyRecords.clear();
		for (G2sGatComponentOutbound component : this.lsEgmComponents)
		{
			for (G2sGatComponentOutbound.GatAlgorithm algorithm : component.getAlgorithms())
			{
				VerifyComponentRecord record = new VerifyComponentRecord(component.getComponentId(),
						component.getComponentType(), component.getDescription(), component.getSize());
				record.update(algorithm);
				GatComponentAlgorithmDigestRecord digestAlgorithmRecord = getGatComponentAlgorithmDigestRecord(
						component.getComponentId(), component.getComponentType(), algorithm.getAlgorithmType());
				if (digestAlgorithmRecord != null)
				{
					record.setCanAdd(false);
					record.setVerified(true);
					record.setVerifyState(digestAlgorithmRecord.getVerifyState());
					record.update(digestAlgorithmRecord);
				}
				else
				{
					// Assign some verification parameters like Seed, Salt
					record.assignRandomVerificationValues();
				}
				this.lsMasterVerifyRecords.add(record);
			}
		}
		updateVerifyRecords();
	}

	private void updateSaltValue()
	{
		// The salt text goes through encodeHex when In Hex is checked and through encode
		// otherwise. The base64 text is shown in the G2S Salt label and decoded back into the
		// record's salt. Empty text or a failed conversion leaves the record's salt as it was.
		if (this.selectedRecord != null && !this.jtxtSalt.getText().isEmpty())
		{
			try
			{
				this.jtxtG2sSalt
						.setText(this.jcbInHex.isSelected() ? BASE64Util.encodeHex(this.jtxtSalt.getText())
								: BASE64Util.encode(this.jtxtSalt.getText()));
				this.selectedRecord.setSalt(new G2sSalt(BASE64Util.decode(this.jtxtG2sSalt.getText())));
				this.table.getTableModel().fireTableRowsUpdated(this.selectedIndex, this.selectedIndex);
			}
			catch (Exception exp)
			{
				LoggerFacade.errorf("Exception: %s while converting Salt %s value", exp.getMessage(),
						this.jtxtSalt.getText());
			}
		}
	}

	private void updateVerifyRecords()
	{
		// The filtered list is cleared and refilled rather than replaced, so the list object
		// handed to the table in initComponents stays the one being filled.
		this.lsVerifyRecords.clear();
		for (VerifyComponentRecord record : this.lsMasterVerifyRecords)
		{
			if (record.isVerified() && !this.jcbIncludeVerified.isSelected())
			{
				continue;
			}
			this.lsVerifyRecords.add(record);
		}
		this.table.fireUpdate();
	}
}
