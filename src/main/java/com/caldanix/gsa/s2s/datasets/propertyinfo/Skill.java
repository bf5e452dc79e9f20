/*
 * Read-only view of a skill entry: its identifier, name, percentage modifier and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sSkillId;

public interface Skill {
	S2sSkillId getSkillId();

	S2sPercent getSkillModifier();

	S2sDescription getSkillName();

	boolean isSkillActive();
}
