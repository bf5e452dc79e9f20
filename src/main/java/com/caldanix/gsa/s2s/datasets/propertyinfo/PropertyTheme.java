/*
 * Read-only view of a game theme with its game identifier and active flag; themes are comparable
 * so they can be ordered.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sThemeId;

public interface PropertyTheme extends Comparable<PropertyTheme> {
	S2sGameId getGameId();

	S2sThemeId getThemeId();

	S2sDescription getThemeName();

	boolean isThemeActive();
}
