/*
 * Declares the callbacks through which a script run reaches a user: a time-to-live value that can
 * be read and replaced, a check for whether the script was interrupted, notice and prompt handlers
 * that return results to the engine, and reportArtifact overloads for the diff, balanced-meter,
 * snapshot and snapshot-comparison results.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.startup;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsBalancedMetersAnalyzerArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDMVSnapshotArtifact;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts.SsDiffAnalyzeArtifact;
import com.caldanix.gsa.g2s.common.dmv.DMVCompareSnapshotsResult;

public interface MarlieGui
{
    public long getTimeToLive();

    public void setTimeToLive( final long timeToLive );

    public boolean isScriptInterrupted();

    /** display a message to the user */
    public MarlieEngineApi.NoticeResult handleNotice( final MarlieEngineApi.NoticeParameters noticeParameters );

    /** prompt the user for one or more parameters */
    public MarlieEngineApi.PromptResult handlePrompt( final MarlieEngineApi.PromptParameters promptParameters );

    /**
     * Which reportArtifact overload runs is fixed at compile time by the argument's declared type,
     * not its runtime type.
     */
    void reportArtifact(final SsDiffAnalyzeArtifact artifact);

    public void reportArtifact(SsBalancedMetersAnalyzerArtifact artifact);

    void reportArtifact(SsDMVSnapshotArtifact artifact);

    void reportArtifact(DMVCompareSnapshotsResult artifact);
}
