/*
 * Holds one keno outcome record: the superclass keeps the keno theme plus either the parsed
 * element or a name and weight, and this class adds a set of picks and a set of draws. It is built
 * either by reading a <keno> element that holds <picks> and <draws> children, or from a name, a
 * weight and caller collections whose items are copied. Equality and hashing extend the superclass
 * versions with the contents of both sets.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.keno;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordSkeleton;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDraw;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoDrawImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPick;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.KenoPickImpl;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

@SuppressWarnings("boxing")
public class KenoOutcomeRecordImpl extends OutcomeRecordSkeleton implements OutcomeRecord.KenoOutcomeRecord {
	private final Set<KenoDraw> draws;

	private final Set<KenoPick> picks;

	@ClassUtil.NewInstanceConstructor
	public KenoOutcomeRecordImpl(final Element root) {
		super(ThemeType.KENO, root);
		this.draws = CollectionUtil.newTreeSet("draws", KenoDraw.class);
		this.picks = CollectionUtil.newTreeSet("picks", KenoPick.class);
		
		//<keno>
		Element kenoElement = W3CUtils.getChild(root, "keno");
		
		//	<picks>
		Element pickListElement = W3CUtils.getChild(kenoElement, "picks");
		// Each <pick> child becomes one pick; if the number attribute is absent, 0 is the default
		// passed.
		for (Element pickElement : W3CUtils.toElementIterator(pickListElement, "pick")) {

			//		<pick number="4"/>
			int number = W3CUtils.getAttribute(pickElement, "number", Integer.valueOf(0));
			this.picks.add(new KenoPickImpl(number));
		}
		
		//	<draws>
		Element drawListElement = W3CUtils.getChild(kenoElement, "draws");
		// Draws are read the same way as picks, one per <draw> child, with 0 as the default
		// number.
		for (Element drawElement : W3CUtils.toElementIterator(drawListElement, "draw")) {

			//		<draw number="22"/>
			int number = W3CUtils.getAttribute(drawElement, "number", Integer.valueOf(0));
			this.draws.add(new KenoDrawImpl(number));
		}
	}

	/**
	 * Delegates to the full constructor with freshly created lists, giving a named, weighted
	 * record whose picks and draws come only from those lists.
	 */
	public KenoOutcomeRecordImpl(final String name, final int weight) {
		this(name, weight, CollectionUtil.newConcurrentArrayList("kenoPick"),
				CollectionUtil.newConcurrentArrayList("kenoDraw"));
	}

	public KenoOutcomeRecordImpl(final String name, final int weight, final Collection<KenoPick> picks,
		final Collection<KenoDraw> draws) {
		super(ThemeType.KENO, name, weight);

		// Both collections are checked before the copy loops, so a null argument fails here with a
		// clear message instead of inside a for-each.
		ValidateUtils.notNull(picks, "Picks cannot be null.");
		ValidateUtils.notNull(draws, "Draws cannot be null.");

		this.picks = CollectionUtil.newTreeSet("picks", KenoPick.class);
		// Each pick and draw is copied into a new impl object, so later changes to the caller's
		// items do not reach this record.
		for (KenoPick pick : picks) {
			this.picks.add(new KenoPickImpl(pick));
		}

		this.draws = CollectionUtil.newTreeSet("draws", KenoDraw.class);
		for (KenoDraw draw : draws) {
			this.draws.add(new KenoDrawImpl(draw));
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass fields must match before the keno contents are compared.
		if (!super.equals(obj)) {
			return false;
		}

		// Any KenoOutcomeRecord implementation can be equal to this one, because its contents are
		// read through getPicks and getDraws.
		if (!(obj instanceof OutcomeRecord.KenoOutcomeRecord)) {
			return false;
		}
		OutcomeRecord.KenoOutcomeRecord other = (OutcomeRecord.KenoOutcomeRecord)obj;

		if (!CollectionUtil.sameValues(this.picks, other.getPicks())) {
			return false;
		}
		if (!CollectionUtil.sameValues(this.draws, other.getDraws())) {
			return false;
		}

		return true;
	}

	@Override
	public Collection<KenoDraw> getDraws() {
		// The internal set itself is returned, so a caller that changes it changes this record and
		// its hash code.
		return this.draws;
	}

	@Override
	public Collection<KenoPick> getPicks() {
		return this.picks;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + this.draws.hashCode();
		result = prime * result + this.picks.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Only the number of picks is printed, but every draw is listed.
		return "KenoOutcomeRecordImpl [picks=" + this.picks.size() + ", draws=" + this.draws + "]";
	}
}
