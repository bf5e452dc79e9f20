package com.caldanix.g2s.egm.datamodel.engine.egm.games.reels;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecord;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordSkeleton;
import com.caldanix.gsa.g2s.core.enums.ReelSymbol;
import com.caldanix.gsa.g2s.core.enums.ThemeType;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLine;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelPayLineImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelStop;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.ReelStopImpl;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * This is the single line outcome record of a reel game.
 */
public class ReelsOutcomeRecordImpl extends OutcomeRecordSkeleton
	implements OutcomeRecord.ReelOutcomeRecord {
	private final ReelPayLine payLine;
  
    
    /**
	 * Constructor.
	 * The root is the "outcome" record; its "reels/pay-line/stop" elements give the symbols,
	 * numbered from position 1 in document order.
	 * 
	 * @param root the DOM Element for the record. Non-null assumed.
	 */
    @ClassUtil.NewInstanceConstructor
	public ReelsOutcomeRecordImpl(final Element root) {
		super(ThemeType.REELS, root);
		Element reelElement = W3CUtils.getChild(root, "reels");
		Element payLineElement = W3CUtils.getChild(reelElement, "pay-line"); 
		Collection<ReelStop> stops = new ArrayList<>();
		// Stops are numbered from 1 in document order; the symbol attribute values themselves are
		// not used for numbering.
		int position = 1;
		for (Element stopElement: W3CUtils.toElementIterator(payLineElement, "stop")) {
		    ReelSymbol symbol = ReelSymbol.getInstance(W3CUtils.getAttribute(stopElement, "symbol"));
		    stops.add(new ReelStopImpl(position++, symbol));
		}
        // A record with no stop elements gets an empty pay line.
        this.payLine = new ReelPayLineImpl(stops); 
	}
	
    /**
     * Creates a record holding a copy of the given pay line.
     * @param name
     * @param weight
     * @param payLine
     */
	public ReelsOutcomeRecordImpl(final String name, final int weight, final ReelPayLineImpl payLine) {
        super(ThemeType.REELS, name, weight);
		// The given line is copied, so the caller can change its own line afterwards without
		// affecting the record.
		this.payLine =  new ReelPayLineImpl(payLine);
	}

	@Override
	public ReelPayLine getPayLine() {
	    return this.payLine;
	}


}
