/*
 * Wraps a balanced-meters analyzer result so that a Marlie script run can save it as an artifact.
 * The constructor stores the result without a null check, and getResult and toString expose it.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts;

import com.caldanix.gsa.g2s.common.dmv.balancedmeters.SsBalancedMetersAnalyzerResult;

public class SsBalancedMetersAnalyzerArtifact
    extends MarlieArtifact
{

    private final SsBalancedMetersAnalyzerResult result;

    public SsBalancedMetersAnalyzerArtifact( final SsBalancedMetersAnalyzerResult result )
    {
        this.result = result;
    }

    public SsBalancedMetersAnalyzerResult getResult()
    {
        return result;
    }

    @Override
    public String toString()
    {
        return "SsBalancedMetersAnalyzerArtifact( result=" + this.result + " )";
    }

}
