package com.caldanix.dolphin.main;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmMain;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sMoneyImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The SmartEgm of DrSmartHostMainTest, in its own process: SmartEgmMain on the config file, then its EGM's GameApi
 * acts on each line read from standard input ("note": a $20 note in and the end-of-day meters sent; "card": a player's
 * card in and out of ID reader 1), printing the line and the results.
 */
public final class DrSmartEgmMain {

    private DrSmartEgmMain() {
    }

    public static void main(final String[] args) throws Exception {
        // The loop below starts only once SmartEgmMain.main has returned.
        SmartEgmMain.main(args);
        final GameApi api = EgmManagerFactoryImpl.newInstance().getSmartEgmManager()
                .getEGM(EgmId.getInstance("CDX_SMARTEGM_0001")).getGameAPI();
        final DeviceId one = DeviceId.getInstance(1);
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop reads until standard input closes. Lines other than "note" and "card" are
        // ignored.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.equals("note")) {
                // 2000000 is $20, at the G2S count of 100000 units per dollar.
                api.insertNote(one, new G2sMoneyImpl("USD", 2000000L), GameApi.NoteAction.DROP);
                final GameApi.ApiResult result = api.sendMetersInfo(one, MeterSubType.ON_EOD);
                // Standard output goes to smartegm.log in the test.
                System.out.println(line + ": " + result.isError() + " " + result.getMessage());
            } else if (line.equals("card")) {
                // The card goes in and then straight out, giving a session start and a session
                // end.
                final GameApi.ApiResult cardIn = api.insertId(one, "4711");
                final GameApi.ApiResult cardOut = api.removeId(one);
                System.out.println(line + ": " + cardIn.isError() + " " + cardIn.getMessage() + ", " + cardOut.isError() + " "
                        + cardOut.getMessage());
            }
        }
    }
}
