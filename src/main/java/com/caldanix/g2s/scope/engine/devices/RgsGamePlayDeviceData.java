package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.gameplay.GamePlayGameDenomList;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayOutcomeLogStatus;
import com.caldanix.gsa.g2s.commands.gameplay.GamePlayRecallLogStatus;

/**
 * Interface to describe additional data associated with an instance
 * of a virtual Game Play device for gsa-engine.
 * 
 */
public interface RgsGamePlayDeviceData {
    
    /**
     * Get the GamePlay Denom List
     * 
     * @return
     */
    public GamePlayGameDenomList getGamePlayDenomList();
    
    /**
     * Get the GamePlay Outcome Log Status
     * 
     * @return
     */
    public GamePlayOutcomeLogStatus getGamePlayOutcomeLogStatus();
    
    /**
     * Get the GamePlay Recall Log Status
     * 
     * @return
     */
    public GamePlayRecallLogStatus getGamePlayRecallLogStatus();
    
}
