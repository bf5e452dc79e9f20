/*
 * Builds a management tree for a Marlie startup script, where the top bean holds one child bean
 * per script verb in script order. Command, pause and log verbs get beans that expose their
 * fields, and any other verb gets a generic bean that shows only its class name. Each child's name
 * fragment joins a shared prefix, its padded position and a verb label. All values are copied when
 * the tree is built.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieLogVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarliePauseVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.types.jmx.UberJMXObjectSkeleton;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class MarlieScriptMXBeanImpl extends UberJMXObjectSkeleton implements MarlieScriptMXBean {

    /**
     * Name fragment prefix shared by every verb child bean; the padded position and a verb label
     * follow it.
     */
    protected static final String OBJECT_NAME_PREFIX = ",subSubSubSubSubType=";

    /**
     * Width passed with each child's position to TextUtil.zeroPad when its name fragment is built.
     */
    protected static final int FIELD_SIZE = 3;

    /**
     * Child beans built once in the constructor; nothing in this class changes the list
     * afterwards.
     */
    private final List<UberJMXObject> verbs;

    public MarlieScriptMXBeanImpl(final MarlieScript marlieScript) {
        super(",subSubSubSubType=Startup Commands");
        ValidateUtils.notNull(marlieScript, "marlieScript argument cannot be null");
        this.verbs = new ArrayList<UberJMXObject>();

        // Position counter shared by all four branches and incremented after each use, so the
        // first verb gets 0, the second gets 1, and so on whatever their types; a script of five
        // verbs yields positions 0 to 4.
        int count = 0;
        for (final MarlieVerb verb : marlieScript.getVerbs()) {
            if (verb instanceof MarlieCommandVerb) {
                this.verbs.add(new MarlieCommandVerbMXBeanImpl(count++, (MarlieCommandVerb) verb));
            } else if (verb instanceof MarliePauseVerb) {
                this.verbs.add(new MarliePauseVerbMXBeanImpl(count++, (MarliePauseVerb) verb));
            } else if (verb instanceof MarlieLogVerb) {
                this.verbs.add(new MarlieLogVerbMXBeanImpl(count++, (MarlieLogVerb) verb));
            } else {
                this.verbs.add(new MarlieVerbMXBeanImpl(count++, verb));
            }
        }
    }

    /**
     * Returns the list built in the constructor, not a copy.
     */
    @Override
    public List<UberJMXObject> getChildBeans() {
        return this.verbs;
    }

    @Override
    public String toDisplayable() {
        return "Marlie Script MXBean";
    }

    public interface MarlieCommandVerbMXBean {

        String getCommand();

        int getDeviceId();

        boolean isValidate();
    }

    /**
     * Copies the command text, the device id value and the validate flag from the verb. The
     * command text is also appended to the name fragment: position 2 gives the prefix, the padded
     * 2, " Command Verb " and then the command.
     */
    public static class MarlieCommandVerbMXBeanImpl extends UberJMXObjectSkeleton implements MarlieCommandVerbMXBean {

        private final String command;
        private final int deviceId;
        private final boolean validate;

        public MarlieCommandVerbMXBeanImpl(final int count, final MarlieCommandVerb verb) {
            super(OBJECT_NAME_PREFIX + TextUtil.zeroPad(count, FIELD_SIZE) + " Command Verb " + verb.getCommand());
            this.command = verb.getCommand();
            // The verb's device id must be present, since its value is read directly.
            this.deviceId = verb.getDeviceId().getValue();
            this.validate = verb.isValidate();
        }

        @Override
        public String getCommand() {
            return this.command;
        }

        @Override
        public int getDeviceId() {
            return this.deviceId;
        }

        @Override
        public boolean isValidate() {
            return this.validate;
        }

        @Override
        public String toDisplayable() {
            return "Marlie Script Command Verb MXBean";
        }

    }

    public interface MarlieLogVerbMXBean {

        String getLevel();

        String getMessage();
    }

    public static class MarlieLogVerbMXBeanImpl extends UberJMXObjectSkeleton implements MarlieLogVerbMXBean {

        private final String level;
        private final String message;

        public MarlieLogVerbMXBeanImpl(final int count, final MarlieLogVerb verb) {
            super(OBJECT_NAME_PREFIX + TextUtil.zeroPad(count, FIELD_SIZE) + " Log Verb");
            this.level = verb.getLevel();
            this.message = verb.getMessage();
        }

        @Override
        public String getLevel() {
            return this.level;
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        @Override
        public String toDisplayable() {
            return "Marlie Script Log Verb MXBean";
        }

    }

    public interface MarliePauseVerbMXBean {

        String getInterval();

        String getRangeMax();

        String getRangeMin();
    }

    public static class MarliePauseVerbMXBeanImpl extends UberJMXObjectSkeleton implements MarliePauseVerbMXBean {

        private final String interval;
        private final String rangeMax;
        private final String rangeMin;

        public MarliePauseVerbMXBeanImpl(final int count, final MarliePauseVerb verb) {
            super(OBJECT_NAME_PREFIX + TextUtil.zeroPad(count, FIELD_SIZE) + " Pause Verb");

            // Pause values are stored as strings: a missing interval or range bound becomes the
            // literal "<undefined>", otherwise its toString is kept, so absent values appear as
            // text rather than null.
            this.interval = (verb.getInterval() == null) ? "<undefined>" : verb.getInterval().toString();
            this.rangeMin = (verb.getRangeMin() == null) ? "<undefined>" : verb.getRangeMin().toString();
            this.rangeMax = (verb.getRangeMax() == null) ? "<undefined>" : verb.getRangeMax().toString();
        }

        @Override
        public String getInterval() {
            return this.interval;
        }

        @Override
        public String getRangeMax() {
            return this.rangeMax;
        }

        @Override
        public String getRangeMin() {
            return this.rangeMin;
        }

        @Override
        public String toDisplayable() {
            return "Marlie Script Pause Verb MXBean";
        }
    }

    public interface MarlieVerbMXBean {

    }

    public static class MarlieVerbMXBeanImpl extends UberJMXObjectSkeleton implements MarlieVerbMXBean {

        /**
         * The name fragment ends with the verb's simple class name, which is the only detail this
         * generic bean exposes.
         */
        public MarlieVerbMXBeanImpl(final int count, final MarlieVerb verb) {
            super(OBJECT_NAME_PREFIX + TextUtil.zeroPad(count, FIELD_SIZE) + " Marlie Verb "
                    + verb.getClass().getSimpleName());
        }

        @Override
        public String toDisplayable() {
            return "Marlie Script Generic Verb MXBean";
        }

    }
}
