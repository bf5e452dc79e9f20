package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.enums.S2sGameType;

/**
 * An object consisting of identifier information used to describe a game item within a property.
 * <p>
 * These instances describe game items that may be played in the property.
 */
public interface PropertyGame extends Comparable<PropertyGame> {

  /**
   * Returns the gameId for the property game item.
   *
   * @return An instance of S2sGameId
   */
  S2sGameId getGameId();

  /**
   * Returns the game name for the property game item.
   *
   * @return An instance of S2sDescription
   */
  S2sDescription getGameName();

  /**
   * Returns the game classification for the property game item.
   *
   * @return An instance of S2sGameType enum
   */
  S2sGameType getGameType();

  /**
   * Returns a boolean indicating whether the game item is active (valid) for the property.
   *
   * @return A boolean
   */
  boolean isGameActive();
}
