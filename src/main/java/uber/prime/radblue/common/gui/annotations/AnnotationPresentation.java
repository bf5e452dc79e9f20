package uber.prime.radblue.common.gui.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how a getter's value is presented and edited in the GUI: its label, order, table
 * column, editability, default, XML attribute tag and the editor or value list it uses.
 * Read at run time by the table and property-sheet builders.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface AnnotationPresentation {

    /** The "no value list" marker for {@link #boundEnumList()}. */
    final class EnumNull {
        /**
         * Never instantiated: only the class object is used, as the "no list" value of
         * boundEnumList(). An annotation member cannot default to null, so a class of its own
         * stands for "none".
         */
        private EnumNull() {
        }
    }

    /** The label shown for the value. */
    String name() default "";

    /** A longer description (tool tip). */
    String description() default "";

    /** The order in property sheets; -1 when not set. */
    int displayIndex() default -1;

    /** The table column; -1 when not set. */
    int columnIndex() default -1;

    /** Whether the value can be edited. */
    boolean isEditable() default false;

    /** Whether the value is left out of tables and sheets. */
    boolean isTransient() default false;

    /** Whether the value is shown as a table column from the start. */
    boolean initialTableColumn() default true;

    /** Whether the table is first sorted on this column. */
    boolean initialSortColumn() default false;

    /** The place of this column among the initial sort columns; -1 when not set. */
    int initialSortIndex() default -1;

    /** The value given when none is set, as text. */
    String defaultValue() default "";

    /** The tag of the XML attribute or element that holds the value. */
    String attributeTag() default "";

    /** The class shown in the column (e.g. an icon); Object when not set. */
    Class<?> customClass() default Object.class;

    /** A class whose static values() gives the allowed values; EnumNull when there is none. */
    Class<?> boundEnumList() default EnumNull.class;

    /**
     * The name of a list looked up when the editor is shown (for values that change at run time); empty for none.
     */
    String dynamicBoundList() default "";

    /** True when the editor shows the editable properties of {@link #customClass()} in place of this one. */
    boolean pullUp() default false;

    /** The category (the tab of a property editor) the property is shown under. */
    String commandCategory() default "General";

    /** The name of a special editor; empty for the default one. */
    String editor() default "";

    /** The smallest allowed value, as text; empty when not bounded. */
    String minValue() default "";

    /** The largest allowed value, as text; empty when not bounded. */
    String maxValue() default "";

    /** The smallest column width; -1 when not set. */
    int minWidth() default -1;

    /** The largest column width; -1 when not set. */
    int maxWidth() default -1;

    /** The preferred width of the formatted value; -1 when not set. */
    int formatWidth() default -1;

    /** The SimpleDateFormat pattern for date values; empty for the default. */
    String dateFormat() default "";

    /** The view groups (comma separated) the value belongs to; "*" for all. */
    String viewGroup() default "*";
}
