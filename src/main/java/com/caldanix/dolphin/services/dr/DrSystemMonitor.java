package com.caldanix.dolphin.services.dr;

import com.caldanix.g2s.smarthost.v1.services.bonus.BonusServiceApi;

import uber.prime.logger.LoggerProvider;

/**
 * The monitor that keeps track of the system and toggles bonus
 * activity sending accordingly.
 *
 */
public class DrSystemMonitor extends LoggerProvider {

    private volatile BonusServiceApi bonusApi;
    /**
     * Starts false, so a bonus API set later has its sending activity switched off until the
     * system is first reached.
     */
    private boolean systemAlive;

    /**
     * Creates a new {@link DrSystemMonitor} object.
     */
    public DrSystemMonitor() {
        super(DrSystemMonitor.class, "dr-system-monitor");

        this.systemAlive = false;
    }

    /**
     * States if the system is alive or not. By alive, this
     * means that it is online.
     *
     * @return <code>true</code> if the system is online.
     */
    public synchronized boolean isSystemAlive() {
        return this.systemAlive;
    }

    /**
     * Marks the system as being down.
     */
    public synchronized void markSystemIsDown() {

        // Only real transitions push the new state and log. Repeated marks, such as the one each
        // inbound request makes, do nothing.
        if(!this.systemAlive) {
            return;
        }

        this.systemAlive = false;
        updateBonusActivity();

        infof("System has gone offline.");
    }

    /**
     * Marks the system as being up.
     */
    public synchronized void markSystemIsUp() {

        if(this.systemAlive) {
            return;
        }

        this.systemAlive = true;
        updateBonusActivity();

        infof("System has come back online.");
    }

    /**
     * Sets the new bonus service API to manage.
     *
     * @param bonusApi The new bonus service API.
     */
    public void setBonusApi(final BonusServiceApi bonusApi) {
        // The current alive state is pushed at once, so a newly set API matches the monitor right
        // away.
        this.bonusApi = bonusApi;
        updateBonusActivity();
    }

    private void updateBonusActivity() {

        // With no bonus API set, a transition only changes the flag. A later setBonusApi then
        // applies it.
        if(this.bonusApi != null) {
            this.bonusApi.setSendActivity(this.systemAlive);
        }
    }
}
