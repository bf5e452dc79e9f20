/*
 * Holds a diff analyzer result as a savable Marlie script artifact. The constructor rejects a null
 * result through ValidateUtils before storing it, so getResult cannot return null.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts;

import com.caldanix.gsa.g2s.common.dmv.analyze.SsDiffAnalyzerResult;

import uber.prime.utils.ValidateUtils;

public class SsDiffAnalyzeArtifact
    extends MarlieArtifact
{

    private final SsDiffAnalyzerResult analyzeResult;

    public SsDiffAnalyzeArtifact( final SsDiffAnalyzerResult analyzeResult )
    {
        ValidateUtils.notNull( analyzeResult );

        this.analyzeResult = analyzeResult;
    }

    public SsDiffAnalyzerResult getResult()
    {
        return this.analyzeResult;
    }

    @Override
    public String toString()
    {
        return "SsDiffAnalyzeArtifact( result=" + this.analyzeResult + " )";
    }

}
