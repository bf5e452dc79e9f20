package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.ProgressiveDevice;

import java.util.List;

import uber.prime.types.APICallResult;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * Helper class that validates progressive game play: the game play device, its win levels, and that a progressive
 * device has a gameLevelConfig for the game play device, denom, win-level index and number of credits played.
 */
public class ProgressiveGamePlayValidator {

    /**
     * Checks each progressive hit against the game play device and progressive devices, returning
     * the first failure as an error result.
     */
    private final G2sDenomId denomId;

    private final DeviceManager deviceManager;

    private final DeviceId gamePlayId;

    private final List<GameApi.ProgressiveHitData> hitDataList;

	private final int numberOfCredits;

    ProgressiveGamePlayValidator(final DeviceManager deviceManager, final DeviceId gamePlayId, final G2sDenomId denomId,
										  final int numberOfCredits, final List<GameApi.ProgressiveHitData> hitDataList) {
        this.deviceManager = deviceManager;
        this.gamePlayId = gamePlayId;
        this.hitDataList = hitDataList;
        this.denomId = denomId;
        this.numberOfCredits = numberOfCredits;
    }

    /**
     * Returns an error result (first argument true) for the first hit that fails; an empty hit
     * list passes.
     */
    APICallResult execute() {
        GamePlayDevice gamePlay = deviceManager.getDevice(GamePlayDevice.class, gamePlayId);

        // Validate game play device, win levels and progressives themselves.
        if (gamePlay == null) {
            return new APICallResult(true, TextUtil.format("There is no game play device %s.",
                    gamePlayId.toDisplayable())
            );
        }
        // Every hit must name a win level that exists and allows progressives; only hits of the
        // PROGRESSIVE device class are then checked against progressive devices.
        for (GameApi.ProgressiveHitData hitData : hitDataList) {
            GamePlayWinLevel gamePlayWinLevel = gamePlay.getWinLevel(hitData.getWinLevelIndex());
            if (gamePlayWinLevel == null) {
                return new APICallResult(true,
                        TextUtil.format("Win-level index of %s is not a valid win-level for game play device %s.",
                        Integer.toString(hitData.getWinLevelIndex()), gamePlay.getDeviceId().toDisplayable())
                );
            } else if (!gamePlayWinLevel.isProgressiveAllowed()) {
                return new APICallResult(true,
                        TextUtil.format("Win-level index of %s does not allow progressives for game play device %s.",
                        Integer.toString(hitData.getWinLevelIndex()), gamePlay.getDeviceId().toDisplayable())
                );
            } else if (hitData.getDeviceClass() == DeviceClass.PROGRESSIVE) {
                List<ProgressiveDevice> progressives = CollectionUtil.newArrayList("progressives");
                // Use the given progressive device, or else all progressives associated with the game play.
                if (!hitData.getProgressiveDeviceId().isZero()) {
                    ProgressiveDevice progressive = deviceManager.getDevice(ProgressiveDevice.class, hitData.getProgressiveDeviceId());
                    if (progressive == null) {
                        return new APICallResult(true, TextUtil.format("There is no progressive device %s.",
                                hitData.getProgressiveDeviceId())
                        );
                    } else {
                        progressives.add(progressive);
                    }
                } else {
                    for (ProgressiveDevice progressive : deviceManager.getAllDevices(ProgressiveDevice.class)) {
                        // In this branch the ID is always zero, so every associated progressive is
                        // added.
                        if (progressive.isAssociatedWith(gamePlay)) {
                            // Include progressives that are associated with the game play, and if no progressive ID is
                            // provided all of them match, or if provided, the progressive ID matches.
                            if (hitData.getProgressiveDeviceId().isZero()
                            		 || progressive.getDeviceId().equals(hitData.getProgressiveDeviceId())) {
                                progressives.add(progressive);
                            }
                        }
                    }
                }

                // Without any candidate progressive the game play cannot be validated.
                if (progressives.isEmpty()) {
                    // The wording depends on whether a specific progressive ID was given, so the
                    // message names it when there is one.
                    String progressiveError = "There is no progressive device with";
                    if (!hitData.getProgressiveDeviceId().isZero()) {
                        progressiveError = TextUtil.format("Progressive device %s does not have", hitData.getProgressiveDeviceId().toDisplayable());
                    }
                    return new APICallResult(true,
                            TextUtil.format("%s a gameLevelConfig that is associated with game play device %s.",
                            progressiveError, gamePlay.getDeviceId().toDisplayable()));

                } else {

                    // At least one progressive must have a gameLevelConfig for the provided G2sDenom, win-level and
                    // number of credits played.
                    boolean found = false;
                    // One matching gameLevelConfig among the candidates is enough for the hit to
                    // pass.
                    for (ProgressiveDevice progressive : progressives) {
                        if (progressive.isValidGameLevelConfig(gamePlay.getDeviceId(), denomId, hitData.getWinLevelIndex(), numberOfCredits)) {
                            found = true;
                        }
                    }
                    if(!found) {
                        return new APICallResult(true,
                                TextUtil.format("There is no progressive device with a gameLevelConfig for game play device %s, denom=%s, win-level=%s AND number of credits=%s.",
                                gamePlay.getDeviceId().toDisplayable(), denomId.format(), Integer.toString(hitData.getWinLevelIndex()), Integer.toString(this.numberOfCredits))
                        );
                    }

                }
            }
        }

        // Success!!
        return new APICallResult();
    }

}
