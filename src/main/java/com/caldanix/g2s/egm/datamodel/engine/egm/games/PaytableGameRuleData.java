/*
 * Marker types for paytable rule data: an input sub-interface and an abstract base with only a
 * protected constructor.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public interface PaytableGameRuleData
{
    interface PaytableGameRuleDataInput extends PaytableGameRuleData
    {

    }

    abstract class PaytableGameRuleDataInputSkeleton implements PaytableGameRuleDataInput
    {
        protected PaytableGameRuleDataInputSkeleton()
        {
            // empty
        }
    }
}
