package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sGameType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * An object consisting of identifier information used to describe a game item within a property.
 * <p>
 * These instances describe game items that may be played in the property.
 */
public final class PropertyGameImpl implements PropertyGame {

  /**
   * The attribute tag used for the property info attributes.
   */
  private static final String PRI_TAG = "pri";

  /**
   * gameId and gameType are final; only name and active have setters.
   */
  private boolean gameActive;
  private final S2sGameId gameId;
  private S2sDescription gameName;
  /**
   * gameType is set once in each constructor and has no setter.
   */
  private final S2sGameType gameType; // Unlike most fields, this is final - once one of the types has been selected, it can't change!

  /**
   * Constructs a PropertyGameImpl object based on information supplied via a CommandParams object.
   *
   * @param params A fully populated params object
   * @throws Exception If it was not possible to construct the object
   */
  public PropertyGameImpl(final CommandParams params) throws Exception {
    // Keys must match the AnnotationPresentation names on the getters.
    this.gameId = S2sGameId.getInstance(params.getStringParam("Game ID"));
    this.gameName = S2sDescription.getInstance(params.getStringParam("Game Name"));
    // Game type comes from the string param with no default applied here.
    this.gameType = S2sGameType.getInstance(params.getStringParam("Game Type"));
    this.gameActive = params.getBooleanParam("Game Active");
  }

  /**
   * Constructs a PropertyGameImpl object as a copy of a supplied PropertyGame.
   *
   * @param other The object to copy
   */
  public PropertyGameImpl(final PropertyGame other) {
    // Values are shared with the source object, not copied.
    this.gameId = other.getGameId();
    this.gameName = other.getGameName();
    this.gameType = other.getGameType();
    this.gameActive = other.isGameActive();
  }

  /**
   * Constructs a PropertyGameImpl object based on DOM manipulation of a supplied XML storage element.
   *
   * @param schemaVersion The S2sSchemaVersion of the XML document
   * @param element       The XML element to pull information from
   */
  public PropertyGameImpl(S2sSchemaVersion schemaVersion, Element element) {
    // A missing attribute falls back to the given default, so a sparse element still yields a
    // fully populated instance.
    this.gameId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "gameId", S2sGameId.DEFAULT);
    this.gameName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "gameName", S2sDescription.DEFAULT);
    // A missing gameType reads as EGMS.
    this.gameType = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "gameType", S2sGameType.EGMS);
    this.gameActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "gameActive", true);
  }

  /**
   * Constructs a PropertyGameImpl based on the supplied Builder instance.
   *
   * @param builder The Builder to use to supply field values
   */
  PropertyGameImpl(final Builder builder) {
    this.gameId = builder.getGameId();
    this.gameName = builder.getGameName();
    this.gameType = builder.getGameType();
    this.gameActive = builder.isGameActive();
  }

  /**
   * Attribute names must match those read by the XML constructor.
   */
  public void attachAttributes(S2sSchemaVersion schemaVersion, Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameId", this.gameId);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameName", this.gameName, S2sDescription.DEFAULT);
    // gameType is written with no default argument, unlike compLocType, which passes OTHER.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameType", this.gameType);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameActive", this.gameActive, true);
  }

  /**
   * Orders by gameId alone, so games with equal ids compare as 0 whatever their type or name.
   */
  @Override
  public int compareTo(final PropertyGame other) {
    // Throws NullPointerException if either id is null.
    return this.gameId.compareTo(other.getGameId());
  }

  @Override
  @AnnotationPresentation(name = "Game ID",
      description = "Game classification identifier.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1001)
  public S2sGameId getGameId() {
    return this.gameId;
  }

  @Override
  @AnnotationPresentation(name = "Game Name",
      description = "Description of the game classification.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1002)
  public S2sDescription getGameName() {
    return this.gameName;
  }

  /**
   * The annotation default is empty, while the XML read default is EGMS.
   */
  @Override
  @AnnotationPresentation(name = "Game Type",
      description = "Game type.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "",
      displayIndex = 1003,
      boundEnumList = S2sGameType.class)
  public S2sGameType getGameType() {
    return this.gameType;
  }

  @Override
  @AnnotationPresentation(name = "Game Active",
      description = "Indicates whether the identifier is active (valid) for the property.",
      attributeTag = PRI_TAG,
      isEditable = true,
      defaultValue = "true",
      displayIndex = 1004)
  public boolean isGameActive() {
    return this.gameActive;
  }

  /**
   * Only active and name can be changed; id and type are fixed at construction.
   */
  public void setGameActive(final boolean newGameActive) {
    this.gameActive = newGameActive;
  }

  public void setGameName(final S2sDescription newGameName) {
    this.gameName = newGameName;
  }

  /**
   * Builder class for constructing instances of PropertyGameImpl.
   */
  public static class Builder {
    private boolean gameActive;
    private final S2sGameId gameId; // final - must be supplied at construction time
    private S2sDescription gameName;
    /**
     * Both gameId and gameType must be given to the Builder constructor; nothing defaults them.
     */
    private final S2sGameType gameType; // final - must be supplied at construction time

    /**
     * Constructs an instance of the Builder, with the given immutable game identifier and game type.
     *
     * @param newGameId   The S2sGameId to use for the game
     * @param newGameType The S2sGameType to use for the game
     */
    public Builder(final S2sGameId newGameId, final S2sGameType newGameType) {
      this.gameId = newGameId;
      this.gameType = newGameType;
      this.gameName = S2sDescription.DEFAULT;
      // Builder defaults: name DEFAULT and active true, matching the XML read fallbacks.
      this.gameActive = true;
    }

    /**
     * Method to build an instance of a PropertyGameImpl, based on the current settings of the Builder.
     *
     * @return An instance of PropertyGameImpl
     */
    public PropertyGameImpl build() {
      // Each call returns a new instance, so the Builder can be reused.
      return new PropertyGameImpl(this);
    }

    /**
     * Sets the isGameActive attribute and returns the Builder for further configuration.
     * Defaults to true.
     *
     * @param newGameActive A boolean for isGameActive
     * @return The Builder instance
     */
    public Builder gameActive(final boolean newGameActive) {
      this.gameActive = newGameActive;
      return this;
    }

    /**
     * Sets the PropertyGameImpl game name and returns the Builder for further configuration.
     * Defaults to S2sDescription.DEFAULT.
     *
     * @param newGameName The game name
     * @return The Builder instance
     */
    public Builder gameName(final S2sDescription newGameName) {
      this.gameName = newGameName;
      return this;
    }

    /**
     * Getter.
     *
     * @return The value of S2sGameId gameId
     */
    S2sGameId getGameId() {
      return this.gameId;
    }

    /**
     * Getter.
     *
     * @return The value of S2sDescription gameName
     */
    S2sDescription getGameName() {
      return this.gameName;
    }

    /**
     * Getter.
     *
     * @return The value of S2sGameType gameType
     */
    S2sGameType getGameType() {
      return this.gameType;
    }

    /**
     * Getter.
     *
     * @return The value of boolean isGameActive
     */
    boolean isGameActive() {
      return this.gameActive;
    }
  }
}
