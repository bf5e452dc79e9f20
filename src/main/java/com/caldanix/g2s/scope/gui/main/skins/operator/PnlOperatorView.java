package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.jidesoft.dialog.BannerPanel;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.dialogs.simple.DlgSimple;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.PnlCardSwitcher;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.scope.gui.main.skins.operator.autoenroll.PnlAutoEnrollConfiguration;
import com.caldanix.g2s.scope.gui.main.skins.operator.bonus.PnlBonusConfiguration;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.AutoPlayerEnrollmentConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.BonusingConfig;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * The Class PnlOperatorView is the main class for the Operator Host application GUI.  It displays the list of currently
 * connected EGM's, as well as provides one panel per EGM with the EGM status information to be displayed to the user.
 *
 * This class also provides hooks for the user to configure the auto enrollment of players and the bonusing.
 */
public final class PnlOperatorView extends JPanel implements ActionListener, SmartHostPlatformListener, PlayerDemoServiceListener {

    // Constants:  Various constants for the operator view

    /** The Constant BUTTON_BONUS so we can identify the button click event later. */
    private static final String BUTTON_BONUS = "164";

    /** The Constant DEFAULT_PREFERRED_SIZE. */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(80, 100);

    /** The Constant DELTA for sizing the dialog box for configuring the auto enrollment and bonusing info. */
    private static final double DELTA = .8;

    /** The Constant FONT_SIZE. */
    private static final int FONT_SIZE = 11;

    /** The Constant GRADIENT_COLOR1. */
    private static final Color GRADIENT_COLOR1 = Color.WHITE;

    /** The Constant GRADIENT_COLOR2. */
    private static final Color GRADIENT_COLOR2 = new Color(0, 0, 128);

    /** The Constant INITIAL_HEIGHT1 used to set the size of the dialog for the auto enrollment configuration. */
    private static final int INITIAL_HEIGHT1 = 200;

    /** The Constant INITIAL_HEIGHT2 used to set the size of the dialog for the bonusing configuration. */
    private static final int INITIAL_HEIGHT2 = 375;

    /**  The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    // Instance data:

    /** The api to the player demo server. */
    private final PlayerDemoServiceApi api;

    /** The list of connected egm's.  */
    private JList<ConnectedEgm> connectedEgms;

    /** The player of the current session on each EGM, keyed by EGM ID. */
    private final Map<String, PlayerInfo> sessionPlayers = new ConcurrentHashMap<>();

    /** The current rating record of each EGM, keyed by EGM ID. */
    private final Map<String, RatingRecord> ratingRecords = new ConcurrentHashMap<>();

    /** The egm cards.  This is a card switcher panel indexed by EGM ID for each connected EGM. */
    private PnlCardSwitcher egmCards;

    /** The model used for the list selection box storing the collected EGM's. */
    private SortedDefaultListModel model;

    /**
     * Instantiates a new PnlOperatorView object.
     */
    public PnlOperatorView() {
    	// This view registers for platform events before its components and the api field exist,
    	// so an event delivered during construction would find them still null.
    	SmartHostPlatformSingleton.getInstance().addListener(this);
        initComponents();

        // Step 1: Get the PlayerDemoServiceApi.
        api = PlatformServicesManagerFactoryImpl.newInstance()
            .getInstance()
            .waitForServiceApi(PlayerDemoServiceApi.class)
            .get();
        // Step 2. Add myself as a listener to the PlayerDemoServiceApi.
        api.addListener(this);

    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // "163" is the action command set on the auto enroll button in initComponents. The two
        // strings must match for the click to reach this branch.
        if (e.getActionCommand().equalsIgnoreCase("163")) {
            // The editor is pre-filled from the service's current settings, so Cancel leaves them
            // unchanged.
            final PnlAutoEnrollConfiguration editor =
                new PnlAutoEnrollConfiguration(api.isAutoPlayerEnrollmentEnabled(), api.getAutoPlayerEnrollmentConfig().getHotLevel(), api
                    .getAutoPlayerEnrollmentConfig().getPrompt());
            final DlgSimple dlg = new DlgSimple(editor, null, "Apply", "Cancel");
            // The dialog width is 80% of this panel's current width. For example, a panel 1000
            // pixels wide gives a dialog 800 pixels wide.
            dlg.setInitialWidth((int) (getWidth() * DELTA));
            dlg.setInitialHieght(INITIAL_HEIGHT1);
            // The dialog is modal here: the code below reads its result only after loadAndGo
            // returns.
            dlg.loadAndGo(this);

            if (dlg.isResultPositive() && api != null) {
                final boolean autoEnrollenabled = editor.isAutoEntrollEnabled();
                final String autoEnrollText = editor.getAutoEnrollText();
                final int hotLevel = editor.getHotLevel();

                if (autoEnrollenabled) {

                    // The title is fixed, and only the hot level and prompt text come from the
                    // editor.
                    final AutoPlayerEnrollmentConfig config = new AutoPlayerEnrollmentConfig(hotLevel, "Title from GUI", autoEnrollText);
                    // Enrollment is enabled before the new config is set.
                    api.enableAutoPlayerEnrollment();
                    api.setAutoPlayerEnrollmentConfig(config);
                } else {
                    // When enrollment is disabled, the stored config is left as it is.
                    api.disableAutoPlayerEnrollment();
                }
            }
            return;
        }
        // BUTTON_BONUS is also the action command of the bonus button, so this branch runs only
        // for that button.
        if (e.getActionCommand().equalsIgnoreCase(BUTTON_BONUS)) {
            final PnlBonusConfiguration editor = new PnlBonusConfiguration(api.isBonusingEnabled(), api.getBonusingConfiguration());
            final DlgSimple dlg = new DlgSimple(editor, null, "Apply", "Cancel");
            dlg.setInitialWidth((int) (getWidth() * DELTA));
            dlg.setInitialHieght(INITIAL_HEIGHT2);
            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                // With bonusing off, the criteria and prize chosen in the editor are dropped.
                if (editor.isBonusActive()) {
                    final BonusingConfig config = new BonusingConfig(editor.getSelectedCriteria(), editor.getSelectedPrize());

                	api.enableBonusing();
                	api.setBonusingConfig(config);
                } else {
                	api.disableBonusing();
                }
            }
        }
    }


    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#changeTheme(com.caldanix.gsa.g2s.core.types.EgmId, java.lang.String, java.lang.String)
     */
    public void changeTheme(final EgmId egmId, final String oldThemeId, final String newThemeId) {
        // Not used by this view.

    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#cocktailCanceled(com.caldanix.gsa.g2s.core.types.EgmId, long)
     */
    public void cocktailCanceled(final EgmId egmId, final long transactionId) {
    	getEgmDetailControl(egmId).getDrinkControl().cocktailCanceled(egmId, transactionId);

    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#cocktailHasBeenDelivered(com.caldanix.gsa.g2s.core.types.EgmId, long, java.lang.String, com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener.CocktailManagerStats)
     */
    public void cocktailHasBeenDelivered(final EgmId egmId, final long transactionId, final String cocktail, final CocktailManagerStats stats) {
    	getEgmDetailControl(egmId).getDrinkControl().cocktailHasBeenDelivered(stats);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#cocktailHasBeenOrdered(com.caldanix.gsa.g2s.core.types.EgmId, long, java.lang.String)
     */
    public void cocktailHasBeenOrdered(final EgmId egmId, final long transactionId, final String cocktail) {
    	// This uses the player whose session is running on this EGM.
    	final PlayerInfo player = sessionPlayers.get(egmId.getEgmId());
    	getEgmDetailControl(egmId).getDrinkControl().cocktailRequestHasCome(
    			egmId,
    			transactionId,
    			player.getFullName(),
    			player.getPreferredName(),
    			cocktail
    			);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#playerSessionEnded(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener.PlayerInfo)
     */
    public void playerSessionEnded(final EgmId egmId, final PlayerInfo newPlayer) {
    	getEgmDetailControl(egmId).clearPlayerInformation("");
        getEgmDetailControl(egmId).getSessionDetails().getLastTheme().clear();
        getEgmDetailControl(egmId).getSessionDetails().getCurrentTheme().clear();
        getEgmDetailControl(egmId).getSessionDetails().getSessionTotals().clear();
        // The player and rating record kept per EGM are cleared for this EGM only.
        sessionPlayers.remove(egmId.getEgmId());
        ratingRecords.remove(egmId.getEgmId());
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#playerSessionStarted(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener.PlayerInfo, java.lang.String)
     */
    public void playerSessionStarted(final EgmId egmId, final PlayerInfo newPlayer, final String startTime)  {

        // The player is stored before the panel is updated, so a cocktail order that follows finds
        // the name.
        sessionPlayers.put(egmId.getEgmId(), newPlayer);
        getEgmDetailControl(egmId).getSessionDetails().getLastTheme().clear();
        getEgmDetailControl(egmId).getSessionDetails().getCurrentTheme().clear();
        getEgmDetailControl(egmId).getSessionDetails().getSessionTotals().clear();
        getEgmDetailControl(egmId).setPlayerInformation(newPlayer.getIdNumber(), newPlayer.getFullName(), newPlayer.isVip(), startTime);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener#post(com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener.SmartHostPlatformEvent)
     */
    public void post(final SmartHostPlatformEvent event) {
    	if (event instanceof EgmConnectedEvent) {
    		final EgmConnectedEvent ev = (EgmConnectedEvent) event;
    		// Any earlier entry for the same EGM is removed first, so a reconnect replaces its
    		// list item and detail card rather than adding a duplicate.
    		removeEgm(ev.getEgm());
    		final ConnectedEgm egm = new ConnectedEgm(ev.getEgm());
    		// A second ConnectedEgm is built for the list, so the list item and the object passed
    		// to the detail panel are separate instances.
    		model.addSorted(new ConnectedEgm(ev.getEgm()));
    		egmCards.addCard(egm.getEgmId(), new PnlBaseEgmDetails(egm));
    		// When nothing is selected, the first entry is selected. This makes the list selection
    		// listener bring an EGM card to the front in place of the "NO_EGM" card.
    		if (connectedEgms.getSelectedIndex() == -1) {
    			connectedEgms.setSelectedIndex(0);
    		}
            // Let the player demo service know about the connected EGM.
            api.egmHasConnected(ev.getEgm().getEgmId());
		}
		// A disconnect ends the session and clears the EGM's card before the card is removed, so
		// playerSessionEnded and clearEgmAndDisable still find the card by its ID.
		if (event instanceof EgmDisconnectedEvent) {
            // A null player is passed, and playerSessionEnded does not read that argument.
            playerSessionEnded(((EgmDisconnectedEvent) event).getEgm().getEgmId(), null);
			getEgmDetailControl(((EgmDisconnectedEvent) event).getEgm().getEgmId()).clearEgmAndDisable();
			removeEgm(((EgmDisconnectedEvent) event).getEgm());
		}
	}
    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#postInstantMessageFromEgm(com.caldanix.gsa.g2s.core.types.EgmId, java.lang.String)
     */
    public void postInstantMessageFromEgm(final EgmId egmId, final String message) {

        getEgmDetailControl(egmId).postInstantMessageFromEgm(message);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#questionsAnswered(com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers)
     */
    public void questionsAnswered(final Answers answers) {

        getEgmDetailControl(answers.getEgmId()).getInteractionControl().setInteractiveText(answers.getQuestion1(), answers.getAnswer1());
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#questionsCanceledByUser(com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers)
     */
    public void questionsCanceledByUser(final Answers answers) {

        getEgmDetailControl(answers.getEgmId()).getInteractionControl().setInteractiveText(
            "Player declined to answer question '" + answers.getQuestion1() + "'",
            "");
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#questionsTimedOut(com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Answers)
     */
    public void questionsTimedOut(final Answers answers) {

        getEgmDetailControl(answers.getEgmId()).getInteractionControl().setInteractiveText(
            "Player did not answer the question '" + answers.getQuestion1() + "'",
            "");
    }
    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#reportMachineLocation(com.caldanix.gsa.g2s.core.types.EgmId, java.lang.String)
     */
    public void reportMachineLocation(final EgmId egmId, final String machineLocation)  {

    	getEgmDetailControl(egmId).setMachineLocation(machineLocation);

    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#reportMeters(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.gsa.g2s.core.types.G2sAmount)
     */
    public void reportMeters(final EgmId egmId, final G2sAmount meters) {
        getEgmDetailControl(egmId).setMeters(meters);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#updateCurrentTheme(com.caldanix.gsa.g2s.core.types.EgmId, java.lang.String)
     */
    public void updateCurrentTheme(final EgmId egmId, final String timePlayed)  {

        getEgmDetailControl(egmId).getSessionDetails().getCurrentTheme().updateTimePlayed(timePlayed);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#updateRatingRecord(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.services.playerdemo.RatingRecord)
     */
    public void updateRatingRecord(final EgmId egmId, final RatingRecord ratingRecord) {
        // The previous record moves to the "last theme" panel only when the theme ID changes,
        // compared ignoring case. The first record of a session, when this EGM has no record yet,
        // fills only the current theme.
        final RatingRecord previousRecord = ratingRecords.get(egmId.getEgmId());
        if (previousRecord != null && !ratingRecord.getThemeId().equalsIgnoreCase(previousRecord.getThemeId())) {
            getEgmDetailControl(egmId).getSessionDetails().getLastTheme().raise();
            getEgmDetailControl(egmId).getSessionDetails().getLastTheme().setRatingRecord(previousRecord);
        }
        getEgmDetailControl(egmId).getSessionDetails().getCurrentTheme().raise();
        // The stored record must be updated only after the comparison above, since the old value
        // is the one shown as the last theme.
        ratingRecords.put(egmId.getEgmId(), ratingRecord);
        getEgmDetailControl(egmId).getSessionDetails().getCurrentTheme().setRatingRecord(ratingRecord);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#updateSessionDuration(com.caldanix.gsa.g2s.core.types.EgmId, java.lang.String)
     */
    public void updateSessionDuration(final EgmId egmId, final String sessionDuration) {
        getEgmDetailControl(egmId).getSessionDetails().getSessionTotals().setTimePlayed(sessionDuration);
    }

    /* (non-Javadoc)
     * @see com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener#updateSessionRecord(com.caldanix.gsa.g2s.core.types.EgmId, com.caldanix.g2s.smarthost.v1.services.playerdemo.SessionRecord)
     */
    public void updateSessionRecord(final EgmId egmId, final SessionRecord sessionRecord)   {
        getEgmDetailControl(egmId).getSessionDetails().raise();
        getEgmDetailControl(egmId).getSessionDetails().getSessionTotals().raise();
        getEgmDetailControl(egmId).getSessionDetails().getSessionTotals().setSessionRecord(sessionRecord);
    }

    /**
     * The card key is the string ID inside EgmId. This must match the key used by addCard and
     * removeCard.
     */
    protected PnlBaseEgmDetails getEgmDetailControl(final EgmId egmId) {
    	return (PnlBaseEgmDetails) egmCards.getCard(egmId.getEgmId());
	}

	JList<ConnectedEgm> getConnectedEgms() {
		return connectedEgms;
	}

	PnlCardSwitcher getEgmCards() {
		return egmCards;
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
		final BannerPanel headerPanel = new BannerPanel("Operator Host", "The Radical Blue operator host demonstration application.",
			CaldanixImageFactory.getProductionIcon("images/HeaderImage2.png"));
		headerPanel.setFont(new Font("Tahoma", Font.PLAIN, FONT_SIZE));
		headerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		headerPanel.setTitleIconLocation(SwingConstants.LEADING);
		headerPanel.setGradientPaint(GRADIENT_COLOR1, GRADIENT_COLOR2, false);
		model = new SortedDefaultListModel();
		connectedEgms = new JList<>(model);
		// A fixed preferred size keeps the west column narrow, 80 pixels wide.
		connectedEgms.setPreferredSize(DEFAULT_PREFERRED_SIZE);
		connectedEgms.setCellRenderer(new LocalCellRenderer());
		// The list selection switches the card area to the card keyed by that EGM's ID. A null
		// selection, which occurs while items are being removed, leaves the current card showing.
		connectedEgms.addListSelectionListener(e -> {
            final ConnectedEgm egm = getConnectedEgms().getSelectedValue();
            if (egm != null) {
                getEgmCards().viewCard(egm.getEgmId());
            }
        });
		final JButton autoEnroll = new JButton(CaldanixImageFactory.getProductionIcon("images/button_autoEnroll_100.png"));
        autoEnroll.addActionListener(this);
        // This value must equal the literal checked in actionPerformed.
        autoEnroll.setActionCommand("163");

        final JButton bonusSetup = new JButton(CaldanixImageFactory.getProductionIcon("images/button_bonusAward_100.png"));
        bonusSetup.addActionListener(this);
        bonusSetup.setActionCommand(BUTTON_BONUS);

		egmCards = new PnlCardSwitcher();
		// "NO_EGM" is the placeholder card shown before any EGM connects.
		egmCards.addCard("NO_EGM", new PnlNoEgmsConnected());
		egmCards.viewCard("NO_EGM");
		add(headerPanel, BorderLayout.NORTH);
		add(LayoutHelper.pinToCenterAndSouth(LayoutHelper.addTitledBorderTo("", connectedEgms), LayoutHelper.placeInVerticalGrid(autoEnroll, bonusSetup)), BorderLayout.WEST);
		add(egmCards, BorderLayout.CENTER);
	}

	/**
	 * Removes an egm from the list of active egm's.
	 *
	 * @param egm the egm
	 */
	private void removeEgm(final CoreSmartHostEgm egm) {
		// This iterates over a copy made by toArray, so removing an element inside the loop is
		// allowed. Matching uses equals on the wrapped EGM, and only the first match is removed.
		for (Object e : model.toArray()) {
			if (((ConnectedEgm) e).getEgm().equals(egm)) {
				model.removeElement(e);
				egmCards.removeCard(egm.getEgmId().getEgmId());
                // After a removal the first remaining EGM is selected. When the list becomes
                // empty, the last card shown stays in view.
                if (!model.isEmpty()) {
                    connectedEgms.setSelectedIndex(0);
                }
				return;
			}
		}
	}

	// Private inner classes

	/**
	 * Cell renderer for the list of connected EGM's, showing each EGM's icon with its EGM ID below it.
	 *
	 */
    private static class LocalCellRenderer extends DefaultListCellRenderer {

		/** The Constant LABEL_PREFERRED_SIZE. */
		private static final Dimension LABEL_PREFERRED_SIZE = new Dimension(-1, 105);

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new local cell renderer.
		 */
		LocalCellRenderer() {
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * javax.swing.DefaultListCellRenderer#getListCellRendererComponent(
		 * javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
        public Component getListCellRendererComponent(
            final JList<?> l, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			// The superclass call supplies the selection colours and focus border, and only the
			// icon, text and layout are replaced.
			final JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
			final ConnectedEgm egm = (ConnectedEgm) value;

			label.setIcon(egm.getDisplayIcon());
			label.setText(egm.getEgmId());
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setVerticalAlignment(SwingConstants.BOTTOM);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			// A width of -1 sets only the height, 105 pixels, which leaves room for the icon above
			// the ID text.
			label.setPreferredSize(LABEL_PREFERRED_SIZE);

			return label;
		}
	}


	/**
	 * The Class PnlNoEgmsConnected displays a panel, informing the user theat no egm's are currently connected.  It is the
	 * default view for the main panel area.
	 */
    private class PnlNoEgmsConnected extends JPanel {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new pnl no egms connected.
		 */
		PnlNoEgmsConnected() {
			setLayout(new BorderLayout());
			final JLabel label =
				FormattedLabel.getFormattedNameLabel("NO EGMS ARE CONNECTED", FontFacade.VERY_HUGE_BOLD, Color.blue);
			label.setVerticalAlignment(SwingConstants.CENTER);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			add(label, BorderLayout.CENTER);
		}
	}

	/**
	 * The Class SortedDefaultListModel is a DefaultListModel with a special method for adding elements sorted by the
	 * values' toString() method in alphabetical order.
	 */
    private class SortedDefaultListModel extends DefaultListModel<ConnectedEgm> {

		/** The Constant serialVersionUID. */
		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new sorted default list model.
		 */
		SortedDefaultListModel() {
		}

		/**
		 * Adds the sorted.
		 *
		 * @param obj
		 *            the obj
		 */
		public void addSorted(final ConnectedEgm obj) {
			int insertPos = 0;
			for (insertPos = 0; insertPos < size(); insertPos++) {
				if (get(insertPos).toString().compareToIgnoreCase(obj.toString()) > 0) {
					add(insertPos, obj);
					return;
				}
			}
			add(insertPos, obj);
		}
	}


}
