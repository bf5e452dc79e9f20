/*
 * Narrows the note-acceptor-observing algorithm so it accepts only the RGS config type and adds a
 * labelled toString; all runtime behaviour is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor.IgtSbxObservedNoteAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedNoteAcceptorAlgorithm
        extends IgtSbxObservedNoteAcceptorAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedNoteAcceptorAlgorithm(
            final RgsIgtSbxObservedNoteAcceptorAlgorithmConfig config,
            final CoreSmartHostEgm egm
    )
    {
        super( config, egm );
    }

    @Override
    public final String toString()
    {
        // For example, if the superclass returns "X", this gives
        // "RgsIgtSbxObservedNoteAcceptorAlgorithm( X )".
        return "RgsIgtSbxObservedNoteAcceptorAlgorithm( " + super.toString() + " )";
    }
}
