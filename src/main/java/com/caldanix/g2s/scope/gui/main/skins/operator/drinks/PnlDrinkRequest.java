/*
 * Shows one cocktail request at a time on a two-card deck: a request card and a delivery summary
 * card. cocktailRequestHasCome shows the request card, calls raise, stores the EGM and transaction
 * ids, and starts a one-second Swing timer that counts up in a label. The card's button calls
 * fireCocktailIsOnTheWay with the stored ids, which disables the button and notifies the
 * PlayerDemoServiceApi. Cancellation stops the timer and calls dim. Delivery stops the timer,
 * fills in and shows the summary card, and calls dim 30 seconds later from a background thread.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator.drinks;

import com.caldanix.common.gui.borders.DropShadowBorder;
import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.common.gui.panel.PnlCardSwitcher;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceListener;
import com.caldanix.gsa.common.gui.common.CocktailListFacade;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

public final class PnlDrinkRequest extends JXPanel implements ActionListener,
		DrinkRequestCallback {

	/**
	 * Matches DIM_TO, so the panel starts at the same faded level that dim returns it to after a
	 * request ends.
	 */
	private static final float ALPHA = 0.15f;
	private static final DropShadowBorder DEFAULT_BORDER = new DropShadowBorder(
			10, true, true);
	/**
	 * The timer fires every 1000 ms, so drinkDuration counts elapsed seconds.
	 */
	private static final int DELAY = 1000;
	/**
	 * A new request calls raise from 0.15 to 1.0 in steps of 0.1, and a cancellation calls dim
	 * with the same values in reverse.
	 */
	private static final float DIM_FROM = 1.0f;
	private static final float DIM_INCREMENT = 0.1f;
	private static final float DIM_TO = 0.15f;

	/**
	 * This also refers to the delivery notification summary time
	 */
	private static final int DRINK_TIME_DISPLAY = 30000;
	private static final long serialVersionUID = 1L;

	private JLabel cocktailImage;

	private Timer counter;

	/**
	 * Set by cocktailRequestHasCome and read by actionPerformed. The button stays disabled until
	 * the first request, so these are not sent before they are set.
	 */
	private EgmId currentEgmId;
	private long currentTransactionId;
	/**
	 * Cards are keyed by the class names of the two inner card types, and viewCard uses the same
	 * keys.
	 */
	private PnlCardSwitcher deck;
	private JLabel drinkDuration;
	private JLabel drinkNotification;

	private JLabel drinkRequest;
	private JButton jbInProgress;
	private PnlDrinkSummaryCard summaryCard;

	public PnlDrinkRequest() {
		initComponents();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matches the action command that PnlDrinkRequestCard sets on its button. Any other
		// command is ignored.
		if (e.getActionCommand().equalsIgnoreCase("DRINK_ON_THE_WAY")) {
			fireCocktailIsOnTheWay(currentEgmId, currentTransactionId);
		}
	}

	@Override
	public void cocktailCanceled(final EgmId egmId, final long transactionId) {
		drinkNotification.setText("Cocktail request has been canceled.");
		// The request line is reused to show when the cancellation happened.
		drinkRequest.setText(DateUtil.format());
		// The timer exists only after the first request, so a cancellation that comes earlier
		// finds null here.
		if (null != counter) {
			counter.stop();
		}
		jbInProgress.setEnabled(false);
		dim(DIM_FROM, DIM_TO, DIM_INCREMENT);
	}

	@Override
	public void cocktailHasBeenDelivered(PlayerDemoServiceListener.CocktailManagerStats stats) {
		drinkNotification.setText("Drink has been delivered.");
		drinkRequest.setText(DateUtil.format());
		if (null != counter) {
			counter.stop();
		}
		jbInProgress.setEnabled(false);
		// The summary is filled in before the card switch, so the card never shows empty values.
		summaryCard.setSummaryValues(stats);
		deck.viewCard(PnlDrinkSummaryCard.class.getName());
		// Sleeping 30 seconds (DRINK_TIME_DISPLAY) on a separate thread keeps the Swing event
		// thread free while the summary is shown. dim is then called from that thread.
		ThreadManagerUtil.newInstance(new ShortRunningThread() {
			@Override
			public void execute() {
				ThreadUtil.sleep(DRINK_TIME_DISPLAY);
				PnlDrinkRequest.this.dim();
			}
		}).start();
	}

	@Override
	public void cocktailRequestHasCome(final EgmId egmId,
			final long transactionId, final String fullName,
			final String preferredName, final String cockTail) {
		// The request card may be hidden behind a previous delivery summary, so it is brought to
		// the front first.
		deck.viewCard(PnlDrinkRequestCard.class.getName());
		raise(DIM_TO, DIM_FROM, DIM_INCREMENT);
		currentEgmId = egmId;
		currentTransactionId = transactionId;

		// Looks up the cocktail by the requested name to get its display name and image.
		CocktailListFacade.Cocktail theCocktail = CocktailListFacade
				.getByName(cockTail);

		drinkNotification.setText(fullName + " is requesting a drink.");
		drinkRequest.setText(preferredName + " would like a "
				+ theCocktail.getCocktailName());
		// The label itself holds the count. Each tick parses it and adds one, so "0" becomes "3"
		// after three seconds.
		drinkDuration.setText("0");

		cocktailImage.setIcon(theCocktail.getCocktailImage());

		// Re-enabled for each new request after being disabled by the previous delivery,
		// cancellation or on-the-way press.
		jbInProgress.setEnabled(true);

		// a previous request's timer would otherwise keep counting
		if (null != counter) {
			counter.stop();
		}
		counter = new Timer(DELAY, e -> {
			// Swing runs this on the event thread. Empty text counts as 0 so that parseInt is
			// never given an empty string.
			final int current = getDrinkDuration().getText().length() == 0 ? 0
					: Integer.parseInt(getDrinkDuration().getText());
			getDrinkDuration().setText("" + (current + 1));
		});
		counter.start();
	}

	@Override
	public void fireCocktailIsOnTheWay(final EgmId egmId,
			final long transactionId) {
		drinkNotification.setText("Drink is on the way.");
		// Disabling the button lets the notification go out once per request, until the next
		// request enables it again.
		jbInProgress.setEnabled(false);

		UberOptional<PlayerDemoServiceApi> api = PlatformServicesManagerFactoryImpl
				.newInstance().getInstance()
				.waitForServiceApi(PlayerDemoServiceApi.class);
		// If no service is found, the label still reads "Drink is on the way." but no notification
		// is sent.
		if (api.isPresent()) {
			api.get().cocktailIsOnTheWay(egmId, transactionId);
		}
	}

	/**
	 * @return the cocktailImage
	 */
	JLabel getCocktailImage() {
		return cocktailImage;
	}

	/**
	 * @return the drinkDuration
	 */
	JLabel getDrinkDuration() {
		return drinkDuration;
	}

	/**
	 * @return the drinkNotification
	 */
	JLabel getDrinkNotification() {
		return drinkNotification;
	}

	/**
	 * @return the drinkRequest
	 */
	JLabel getDrinkRequest() {
		return drinkRequest;
	}

	/**
	 * @return the jbInProgress
	 */
	JButton getJbInProgress() {
		return jbInProgress;
	}

	/**
	 * @param cocktailImage
	 *            the cocktailImage to set
	 */
	void setCocktailImage(final JLabel cocktailImage) {
		// These setters are how PnlDrinkRequestCard stores its labels and button in this outer
		// panel. The callback methods depend on them being set during construction.
		this.cocktailImage = cocktailImage;
	}

	/**
	 * @param drinkDuration
	 *            the drinkDuration to set
	 */
	void setDrinkDuration(final JLabel drinkDuration) {
		this.drinkDuration = drinkDuration;
	}

	/**
	 * @param drinkNotification
	 *            the drinkNotification to set
	 */
	void setDrinkNotification(final JLabel drinkNotification) {
		this.drinkNotification = drinkNotification;
	}

	/**
	 * @param drinkRequest
	 *            the drinkRequest to set
	 */
	void setDrinkRequest(final JLabel drinkRequest) {
		this.drinkRequest = drinkRequest;
	}

	/**
	 * @param jbInProgress
	 *            the jbInProgress to set
	 */
	void setJbInProgress(final JButton jbInProgress) {
		this.jbInProgress = jbInProgress;
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(DEFAULT_BORDER);
		deck = new PnlCardSwitcher();
		// The request card is created first because its initComponents fills the label and button
		// fields that the callbacks use.
		deck.addCard(PnlDrinkRequestCard.class.getName(),
				new PnlDrinkRequestCard());

		summaryCard = new PnlDrinkSummaryCard();
		deck.addCard(PnlDrinkSummaryCard.class.getName(), summaryCard);

		add(deck, BorderLayout.CENTER);
		// The panel starts faded until a request arrives.
		setAlpha(ALPHA);
	}

	public class PnlDrinkRequestCard extends JXPanel {
		private static final long serialVersionUID = 1L;
		private final Dimension preferredSize = new Dimension(300, 130);

		PnlDrinkRequestCard() {
			initComponents();
		}

		private void initComponents() {
			setLayout(new BorderLayout());
			// Each component is stored in the outer panel through its setter and then read back
			// through a getter when laid out.
			setDrinkNotification(FormattedLabel.getFormattedNameLabelCenter(
					"", "", ColorPalette.DARK_BLUE, FontFacade.SIZE_15));
			setDrinkRequest(FormattedLabel.getFormattedNameLabelCenter("", "",
					ColorPalette.DARK_BLUE, FontFacade.SIZE_15));
			setDrinkDuration(FormattedLabel.getFormattedNameLabelCenter("", "",
					Color.BLACK, FontFacade.FIXED_LINE_NUMBERING_15));
			setJbInProgress(new JButton());
			getJbInProgress().setIcon(
					CaldanixImageFactory
							.getProductionIcon("images/button_drinkReady_100.png"));
			getJbInProgress().setActionCommand("DRINK_ON_THE_WAY");
			// Button presses go to the outer panel's actionPerformed.
			getJbInProgress().addActionListener(PnlDrinkRequest.this);
			// Starts disabled, so there is nothing to mark as on the way before a request arrives.
			getJbInProgress().setEnabled(false);
			setCocktailImage(new JLabel(CaldanixImageFactory
					.getProductionIcon("images/cocktails-banner.jpg")));
			add(LayoutHelper.placeInVerticalGrid(
					new Component[] { getDrinkNotification(),
							getDrinkRequest(), getDrinkDuration() }),
					BorderLayout.NORTH);
			add(getJbInProgress(), BorderLayout.CENTER);
			add(getCocktailImage(), BorderLayout.WEST);
			setPreferredSize(preferredSize);
		}
	}

	public class PnlDrinkSummaryCard extends JXPanel {

		private final static String SECONDS = " sec(s)";
		private static final long serialVersionUID = 1L;
		private JLabel timeToDeliver;

		private JLabel timeToPrepare;

		private JLabel totalWaitTime;

		PnlDrinkSummaryCard() {
			initComponents();
		}

		void setSummaryValues(final PlayerDemoServiceListener.CocktailManagerStats stats) {
			// Integer division by 1000 drops any fraction, so a value of 4500 is shown as "4
			// sec(s)".
			timeToPrepare.setText((stats.getTimeToPrepare() / 1000 + SECONDS));
			timeToDeliver.setText((stats.getTimeToDeliver() / 1000 + SECONDS));
			totalWaitTime.setText((stats.getTotalWaitTIme() / 1000 + SECONDS));
		}

		@Deprecated
		void setSummaryValues(final long deliveryTime,
				final long drinksDelivered, final long averageDeliveryTime) {
			// This overload shows the raw drinksDelivered count in the prepare label, without the
			// seconds suffix.
			timeToPrepare.setText("" + drinksDelivered);
			timeToDeliver.setText((deliveryTime / 1000 + SECONDS));
			totalWaitTime.setText((averageDeliveryTime / 1000 + SECONDS));
		}

		private void initComponents() {
			setLayout(new BorderLayout());
			setBorder(new TitledBorder("Drink Delivery Summary"));
			timeToPrepare = FormattedLabel.getFormattedNameLabel(
					"Time To Prepare : ", "", FontFacade.SIZE_15, Color.BLUE);
			timeToDeliver = FormattedLabel.getFormattedNameLabel(
					"Time To Deliver : ", "", FontFacade.SIZE_15, Color.BLUE);
			totalWaitTime = FormattedLabel.getFormattedNameLabel(
					"Total Wait Time : ", "", FontFacade.SIZE_15, Color.BLUE);
			// The three labels are stacked in one LabeledControlPanel that fills the card.
			LabeledControlPanel lcp = new LabeledControlPanel(
					FontFacade.SIZE_15, Color.BLUE, new Component[] {
							timeToPrepare, timeToDeliver, totalWaitTime });
			add(lcp, BorderLayout.CENTER);
		}
	}
}
