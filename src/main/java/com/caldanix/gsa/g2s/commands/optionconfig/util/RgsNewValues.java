package com.caldanix.gsa.g2s.commands.optionconfig.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The options an editor changed, to be sent as one option change.
 */
public class RgsNewValues {

    private final List<OptionConfigModifiedOptionItems> options;

    public RgsNewValues(final Collection<OptionConfigModifiedOptionItems> options) {
        // The collection is copied, so later changes to the caller's collection do not change what
        // is sent. A null collection throws.
        this.options = new ArrayList<>(options);
    }

    public List<OptionConfigModifiedOptionItems> getOptions() {
        return Collections.unmodifiableList(this.options);
    }
}
