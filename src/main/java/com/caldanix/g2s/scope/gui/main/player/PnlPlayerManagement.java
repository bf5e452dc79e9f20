package com.caldanix.g2s.scope.gui.main.player;

import com.caldanix.common.gui.buttons.ButtonFacade;
import com.caldanix.common.gui.common.PnlFrameHarness;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.common.gui.tables.PnlBasicTable;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.CaldaNixPlayer;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.EmployeeDevice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

/**
 * Panel listing every stored player in a multi-select table, with buttons to add, edit and remove.
 * It starts a background thread at construction that fills the table once both the GUI and the
 * platform are ready.
 */
public class PnlPlayerManagement extends PnlFrameHarness implements ActionListener, SmartHostPlatformListener,
        InterfaceDialogable, PlatformServiceListener {

    private static final int HEIGHT2 = 500;
    private static final long serialVersionUID = 1;
    private static final int WIDTH2 = 700;

    /**
     * A non-GSA vendor may ship a subclass named
     * "<rootPackage>.scope.gui.main.player.PnlPlayerManagement". If that class cannot be found or
     * built, this falls back to the base panel.
     */
    public static PnlPlayerManagement getInstance(final G2SSchemaVersion schemaVersion) {

        // Non-GSA vendors may supply their own subclass under their root package.
        if (!schemaVersion.getVendor().equals("GSA")) {
            try {
                String className = schemaVersion.getMetadata().getRootPackage()
                        + ".scope.gui.main.player.PnlPlayerManagement";

                // The subclass needs a no-argument constructor, which is what the empty parameter
                // and argument arrays below ask for.
                Class<? extends PnlPlayerManagement> clazz = ClassUtil.forName(className);
                ClassUtil.UberConstructor<? extends PnlPlayerManagement> constructor =
                        ClassUtil.getConstructor(clazz, new Class<?>[0]);

                return constructor.newInstance(new Object[0]);
            } catch (ClassUtil.ClassUtilException e) {
                // Not there. Fall through and return the default instance.
            }
        }

        return new PnlPlayerManagement();
    }

    public static void main(final String[] args) {
        new PnlPlayerManagement().executeHarness("Player Management", WIDTH2, HEIGHT2);
    }

    private volatile CoreSmartHostEgm currentEgm;

    private volatile boolean guiInitialized;
    private List<CaldaNixPlayer> players;
    private volatile PlayerServiceApi playerServiceApi;
    private PnlBasicTable table;

    @ClassUtil.NewInstanceConstructor
    protected PnlPlayerManagement() {
        // Register ourselves to receive status change information regarding the platform.
        SmartHostPlatformSingleton.getInstance().addListener(this);

        // Create and start a thread to load persisted players.
        LoadPlayersThread loadPlayersThread = new LoadPlayersThread();
        // The thread is started before initComponent runs. It only sleeps and retries until
        // guiInitialized is set, so the start order is harmless.
        Thread thread = ThreadManagerUtil.newInstance(loadPlayersThread, "player-management-thread");
        thread.start();

        // Initialize this components GUI.
        initComponent();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The numbers 108, 110 and 109 are the stock button ids for the add, edit and remove
        // buttons built in initComponent.
        if (ButtonFacade.isMatch(e.getSource(), 108)) {
            addNewPlayer();
        } else if (ButtonFacade.isMatch(e.getSource(), 110)) {
            editCurrentPlayer();
        } else if (ButtonFacade.isMatch(e.getSource(), 109)) {
            deleteCurrentPlayer();
        }
    }

    public JComponent getMainControl() {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.caldanix.common.gui.dialogs.InterfaceDialogable#getPositiveButtonText()
     */
    @Override
    public String getPositiveButtonText() {
        // A null here gives the dialog no positive-button text of its own.
        return null;
    }

    public String getTitle() {
        return "Player Database";
    }

    public void notifyChange() {
        // A change pushed by the player service reloads the whole list from the service, so local
        // edits are replaced by the stored set.
        loadCurrentPlayers();
    }

    public void post(final SmartHostPlatformEvent event) {
        if (event instanceof PlatformStartedEvent) {
            // The service API is fetched only after the platform has started. The load thread also
            // fetches it if the API is still null when it runs.
            doAttachToPlayerServiceApi();

        } else if (event instanceof EgmConnectedEvent) {
            EgmConnectedEvent ev = (EgmConnectedEvent) event;
            // The most recent EGM connection is kept so a new player can be filled from that EGM's
            // employee device.
            this.currentEgm = ev.getEgm();
        }
    }

    public boolean validateControl() {
        return true;
    }

    /**
     * Adds a new Player to the database.
     */
    protected void addNewPlayer() {
        // Every new player starts with ID "000001" and a magnetic-card reader. The editor is where
        // the user sets the real values.
        CaldaNixPlayer player = new CaldaNixPlayer("000001", IdReaderType.MAGNETIC_CARD);

        // Add the editor panel to the dialog.
        PnlPlayerEditor editor = new PnlPlayerEditor(player, playerServiceApi, true);
        DlgGenericDialog dlg = new DlgGenericDialog(editor);
        // loadAndGo is expected to block until the dialog closes, because the result is read right
        // after it.
        dlg.loadAndGo(this);

        // If the user hit OK, then save these changes, otherwise, do nothing.
        if (dlg.isResultPositive()) {
            // Fields come from the first employee device of the connected EGM when there is one,
            // and otherwise from the editor alone.
            if (currentEgm != null) {
                EmployeeDevice employeeDevice =
                        currentEgm.getFirstDevice(EmployeeDevice.class);

                if (employeeDevice != null) {
                    editor.populateFields(employeeDevice);
                } else {
                    editor.populateFields();
                }
            } else {
                editor.populateFields();
            }

            // Save the new entry to the persistence layer.
            playerServiceApi.add(player);
            // The player goes into the local list as well as the service, so the table shows it
            // without a full reload.
            players.add(player);
            this.table.getTable().fireUpdate();
        }
    }

    protected PlayerServiceApi attachToPlayerServiceApi() {
        UberOptional<PlayerServiceApi> api =
                PlatformServicesManagerFactoryImpl.newInstance().getInstance()
                        .waitForServiceApi(PlayerServiceApi.class);

        // The listener is added only when the API is present. However, get() below is called
        // either way, so an absent API is not guarded here.
        if (api.isPresent()) {
            api.get().addListener(this);
        }

        return api.get();
    }

    /**
     * Deletes the currently selected player.
     */
    protected final void deleteCurrentPlayer() {
        if (!this.table.isSomethingSelected()) {
            DialogFacade.alertError(this,
                    "No player is currently selected.  Please select a Player to delete.",
                    "Cannot Delete");
            return;
        }

        if (DialogFacade.askQuestion(this, "Do you want to remove selected players ?",
                "Remove Player")) {
            // Each selected row is deleted from the service and from the list behind the table.
            // The table is refreshed once, after the loop.
            for (Object playerObject : this.table.getTable().getSelectedObjects()) {
                this.playerServiceApi.delete((CaldaNixPlayer) playerObject);
                players.remove(playerObject);
            }
            this.table.getTable().fireUpdate();
        }
    }

    protected final void doAttachToPlayerServiceApi() {
        this.playerServiceApi = attachToPlayerServiceApi();
    }

    protected void editCurrentPlayer() {
        if (!this.table.isSomethingSelected()) {
            DialogFacade.alertError(this,
                    "No player is currently selected.  Please select a Player to edit.",
                    "Cannot Edit");
            return;
        }

        // This check repeats the guard above, so it is always true at this point.
        if (table.isSomethingSelected()) {
            CaldaNixPlayer player = (CaldaNixPlayer) table.getTable().getSelectedObject();

            // Add the editor panel to the dialog.
            PnlPlayerEditor editor = new PnlPlayerEditor(player, playerServiceApi, false);
            DlgGenericDialog dlg = new DlgGenericDialog(editor);
            dlg.loadAndGo(this);

            // If the user hit OK, then save these changes, otherwise, do nothing.
            if (dlg.isResultPositive()) {
                editor.populateFields();
                // The player object is edited in place, so update() stores the same instance the
                // table already holds.
                this.playerServiceApi.update(player);

                table.getTable().fireUpdate();
            }
        }
    }

    /**
     * Returns the Class of the players which are managed by the Management Table.  Override
     * this method in derived implementations.
     * 
     * @return a Class object which provide meta-data about the persistent layer's player class
     */
    protected Class<?> getPlayerClass() {
        return CaldaNixPlayer.class;
    }

    protected List<CaldaNixPlayer> getPlayers() {

        return this.players;
    }

    protected PnlBasicTable getTable() {

        return this.table;
    }

    /**
     * Loads all players from the player service into the table.
     * 
     * @return number of player information loaded
     */
    protected final int loadCurrentPlayers() {
        // Loading needs the GUI, the API and the table all in place. A zero return means nothing
        // was loaded, either because of an empty database or because of one of these guards.
        if (!this.guiInitialized) {
            LoggerFacade.errorf("PnlPlayerManagement.loadCurrentPlayers(): GUI is not initialized.  Unable to load player information.");
            return 0;
        }

        if (this.playerServiceApi == null) {
            LoggerFacade.errorf("PnlPlayerManagement.loadCurrentPlayers(): Player Api is null.  Unable to load player information.");
            return 0;
        }

        if (this.table == null) {
            LoggerFacade.errorf("PnlPlayerManagement.loadCurrentPlayers(): table is null.  Unable to load player information.");
            return 0;
        }

        // The list is copied so that later add and remove calls change this panel's list rather
        // than the one returned by the service.
        this.players = new ArrayList<>(this.playerServiceApi.getAllPlayers());
        this.table.setList(this.players);
        return players.size();
    }

    PlayerServiceApi getPlayerServiceApi() {
        return this.playerServiceApi;
    }

    boolean isGuiInitialized() {
        return this.guiInitialized;
    }

    void setPlayerServiceApi(final PlayerServiceApi playerServiceApi) {
        this.playerServiceApi = playerServiceApi;
    }

    /**
     * Initialize the graphical component of the Players Management Panel.
     */
    private void initComponent() {
        // Set the default layout.
        setLayout(new BorderLayout());

        // Create a table, add a listener that will receive row double-clicks, and allow
        // multi-selections.
        this.table = new PnlBasicTable(getPlayerClass(), null);
        // Multi-row selection lets delete remove several players at once. Edit uses only the
        // single selected object.
        this.table.getTable().allowMultiRowSelection();
        this.table.getTable().getTable().addKeyListener(new KeyListenerImpl());
        // A double-click on a row opens the same editor as the Edit button.
        this.table.getTable().setMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editCurrentPlayer();
                }
            }
        });

        // Add the control buttons and the table.
        add(LayoutHelper.makeStockButtonPanel(this, "Add Player",
                "Edit Player", "Remove Player"),
                BorderLayout.NORTH);
        add(this.table, BorderLayout.CENTER);

        // Flag the GUI as being initialized.
        this.guiInitialized = true;

    }

    /**
     * This thread polls once per second until the GUI and the platform are both ready, loads the
     * players once, and then stops. It also stops if the platform failed to start.
     */
    protected class LoadPlayersThread extends LongRunningThreadSkeleton {

        LoadPlayersThread() {
            super("load-players");
        }

        public void execute() throws Exception {
            if (SmartHostPlatformSingleton.getInstance().isFailedToStart()) {
                setRunning(false);
                return;
            }

            // If this component is set-up and ready, then load up any players that are already
            // in the DB.
            if (isGuiInitialized() && SmartHostPlatformSingleton.getInstance().isInitialized()) {
                if (getPlayerServiceApi() == null) {
                    doAttachToPlayerServiceApi();
                }

                // Load the list of persisted players.
                int count = loadCurrentPlayers();

                // We're done here.
                setRunning(false);
                // An empty database also gives a count of 0 and is reported here as a failure.
                if (count < 1) {
                    errorf("Failed to load the Player Database.  Please tell Robin.");
                } else {
                    infof("%d initial Player Database entries loaded.", Integer.valueOf(count));
                }
            }
            // Otherwise wait for the platform or this Panel to be ready. Then we can start
            // loading.
            else {
                ThreadUtil.sleep(UberDuration.C_1_SECOND);
            }
        }

        protected void initThread() {
            // Ignored
        }

        protected void threadExitting() {
            // Ignored
        }
    }

    private class KeyListenerImpl implements KeyListener {
        KeyListenerImpl() {
            super();
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
         */
        @Override
        public void keyPressed(final KeyEvent e) {
            // IGNORED
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
         */
        @Override
        public void keyReleased(final KeyEvent e) {
            // Pressing Delete in the table does the same as the Remove button, confirmation prompt
            // included.
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                deleteCurrentPlayer();
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
         */
        @Override
        public void keyTyped(final KeyEvent e) {
            // IGNORED
        }
    }
}
