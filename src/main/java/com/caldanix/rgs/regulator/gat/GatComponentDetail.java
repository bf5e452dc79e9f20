/*
 * Builds a three-level tree of table rows from one RegulatorGatComponent. The top row is the
 * component; below it sits one GatComponentResultDetail per component result, keyed by hash
 * algorithm. Below each of those is one GatComponentVerificationResultDetail per expected-result
 * entry, holding a salt and a value. Each constructor links its parent first and then builds its
 * children, so the whole tree exists once the top row is made. Rows answer three columns (label,
 * value, modified) through getValueAt, and their timestamps come from random hour offsets passed
 * to DateUtil.parseDate rather than from the model.
 */
package com.caldanix.rgs.regulator.gat;

import com.jidesoft.grid.AbstractExpandableRow;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.tgr.enums.ComponentType;
import com.caldanix.rgs.regulator.model.RegulatorGatComponent;

import java.util.Calendar;
import java.util.List;

import org.eclipse.jetty.websocket.common.util.TextUtil;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * Top-level row for one component; rows sort by component id and list their hash-algorithm result
 * rows as children.
 */
class GatComponentDetail extends AbstractExpandableRow implements Comparable<GatComponentDetail> {

    // =================================================================================================================
    // Classes
    // =================================================================================================================

    static class GatComponentResultDetail extends AbstractExpandableRow implements Comparable<GatComponentResultDetail> {
        /**
         * The hash algorithm is both this row's label and its sort key in compareTo.
         */
        private final   G2sHashAlgorithm                                   hashAlgorithm;
        private final   Calendar                                           lastUpdated;
        private final   List<GatComponentVerificationResultDetail>         verificationResultList;

        /**
         * setParent runs before the children are built, and each child receives this row as its
         * own parent.
         */
        GatComponentResultDetail(final GatComponentDetail parent, final RegulatorGatComponent.RegulatorGatComponentResult result) {
            setParent(parent);
            // The modified time is a random number of hours, drawn from RandomUtil.nextInt(200),
            // before the reference date that DateUtil.parseDate resolves.
            lastUpdated             = DateUtil.parseDate("-" + RandomUtil.nextInt(200) + " hours"); //$NON-NLS-2$//$NON-NLS-1$
            hashAlgorithm           = result.getHashAlgorithm();
            verificationResultList  = CollectionUtil.newArrayList("verificationResultList");

            // Adds one leaf row per expected-result entry; an empty list leaves this row with no
            // children.
            result.getExpectedResult().forEach(item -> verificationResultList.add(new GatComponentVerificationResultDetail(this, item)));
        }

        /**
         * Result rows under one component sort by G2sHashAlgorithm's own ordering.
         */
        public int compareTo(final GatComponentResultDetail o) {
            return hashAlgorithm.compareTo(o.getHashAlgorithm());
        }

        public List<?> getChildren() {
            return verificationResultList;
        }

        /**
         * Column 1 falls through to default and returns null, so result rows leave the "Value"
         * column blank. Column 2 formats the Calendar's Date as XML time text.
         */
        public Object getValueAt(final int columnIndex) {
            switch (columnIndex) {
            case 0:                 return hashAlgorithm.getLabel();
            case 2:                 return DateUtil.formatXML(lastUpdated.getTime());
            default:                return null;
            }
        }

        /**
         * Children are fixed at construction, so requests to replace them change nothing.
         */
        public void setChildren(final List<?> children) {
        }

        G2sHashAlgorithm getHashAlgorithm() {
            return hashAlgorithm;
        }

        List<GatComponentVerificationResultDetail> getVerificationResultList() {
            return verificationResultList;
        }

    }

    /**
     * Leaf row for one salt and its expected verification value.
     */
    static class GatComponentVerificationResultDetail extends AbstractExpandableRow {
        private final   Calendar                                           lastUpdated;
        private final   G2sSalt                                            salt;
        private final   String                                             verifyResult;

        /**
         * Salt and expected value come from the model entry, while the modified time is a random
         * number of hours drawn from RandomUtil.nextInt(100).
         */
        GatComponentVerificationResultDetail(final GatComponentResultDetail parent, final RegulatorGatComponent.RegulatorGatComponentResultData item) {
            setParent(parent);
            salt        = item.getSalt();
            verifyResult= item.getExpectedResult();
            lastUpdated = DateUtil.parseDate("-" + RandomUtil.nextInt(100) + " hours"); //$NON-NLS-2$//$NON-NLS-1$
        }

        public List<?> getChildren() {
            // Returning null instead of a list marks this row as a leaf with nothing to expand.
            return null;
        }

        /**
         * Fills all three columns: the salt's display form, the expected value, and the formatted
         * time.
         */
        public Object getValueAt(final int columnIndex) {
            switch (columnIndex) {
            case 0:                 return salt.toDisplayable();
            case 1:                 return verifyResult;
            case 2:                 return DateUtil.formatXML(lastUpdated.getTime());
            default:                return null;
            }
        }

        public void setChildren(final List<?> children) {
        }
    }

    // =================================================================================================================
    // Private Fields (Instance)
    // =================================================================================================================

    private final   String                                             componentId;
    /**
     * The component type supplies the text of column 1; created and size are kept for the getters
     * but shown in no column.
     */
    private final   ComponentType                                      componentType;
    private final   Calendar                                           created;
    private final   Calendar                                           lastUpdated;
    private final   List<GatComponentResultDetail>                     resultList;
    private final   long                                               size;

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    GatComponentDetail(final RegulatorGatComponent component) {
        componentId         = component.getComponentId();
        componentType       = component.getComponentType();
        // created and lastUpdated come from two independent random draws, so their relative order
        // varies.
        created             = DateUtil.parseDate("-" + RandomUtil.nextInt(100) + " hours"); //$NON-NLS-2$//$NON-NLS-1$
        size                = component.getSize();
        lastUpdated         = DateUtil.parseDate("-" + RandomUtil.nextInt(200) + " hours"); //$NON-NLS-2$//$NON-NLS-1$
        resultList          = CollectionUtil.newArrayList("resultList");
        // Adds one result row per component result, each holding this row as its parent.
        component.getComponentResults().forEach(item -> resultList.add(new GatComponentResultDetail(this, item)));
    }

    public int compareTo(final GatComponentDetail o) {
        // Rows compare by component id in natural String order.
        return componentId.compareTo(o.getComponentId());
    }

    public List<?> getChildren() {
        return resultList;
    }

    public Object getValueAt(final int columnIndex) {
        switch (columnIndex) {
        // Column 0 passes the id through TextUtil.maxStringLength(25, …) so long ids are cut to
        // fit.
        case 0:                return TextUtil.maxStringLength(25, componentId);
        case 1:                return componentType.getLabel();
        // Column 2 shows lastUpdated through DateUtil.formatXML.
        case 2:                return DateUtil.formatXML(lastUpdated);
        default:               return null;
        }
    }

    /**
     * The result rows are built once in the constructor, so this setter ignores its argument.
     */
    public void setChildren(final List<?> children) {
    }

    String getComponentId() {
        return componentId;
    }

    ComponentType getComponentType() {
        return componentType;
    }

    Calendar getCreated() {
        return created;
    }

    Calendar getLastUpdated() {
        return lastUpdated;
    }

    List<GatComponentResultDetail> getResultList() {
        return resultList;
    }

    long getSize() {
        return size;
    }

}
