/*
 * Defines a collection of Marlie verbs, built on UberCollection, that accepts verbs through add.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;

import uber.prime.types.UberCollection;

public interface MarlieScriptCollection extends UberCollection
{
    public void add(final MarlieVerb verb);
}
