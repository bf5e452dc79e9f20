package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.WagerCategoryEntry;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

/**
 * Specialisation of GamePlayDevice to hold the auxiliary state needed
 * for the full gsa-engine game play device:
 * <ul>
 * <li>getGamePlayDenomList</li>
 * <li>getGamePlayRecallLogStatus</li>
 * <li>getGamePlayOutcomeLogStatus</li>
 * <li>plus standard gameplay device data</li>
 * </ul>
 *
 */
public class RgsGamePlayDevice extends GamePlayDevice implements RgsGamePlayDeviceData {
    
    // user-facing data for device
    private volatile GamePlayGameDenomList gamePlayDenomList;
    /**
     * Fields are volatile so an update() on one thread is seen by readers on another without
     * locking; each update replaces the whole object reference.
     */
    private volatile GamePlayRecallLogStatus gamePlayRecallLogStatus;
    private volatile GamePlayOutcomeLogStatus gamePlayOutcomeLogStatus;
    
    /**
     * Constructs an instance from a Xml binding
     * 
     * @param schemaVersion
     * @param logger
     * @param host
     * @param root
     */
    public RgsGamePlayDevice(
        final G2SSchemaVersion schemaVersion,
        final ModernLogger logger,
        final Host host,
        final Element root) {
        super( schemaVersion, logger, host, root);
        
        // Each status starts as an empty object for the device's schema version, so the getters
        // never return null before the first update arrives.
        this.gamePlayDenomList = new GamePlayGameDenomList(schemaVersion);
        this.gamePlayRecallLogStatus = new GamePlayRecallLogStatus(schemaVersion);
        this.gamePlayOutcomeLogStatus = new GamePlayOutcomeLogStatus(schemaVersion);
    }
    
    /**
     * Constructs an instance from a DeviceDescriptor binding
     *
     * @param schemaVersion
     * @param logger
     * @param host
     * @param descriptor
     */
    public RgsGamePlayDevice(
        final G2SSchemaVersion schemaVersion,
        final ModernLogger logger,
        final Host host,
        final G2sDeviceDescriptor descriptor) {
        super( schemaVersion, logger, descriptor, host);
        
        // Only a descriptor whose device class is GAME_PLAY may build this device; any other class
        // fails validation here after the base class is already constructed.
        ValidateUtils.isTrue(descriptor.getDeviceIdentifier().getDeviceClass().equals(DeviceClass.GAME_PLAY));
        
        this.gamePlayDenomList = new GamePlayGameDenomList(schemaVersion);
        this.gamePlayRecallLogStatus = new GamePlayRecallLogStatus(schemaVersion);
        this.gamePlayOutcomeLogStatus = new GamePlayOutcomeLogStatus(schemaVersion);
    }
    
    /**
     * Constructs an instance from an existing generic GamePlayDevice instance
     * 
     * @param device
     */
    public RgsGamePlayDevice(final GamePlayDevice device) {
        // The base copy carries identity and host but not the wager categories, which are re-added
        // below.
        super(device.getSchemaVersion(), device, device.getDeviceId(), device.getHost());
        
        this.gamePlayDenomList = new GamePlayGameDenomList(device.getSchemaVersion());
        this.gamePlayRecallLogStatus = new GamePlayRecallLogStatus(device.getSchemaVersion());
        this.gamePlayOutcomeLogStatus = new GamePlayOutcomeLogStatus(device.getSchemaVersion());
        
        // wagers are stored on base class so they need to be copied explicitly here
        for (final WagerCategoryEntry wagerCategory : device.getWagerCategories()) {
            // Each category is added one at a time through addWagerCategory, so whatever rules the
            // base class applies to an added category also apply to copied ones.
            this.addWagerCategory(wagerCategory);
        }
    }
    
    // RgsGamePlayDeviceData
    
    /**
     * Get the GamePlay Denom List
     * 
     * @return
     */
    @Override
    public GamePlayGameDenomList getGamePlayDenomList() {
        return this.gamePlayDenomList;
    }
    
    /**
     * Get the GamePlay Outcome Log Status
     * 
     * @return
     */
    @Override
    public GamePlayOutcomeLogStatus getGamePlayOutcomeLogStatus() {
        return this.gamePlayOutcomeLogStatus;
    }
    
    /**
     * Get the GamePlay Recall Log Status
     * 
     * @return
     */
    @Override
    public GamePlayRecallLogStatus getGamePlayRecallLogStatus() {
        return this.gamePlayRecallLogStatus;
    }
    
    /**
     * Update with the Game Play gamePlayDenomList command
     * 
     * @param command
     */
    public void update(final GamePlayGameDenomList command) {
        // The base class's game denoms are updated before the stored command is swapped, so a
        // reader of the denom list never sees a list newer than the base class's denoms.
        updateGameDenoms(command.getGameDenoms());
        this.gamePlayDenomList = command;
    }
    
    /**
     * Update with the Game Play gamePlayOutcomeLogStatus command
     * 
     * @param command
     */
    public void update(final GamePlayOutcomeLogStatus command) {
        
        // The command replaces the stored status whole; no fields are merged with the earlier
        // status.
        this.gamePlayOutcomeLogStatus = command;
    }
    
    /**
     * Update with the Game Play gamePlayRecallLogStatus command
     * 
     * @param command
     */
    public void update(final GamePlayRecallLogStatus command) {
        
        this.gamePlayRecallLogStatus = command;
    }
    
}
