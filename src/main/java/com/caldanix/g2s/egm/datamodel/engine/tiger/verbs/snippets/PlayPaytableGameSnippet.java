/*
 * Java snippet that plays a number of paytable games on the EGM taken from the binding. The
 * returned callable first stores the bound egm and logger in fields, and playGame and insertNote
 * rely on them, so those methods work only after the callable has started. Each round picks a
 * random game-play device, denomination, wager category and credit count. It then tops up the
 * credit meter with notes until the wager is covered and pulls the handle, pausing one second
 * between rounds. A failed note insert or game play throws and ends the callable.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.snippets;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types.VerbOutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.types.PullHandleParameters;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMoney;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import uber.prime.logger.ModernLogger;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.ThreadUtil;

public class PlayPaytableGameSnippet implements JavaSnippet {
    private SmartEgm egm;
    private ModernLogger logger;

    @ClassUtil.NewInstanceConstructor
    public PlayPaytableGameSnippet() {
    }

    @Override
    public Callable<Object> execute(final Map<String, Object> binding) {
        return () -> {
            egm = getBindingValue(binding, "egm");
            logger = getBindingValue(binding, "logger");

            // Parameters arrive from the verb as strings, hence the string default and parseInt; a
            // missing playCount plays one game, and zero or a negative count plays none.
            int playCount = Integer.parseInt(getBindingValue(binding, "playCount", "1"));
            for (int i = 0; i < playCount; i++) {
                // Shuffling and then taking the first element picks one device at random; with no
                // devices get(0) throws IndexOutOfBoundsException.
                List<GamePlayDevice> gamePlayDevices = shuffled(egm.getDeviceManager().getAllDevices(GamePlayDevice.class).stream().toList());
                GamePlayDevice gamePlayDevice = gamePlayDevices.get(0);

                playGame(gamePlayDevice);
                ThreadUtil.sleep(UberDuration.C_1_SECOND);
            }

            return "Ok";
        };
    }

    void insertNote() {
        SmartEgm.InsertNoteResult result = egm.insertNote(DeviceId.FIRST, G2sMoney.CAD_TWENTY_DOLLAR, GameApi.NoteAction.DROP);
        if (result.isError()) {
            throw new RuntimeException(result.getMessage());
        }
    }

    void playGame(final GamePlayDevice device) {
        logger.infof(" Play game %s.", device.getDeviceId());

        GamePlayDevice.GamePlayDeviceStatusImpl status = device.getStatus();
        if (!status.isEgmEnabled()) {
            logger.infof(" Game play is not EGM enabled.");
            return;
        }

        List<G2sGameDenom> denoms = shuffled(device.getActiveGameDenoms());
        G2sDenomId denomId = denoms.get(0).getDenomId();

        List<? extends WagerCategoryEntry> wagerCategories = shuffled(device.getWagerCategories());
        WagerCategoryEntry wagerCategory = wagerCategories.get(0);
        int min = wagerCategory.getMinWagerCredits();
        int max = wagerCategory.getMaxWagerCredits();
        // Picks a credit count uniformly in min..max inclusive: with min 1 and max 5, nextInt(5)
        // gives 0 to 4, plus 1 gives 1 to 5.
        int credits = new Random().nextInt(max - min + 1) + min;

        G2sDenomId wagerAmt = denomId.multiplyBy(credits);

        logger.debugf(" Selected denom %s", denomId);
        logger.debugf(" Selected wagerCategory %s", wagerCategory);
        logger.debugf(" Credits %s", credits);
        logger.debugf(" Wager Amount %s", wagerAmt);

        // Each pass inserts one twenty-dollar note and re-reads the cashable amount, so a wager
        // that needs several notes triggers several inserts.
        while (wagerAmt.greaterThan(egm.getCurrentCreditMeters().getCashableAmount())) {
            logger.infof("Not enough money on the credit meter.");
            insertNote();
        }

        PullHandleParameters params = new PullHandleParameters.Builder()
                .creditsToWagerCashable(credits)
                .denomToBet(denomId)
                .deviceId(device.getDeviceId())
                .finalHandCount(1)
                .outcomeRecord(new VerbOutcomeRecord("", false, false))
                .seed(-1L)
                .build();

        SmartEgm.PullHandleSimpleResult result = egm.playPaytableGame(params);
        if (result.isError()) {
            throw new RuntimeException(result.getMessage());
        }
    }

    private <T> T getBindingValue(final Map<String, Object> binding, final String key) {
        return getBindingValue(binding, key, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T getBindingValue(final Map<String, Object> binding, final String key, final T defaultValue) {
        return (T) binding.getOrDefault(key, defaultValue);
    }

    /**
     * Builds a random permutation by removing a randomly chosen element from a working copy until
     * the copy is empty; the input collection is left untouched and an empty input gives an empty
     * list.
     */
    private <T> List<T> shuffled(final Collection<T> items) {
        List<T> array = new ArrayList<>(items);
        List<T> result = new ArrayList<>();
        while (!array.isEmpty()) {
            int offset = RandomUtil.nextInt(array.size());
            result.add(array.remove(offset));
        }
        return result;
    }
}
