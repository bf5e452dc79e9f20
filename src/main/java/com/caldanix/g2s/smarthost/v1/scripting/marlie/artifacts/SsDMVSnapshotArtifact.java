/*
 * Pairs a model repository with a snapshot name so that a Marlie script run can save a DMV
 * snapshot as an artifact. Neither value is null-checked, and toString shows only the name, not
 * the repository.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.artifacts;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;

public class SsDMVSnapshotArtifact
    extends MarlieArtifact
{

    private final ModelRepository repository;
    private final String snapshotName;

	public SsDMVSnapshotArtifact(final ModelRepository repository, final String snapshotName)
	{
        this.repository = repository;
		this.snapshotName = snapshotName;
	}

    public ModelRepository getRepository()
    {
        return repository;
    }

	public String getSnapshotName()
	{
		return snapshotName;
	}

    @Override
    public String toString()
    {
        return "SsDMVSnapshotArtifact( snapshot name=" + this.snapshotName + " )";
    }

}
