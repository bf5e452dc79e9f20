package com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts;

/**
 * <code>MarlieArtifact</code> is a tagging base class for all of the objects that can be 'saved' as an Artifact
 * from running a Marlie script.
 *
 */
public abstract class MarlieArtifact
{

    /**
     * Constructs a new <code>MarlieArtifact</code>.
     */
    protected MarlieArtifact()
    {
    }

}
