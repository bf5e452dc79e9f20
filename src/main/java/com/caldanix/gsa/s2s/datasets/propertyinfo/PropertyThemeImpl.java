/*
 * Holds one game theme of the property information data. It is built from command parameters, from
 * another PropertyTheme, from the pri attributes of a DOM element, or through the nested Builder,
 * and attachAttributes writes it back. Only the theme identifier is final; the name, game
 * identifier and active flag have setters. Ordering compares only the theme identifier values, so
 * name, game and active flag play no part in sorting.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sThemeId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyThemeImpl implements PropertyTheme {
	private static final String	PRI_TAG		= "pri";

	/**
	 * Can hold null, because the Builder starts it as null and the element constructor passes null
	 * as its fallback.
	 */
	private S2sGameId			gameId;

	private boolean				themeActive;

	private final S2sThemeId	themeId;

	private S2sDescription		themeName;

	/**
	 * The keys match the annotation names, and any failure from a lookup or a getInstance
	 * conversion propagates as Exception.
	 */
	public PropertyThemeImpl(final CommandParams params) throws Exception {
		this.themeId = S2sThemeId.getInstance(params.getStringParam("Theme ID"));
		this.themeName = S2sDescription.getInstance(params.getStringParam("Theme Name"));
		this.gameId = S2sGameId.getInstance(params.getStringParam("Game ID"));
		this.themeActive = params.getBooleanParam("Theme Active");
	}

	/**
	 * Copies references from any PropertyTheme, so the value objects are shared with the source.
	 */
	public PropertyThemeImpl(final PropertyTheme other) {
		this.themeId = other.getThemeId();
		this.themeName = other.getThemeName();
		this.gameId = other.getGameId();
		this.themeActive = other.isThemeActive();
	}

	/**
	 * The cast on null decides which getAttribute overload is chosen, because a bare null literal
	 * carries no argument type to choose by; gameId is the only field here whose fallback is null.
	 */
	public PropertyThemeImpl(final S2sSchemaVersion schemaVersion, final Element element) {
		this.themeId = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "themeId", S2sThemeId.DEFAULT);
		this.themeName = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "themeName", S2sDescription.DEFAULT);
		this.gameId = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "gameId", (S2sGameId) null);
		this.themeActive = S2sDomUtils.getAttribute(schemaVersion, "pri", element, "themeActive", true);
	}

	PropertyThemeImpl(final Builder builder) {
		this.themeId = builder.getThemeId();
		this.themeName = builder.getThemeName();
		this.gameId = builder.getGameId();
		this.themeActive = builder.isThemeActive();
	}

	public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
			throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "themeId", this.themeId);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "themeName", this.themeName,
				S2sDescription.DEFAULT);
		// gameId is written with null as its extra argument, the same value the element
		// constructor falls back to.
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameId", this.gameId, null);
		S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "themeActive", this.themeActive, true);
	}

	/**
	 * Compares the getValue() results of the two theme identifiers, so two themes whose
	 * identifiers have equal values return 0 even when their names or game identifiers differ.
	 */
	@Override
	public int compareTo(final PropertyTheme theOther) {
		return this.getThemeId().getValue().compareTo(theOther.getThemeId().getValue());
	}

	@Override
	@AnnotationPresentation(description = "Game classification identifier for the theme.", name = "Game ID", isEditable = true, defaultValue = "", displayIndex = 1003, attributeTag = PRI_TAG)
	public S2sGameId getGameId() {
		return this.gameId;
	}

	@Override
	@AnnotationPresentation(description = "Game theme identifier.", name = "Theme ID", isEditable = true, defaultValue = "", displayIndex = 1001, attributeTag = PRI_TAG)
	public S2sThemeId getThemeId() {
		return this.themeId;
	}

	@Override
	@AnnotationPresentation(description = "Description of the game theme.", name = "Theme Name", isEditable = true, defaultValue = "", displayIndex = 1002, attributeTag = PRI_TAG)
	public S2sDescription getThemeName() {
		return this.themeName;
	}

	@Override
	@AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Theme Active", defaultValue = "true", isEditable = true, displayIndex = 1004, attributeTag = PRI_TAG)
	public boolean isThemeActive() {
		return this.themeActive;
	}

	/**
	 * Accepts null, the same state the Builder and the element constructor can leave this field
	 * in.
	 */
	public void setGameId(final S2sGameId newGameId) {
		this.gameId = newGameId;
	}

	public void setThemeActive(final boolean newThemeActive) {
		this.themeActive = newThemeActive;
	}

	public void setThemeName(final S2sDescription newThemeName) {
		this.themeName = newThemeName;
	}

	public static class Builder {
		private S2sGameId	gameId;

		private boolean		themeActive;

		private final S2sThemeId themeId;
		private S2sDescription	themeName;

		/**
		 * Only the theme identifier is required; gameId stays null unless gameId(...) is called
		 * before build, and name and active start at DEFAULT and true.
		 */
		public Builder(final S2sThemeId newThemeId) {
			this.themeId = newThemeId;
			this.themeName = S2sDescription.DEFAULT;
			this.gameId = null;
			this.themeActive = true;
		}

		public PropertyThemeImpl build() {
			return new PropertyThemeImpl(this);
		}

		public Builder gameId(final S2sGameId newGameId) {
			this.gameId = newGameId;
			return this;
		}

		public Builder themeActive(final boolean newThemeActive) {
			this.themeActive = newThemeActive;
			return this;
		}

		public Builder themeName(final S2sDescription newThemeName) {
			this.themeName = newThemeName;
			return this;
		}

		S2sGameId getGameId() {
			return this.gameId;
		}

		S2sThemeId getThemeId() {
			return this.themeId;
		}

		S2sDescription getThemeName() {
			return this.themeName;
		}

		boolean isThemeActive() {
			return this.themeActive;
		}
	}
}
