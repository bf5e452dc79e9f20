/*
 * Runs the regression suite against one EGM: cabinet, note acceptor, voucher acceptor and WAT
 * tests, executed in that order with one shared config. Each test checks the config itself and
 * skips its device class if that class is not selected. The WAT test also gets the player service
 * API. init fills that in from the platform services manager when the constructor received none.
 * So init has to run before executeMacro, or the WAT test is given a null API.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.regression;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroRunnerMonitor;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls.CabinetRegressionTest;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls.NoteAcceptorRegressionTest;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls.VoucherAcceptorRegressionTest;
import com.caldanix.g2s.smarthost.v1.scriptrunner.regression.testimpls.WatRegressionTest;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.core.types.DeviceId;

public class RegressionScript extends MacroBase {
    private final RegressionScriptConfig config;
    /**
     * Volatile because init writes this field and executeMacro reads it, so the lookup result must
     * be visible to whichever thread runs the macro.
     */
    private volatile PlayerServiceApi playerServiceApi;

    public RegressionScript(final CoreSmartHostEgm egm,
                            final MacroRunnerMonitor monitor,
                            final RegressionScriptConfig config,
                            final DeviceId element) {
        // Passes a null player service so the lookup happens later, in init.
        this(egm, monitor, config, null, element);
    }

    public RegressionScript(final CoreSmartHostEgm egm,
                            final MacroRunnerMonitor monitor,
                            final RegressionScriptConfig config,
                            final PlayerServiceApi playerServiceApi,
                            final DeviceId element) {
        super(egm, monitor, element);
        this.config = config;
        this.playerServiceApi = playerServiceApi;
    }

    @Override
    public void init() {
        // An API injected through the constructor is kept; only a missing one is looked up, and
        // the final get() resolves the wait result.
        if (playerServiceApi == null) {
            playerServiceApi =
                    PlatformServicesManagerFactoryImpl.newInstance().
                            getInstance().
                            waitForServiceApi(PlayerServiceApi.class).
                            get();
        }
    }

    @Override
    protected MacroResult executeMacro() {
        infof("Regression Test Started.");
        // The tests run one after another with no catch here, so an exception from one stops the
        // tests after it.
        new CabinetRegressionTest(this, config).execute();
        new NoteAcceptorRegressionTest(this, config).execute();
        new VoucherAcceptorRegressionTest(this, config).execute();
        new WatRegressionTest(this, config, playerServiceApi).execute();
        infof("Regression Test Ended.");
        // The result is the same whatever happened; delivery failures only appear as warnings in
        // the log.
        return new MacroResult();
    }
}
