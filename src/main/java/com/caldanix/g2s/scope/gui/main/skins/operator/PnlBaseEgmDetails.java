/*
 * Shows one connected EGM: its id and location, cashable, promo and non-cash meters, a player
 * card, session details, a drink request control and a player interaction area. The panel starts
 * blank and dimmed and fades back up once an EGM is set; player info likewise raises or dims just
 * the player card. Its two buttons send a typed question to the EGM through the player demo
 * service or open a chat window. Incoming EGM messages share that chat: postInstantMessageFromEgm
 * feeds an open chat or asks launchIMWindow to open one, and an atomic pending flag lets only one
 * chat launch be queued at a time, cleared when that window closes.
 */
package com.caldanix.g2s.scope.gui.main.skins.operator;

import com.caldanix.common.gui.borders.DropShadowBorder;
import com.caldanix.common.gui.borders.GradientBorderPanel;
import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.FormattedLabel;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.simple.DlgSimple;
import com.caldanix.common.gui.images.CaldanixImageFactory;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.panel.JXPanel;
import com.caldanix.g2s.scope.gui.main.skins.operator.drinks.DrinkRequestCallback;
import com.caldanix.g2s.scope.gui.main.skins.operator.drinks.PnlDrinkRequest;
import com.caldanix.g2s.scope.gui.main.skins.operator.playercard.PnlPlayerCard;
import com.caldanix.g2s.scope.gui.main.skins.operator.question.PnlAskUserAQuestion;
import com.caldanix.g2s.scope.gui.main.skins.operator.question.PnlPlayerInteraction;
import com.caldanix.g2s.scope.gui.main.skins.operator.session.PnlSessionDetails;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.PlayerDemoServiceApi;
import com.caldanix.g2s.smarthost.v1.services.playerdemo.qanda.Questions;
import com.caldanix.gsa.common.gui.instantmessaging.PnlInstantMessageControl;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import uber.prime.threads.ShortRunningThread;

public final class PnlBaseEgmDetails extends JXPanel implements ActionListener {

    /**
     * Alpha values for dim and raise: 1.0 is fully shown, 0.15 is dimmed, and 0.1 is the step
     * passed with them.
     */
    private static final float            ALPHA1         = 1.0f;
    private static final float            ALPHA2         = 0.15f;
    /**
     * Stock button ids that actionPerformed matches against the click source.
     */
    private static final int              BUTTON_ASK_QUESTION = 165;
    private static final int              BUTTON_MATCH   = 167;
    private static final float            INCREMENT      = 0.1f;

    private static final long             serialVersionUID = 1L;

    /**
     * Set only by the constructor that takes an EGM; the no-argument constructor leaves it null,
     * and getApi then returns null.
     */
    private PlayerDemoServiceApi          api;
    private MeterDisplay                  cashMeter;
    private PnlDrinkRequest               drinkRequest;
    private ConnectedEgm                  egm;
    private JLabel                        egmId;
    /**
     * Non-null only while a chat window is up; volatile so a value written by the queued chat task
     * is seen by later reads in postInstantMessageFromEgm and launchIMWindow.
     */
    private volatile PnlInstantMessageControl imControl;
    /** True from the moment a chat window is queued until its cleanup has run. */
    private final AtomicBoolean           imLaunchPending = new AtomicBoolean(false);
    private PnlPlayerInteraction          interaction;
    private JLabel                        machineLocation;
    private MeterDisplay                  nonCashMeter;
    private PnlPlayerCard                 playerCard;
    private MeterDisplay                  promoMeter;
    private PnlSessionDetails             session;

    /**
     * Builds the widgets and leaves them blank and dimmed with no EGM, so getEgm returns null
     * until setEgm is called.
     */
    public PnlBaseEgmDetails() {
        initComponent();
        clearEgmAndDisable();
    }

    public PnlBaseEgmDetails(final ConnectedEgm egm) {
        initComponent();
        clearEgmAndDisable();
        // setEgm needs the labels built by initComponent, and clearEgmAndDisable runs first so the
        // dim comes before the raise.
        setEgm(egm);

        // The service API is fetched only after the panel is fully built and the EGM is set.
        api = PlatformServicesManagerFactoryImpl.newInstance().getInstance().waitForServiceApi(PlayerDemoServiceApi.class).get();
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        /* Ask the player a question. */
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_ASK_QUESTION)) {
            // The question is sent only when the dialog closes with a positive result; title and
            // prompt go out empty and the typed text becomes question1.
            PnlAskUserAQuestion question = new PnlAskUserAQuestion();
            DlgSimple dlg = new DlgSimple(question, CaldanixImageFactory.getProductionIcon("candy/LeftSideBlue-50x200.jpg"), "Send Message", null);
            dlg.loadAndGo(this);

            if (dlg.isResultPositive()) {
                Questions q = new Questions.Builder().title("").prompt("").question1(question.getTheQuestion()).build();
                api.askQuestions(getEgm().getEgm().getEgmId(), q);
            }
            return;
        }

        /* Full blown chat window. */
        if (ButtonFacade.isMatch(e.getSource(), BUTTON_MATCH)) {
            // An empty initial message opens the chat with nothing preloaded.
            launchIMWindow("");
            return;
        }
    }

    public void clearPlayerInformation(final String idNumber) {
        // Blanks the card's id, name and VIP flag, then fades the card from 1.0 down to 0.15.
        playerCard.setPlayerInfo("", "", false);
        playerCard.dim(ALPHA1, ALPHA2, INCREMENT);
    }

    /**
     * @return the drink request control
     */
    public DrinkRequestCallback getDrinkControl() {
        return drinkRequest;
    }

    /**
     * @return the egm
     */
    public ConnectedEgm getEgm() {
        return egm;
    }

    /**
     * @return the interaction
     */
    public PnlPlayerInteraction getInteractionControl() {
        return interaction;
    }

    /**
     * @return the session
     */
    public PnlSessionDetails getSessionDetails() {
        return session;
    }

    /**
     * With a chat open, the message goes straight to it; otherwise it may open a new chat seeded
     * with this message, subject to the checks in launchIMWindow.
     */
    public void postInstantMessageFromEgm(final String message) {
        if (imControl != null) {
            imControl.remoteMessage(message);
        } else {
            launchIMWindow(message);
        }
    }

    /**
     * @param egm the egm to set
     */
    public void setEgm(final ConnectedEgm egm) {
        // The EGM must be non-null, since its id is read right away. The location is reset to
        // blank and the panel fades from 0.15 back up to 1.0, undoing the dim from
        // clearEgmAndDisable.
        this.egm = egm;
        egmId.setText(this.egm.getEgmId());
        machineLocation.setText("");
        raise(ALPHA2, ALPHA1, INCREMENT);
    }

    /**
     * @param machineLocation the machineLocation to set
     */
    public void setMachineLocation(final String machineLocation) {
        this.machineLocation.setText(machineLocation);
    }

    public void setMeters(final G2sAmount meters) {
        // Each amount is shown as a leading $ followed by its formatAsDollars text.
        cashMeter.setText("$" + meters.getCashableAmount().formatAsDollars());
        nonCashMeter.setText("$" + meters.getNonCashAmount().formatAsDollars());
        promoMeter.setText("$" + meters.getPromoAmount().formatAsDollars());
    }

    /**
     * @param idNumber player ID
     * @param displayName from Player Preferences
     * @param isVip is this person a VIP
     * @param startTime Date and Time of when this session started
     */
    public void setPlayerInformation(final String idNumber, final String displayName, final boolean isVip, final String startTime) {
        /* Update the Identification section. */
        playerCard.setPlayerInfo(idNumber, displayName, isVip);

        /* Update the session details with the start time. */
        session.getSessionTotals().setStartTime(startTime);

        /* Refresh the player card display so the data shows more clearly. */
        playerCard.raise(ALPHA2, ALPHA1, INCREMENT);
    }

    /**
     * Set the EGM details to blank, then dim this panel.
     */
    protected void clearEgmAndDisable() {

        // Only the two labels and the panel alpha are reset; the meters, the egm field and the
        // player card keep their values.
        egmId.setText("");
        machineLocation.setText("");

        dim(ALPHA1, ALPHA2, INCREMENT);
    }

    /**
     * @return the api
     */
    protected PlayerDemoServiceApi getApi() {
        return api;
    }

    /**
     * @return the imControl
     */
    protected PnlInstantMessageControl getImControl() {
        return imControl;
    }

    /**
     * @param imControl the imControl to set
     */
    protected void setImControl(final PnlInstantMessageControl imControl) {
        this.imControl = imControl;
    }

    /**
     * Build the GUI
     */
    private void initComponent() {
        // Layout: id and location above the meters, with the player card to the east, all wrapped
        // in a gradient border at the top; session details and drink request in the middle; player
        // interaction at the bottom.
        setLayout(new BorderLayout());

        egmId = FormattedLabel.getFormattedNameLabel("EGM : ", "", FontFacade.SIZE_30, Color.BLUE);

        machineLocation = FormattedLabel.getFormattedNameLabel("Location : ", "", FontFacade.SIZE_30, Color.BLUE);

        LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.SIZE_30, Color.BLACK, 4, egmId, machineLocation);

        promoMeter = new MeterDisplay("Promo", "$0.00");
        cashMeter = new MeterDisplay("Cashable", "$0.00");
        nonCashMeter = new MeterDisplay("NonCash", "$0.00");

        JPanel lcp1 = LayoutHelper.placeInHorizontalGrid(cashMeter, promoMeter, nonCashMeter);

        // The player card is built with this panel passed in.
        playerCard = new PnlPlayerCard(this);

        session = new PnlSessionDetails();
        drinkRequest = new PnlDrinkRequest();

        JPanel subPanel = LayoutHelper.pinToCenterAndEast(LayoutHelper.pinToCenterAndSouth(lcp, lcp1), playerCard);

        GradientBorderPanel lcpToUse = GradientBorderPanel.wrap(subPanel, 2);

        JPanel dPanel = LayoutHelper.pinToCenterAndEast(session, LayoutHelper.pinToNorth(drinkRequest));

        interaction = new PnlPlayerInteraction();

        add(LayoutHelper.pinToNorth(lcpToUse), BorderLayout.NORTH);
        add(dPanel, BorderLayout.CENTER);
        add(interaction, BorderLayout.SOUTH);
    }

    /**
     * @param initialMessage
     */
    private void launchIMWindow(final String initialMessage) {
        // While a chat window is up, nothing happens here; postInstantMessageFromEgm delivers to
        // an open window itself before ever calling this.
        if (imControl != null) {

        } else {
            // A chat-ended notice, in any letter case, never opens a new window.
            if (initialMessage.equalsIgnoreCase("*** Chat Ended ***")) {
                return;
            }

            // A chat window is already queued; hand the message to it once it is up. It is not
            // sent back through postInstantMessageFromEgm, which would queue it again and again
            // if the window never comes up.
            if (!imLaunchPending.compareAndSet(false, true)) {
                // The delivery is queued behind the launch task; if imControl is null when it
                // runs, because the window is not up yet or has already closed, the message is
                // dropped.
                if (!initialMessage.isEmpty()) {
                    SwingUtilities.invokeLater(() -> {
                        if (imControl != null) {
                            imControl.remoteMessage(initialMessage);
                        }
                    });
                }
                return;
            }

            // The first caller wins the flag and queues the chat task on the Swing event thread;
            // the flag is cleared only at the end of that task.
            SwingUtilities.invokeLater(new ShortRunningThreadImpl(initialMessage));
        }
    }

    /**
     * One instance of a meter display.
     */
    static class MeterDisplay extends JPanel {

        /**
         * One border instance is shared by every meter.
         */
        private static final DropShadowBorder DEFAULT_BORDER = new DropShadowBorder(10, true, true);

        private static final long serialVersionUID = 1L;

        private JLabel         value;

        private JLabel          valueLabel;

        /**
         * @param tag
         * @param initialValue
         */
        MeterDisplay(final String tag, final String initialValue) {
            initComponents(tag, initialValue);
        }

        /**
         * @param text
         */
        public void setText(final String text) {
            value.setText(text);
        }

        private void initComponents(final String tag, final String initialValue) {
            setLayout(new BorderLayout());

            setBorder(DEFAULT_BORDER);

            // Tag in black above the value in blue, both centered at size 20.
            valueLabel = FormattedLabel.getFormattedNameLabelCenter("", tag, Color.BLACK, FontFacade.SIZE_20);
            value = FormattedLabel.getFormattedNameLabelCenter("", initialValue, Color.BLUE, FontFacade.SIZE_20);
            add(LayoutHelper.placeInVerticalGrid(valueLabel, value));
        }

    }

    private class ShortRunningThreadImpl extends ShortRunningThread {

        private final String     initialMessage;

        /**
         * @param initialMessage
         */
        ShortRunningThreadImpl(final String initialMessage) {
            this.initialMessage = initialMessage;
        }

        /**
         * @see uber.prime.threads.ShortRunningThread#execute()
         */
        public void execute() {
            // The chat prompt is the EGM id unless the player's preferred name is non-empty; an
            // empty preferred name keeps the id.
            String prompt = getEgm().getEgmId();
            String playerPreferredName = getEgm().getEgm().getPlayerPreferredName();
            if (!playerPreferredName.isEmpty()) {
                prompt = playerPreferredName;
            }

            // Each line the operator sends is posted to this EGM through the service API.
            setImControl(new PnlInstantMessageControl("Player Host", prompt, (final String message) -> getApi().postInstantMessageToEgm(getEgm().getEgm().getEgmId(), message)));

            /* Send in the initial message. */
            if (!initialMessage.isEmpty()) {
                getImControl().remoteMessage(initialMessage);
            }

            // The dialog is 80% of this panel's width and 300 high; for example, a 1000-wide panel
            // gives an 800-wide dialog.
            DlgGenericDialog dlg = new DlgGenericDialog(getImControl(), (int) (getWidth() * .8), 300, false);
            dlg.setCancelButtonText("End Chat");
            dlg.loadAndGo(PnlBaseEgmDetails.this);

            /* Cleanup. */
            getImControl().sendClosingMessage();
            // imControl is cleared before the flag is reset, so a launch right after sees no open
            // window and can win the flag to queue a fresh one.
            setImControl(null);
            imLaunchPending.set(false);
        }
    }

}
