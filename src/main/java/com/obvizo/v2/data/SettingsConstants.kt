package com.obvizo.v2.data

import android.view.Gravity
import com.obvizo.gbuikit.styles.GBUIShape
import java.util.Locale

/**
 * The constant values of the settings tree. Each type whose value is read from the settings JSON converts
 * the JSON string (its constant name, case-insensitive) with `getType`, falling back to its default constant.
 */
object SettingsConstants {

    /**
     * Null becomes the empty string, which matches no constant name, so every getType falls back
     * to its default. Locale.ROOT keeps the case mapping the same whatever the device locale, so a
     * name such as "radio" still matches RADIO on a Turkish-locale device.
     */
    private fun normalize(value: String?): String = value?.trim()?.uppercase(Locale.ROOT) ?: ""

    /**
     * The width / height ratio of a thumbnail.
     * A fixed set of instances rather than an enum: list cells test only the formats they draw differently.
     */
    class ThumbFormat private constructor(val name: String) {

        /**
         * Prints the constant name, the same string getType accepts back.
         */
        override fun toString(): String = name

        companion object {
            /** 1:1 */
            @JvmField
            val SQUARE = ThumbFormat("SQUARE")

            /** 4:3 */
            @JvmField
            val RATIO_43 = ThumbFormat("RATIO_43")

            /** 1.618:1 */
            @JvmField
            val GOLDEN_RATIO = ThumbFormat("GOLDEN_RATIO")

            /** 16:9 */
            @JvmField
            val WIDE = ThumbFormat("WIDE")

            /**
             * getType searches only this array, so a new format must be added here too, or its
             * JSON value parses as SQUARE.
             */
            @JvmStatic
            fun values(): Array<ThumbFormat> = arrayOf(SQUARE, RATIO_43, GOLDEN_RATIO, WIDE)

            @JvmStatic
            fun getType(value: String?): ThumbFormat {
                val name = normalize(value)
                // Trimmed and case-insensitive, so " golden_ratio " gives GOLDEN_RATIO; an
                // unknown, blank or null value gives SQUARE.
                return values().firstOrNull { it.name == name } ?: SQUARE
            }
        }
    }

    /**
     * The side of a list cell where the thumbnail is drawn.
     */
    enum class ThumbPosition {
        LEFT, RIGHT;

        companion object {
            @JvmStatic
            fun getType(value: String?): ThumbPosition = if (normalize(value) == "RIGHT") RIGHT else LEFT
        }
    }

    /**
     * The kind of a section (its module).
     */
    enum class ModuleType {
        /**
         * The constant names are the JSON values; renaming a constant makes its old value parse as
         * UNKNOWN.
         */
        UNKNOWN, ARTICLE, EVENT, SOUND, MAP, FORM, HOME, PLUGIN, CLICKTO, BOOKMARK, COMMENT, USER, SEARCH;

        companion object {
            @JvmStatic
            fun getType(value: String?): ModuleType {
                val name = normalize(value)
                // For example, " Article " gives ARTICLE, while "articles" gives UNKNOWN.
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * The network serving the native ads.
     */
    enum class AdType {
        UNKNOWN, ADMOB;

        companion object {
            @JvmStatic
            fun getType(value: String?): AdType = if (normalize(value) == "ADMOB") ADMOB else UNKNOWN
        }
    }

    /**
     * The buttons of a detail toolbar.
     */
    enum class ToolbarButtonType {
        UNKNOWN, COMMENT, SHARE, FAVORITE, FONTSIZE;

        companion object {
            @JvmStatic
            fun getType(value: String?): ToolbarButtonType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * The corner style of a button.
     */
    enum class ButtonStyleV2 {
        /** Square corners. */
        SQUARE,
        /** Slightly rounded corners. */
        SQUARE_ROUNDED,
        /** Fully rounded ends. */
        ROUNDED;

        companion object {
            @JvmStatic
            fun getType(value: String?): ButtonStyleV2 {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: SQUARE
            }
        }
    }

    /**
     * What the date bullet (or header) of an event shows.
     */
    enum class BulletDisplayType {
        /** The start date of the event. */
        START_DATE,
        /** The start hour; events are grouped by day. */
        HOUR,
        /** "Now" for a current event, its start date otherwise. */
        NOW_MENTION,
        /** Today's date for a current event, its start date otherwise. */
        CURRENT_DATE;

        companion object {
            @JvmStatic
            fun getType(value: String?): BulletDisplayType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: START_DATE
            }
        }
    }

    /**
     * The template of a section list.
     */
    enum class TemplateType {
        UNKNOWN,
        ARTICLE_LIST_CONDENSED,
        ARTICLE_LIST_CLASSIC_ENRICHED_GRENADINE,
        EVENT_LIST_CONDENSED,
        SOUND_LIST_GRENADINE,
        MAP_LIST_SPLIT,
        MAP_LIST_VISUAL;

        companion object {
            @JvmStatic
            fun getType(value: String?): TemplateType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * The template of a detail page.
     */
    enum class ContentTemplateType {
        UNKNOWN, CLASSIC_GRENADINE, TOOLBAR_SLIDE_GRENADINE;

        companion object {
            @JvmStatic
            fun getType(value: String?): ContentTemplateType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * A horizontal alignment, with the [Gravity] it applies.
     */
    enum class HorizontalAlign(val gravity: Int) {
        /**
         * CENTER sets only the horizontal axis, so each gravity here can be combined with a
         * vertical gravity.
         */
        LEFT(Gravity.LEFT), CENTER(Gravity.CENTER_HORIZONTAL), RIGHT(Gravity.RIGHT);

        companion object {
            @JvmStatic
            fun getType(value: String?): HorizontalAlign {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: LEFT
            }
        }
    }

    /**
     * The kind of a form field.
     */
    enum class FormsFieldType {
        UNKNOWN,
        NAME,
        MAIL,
        PHONE,
        WEBSITE,
        NUMBER,
        SINGLE_LINE,
        PARAGRAPH,
        SECTIONBREAK,
        RADIO,
        CHECKBOXES,
        DROPDOWN,
        DATE,
        TIME,
        PRICE,
        ADDRESS,
        FILES;

        companion object {
            @JvmStatic
            fun getType(value: String?): FormsFieldType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * The kind of file a form file field accepts.
     */
    enum class FormsFieldFileType {
        UNKNOWN, PHOTO, VIDEO, PDF;

        companion object {
            @JvmStatic
            fun getType(value: String?): FormsFieldFileType {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: UNKNOWN
            }
        }
    }

    /**
     * The service providing the items of a section.
     */
    enum class Service {
        UNKNOWN, PODCAST;

        companion object {
            @JvmStatic
            fun getType(value: String?): Service = if (normalize(value) == "PODCAST") PODCAST else UNKNOWN
        }
    }

    /**
     * Where the content of a walkthrough step is placed, as the vertical and horizontal [Gravity] it applies.
     */
    enum class WalkthroughContentAlign(val verticalGravity: Int, val horizontalGravity: Int) {
        /**
         * Each axis is kept apart, so the vertical and horizontal gravity can be applied
         * separately or combined with `or`.
         */
        TOP_LEFT(Gravity.TOP, Gravity.LEFT),
        TOP_CENTER(Gravity.TOP, Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP, Gravity.RIGHT),
        MIDDLE_LEFT(Gravity.CENTER_VERTICAL, Gravity.LEFT),
        MIDDLE_CENTER(Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL),
        MIDDLE_RIGHT(Gravity.CENTER_VERTICAL, Gravity.RIGHT),
        BOTTOM_LEFT(Gravity.BOTTOM, Gravity.LEFT),
        BOTTOM_CENTER(Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL),
        BOTTOM_RIGHT(Gravity.BOTTOM, Gravity.RIGHT);

        companion object {
            @JvmStatic
            fun getType(value: String?): WalkthroughContentAlign {
                val name = normalize(value)
                // Unknown, blank or null values place the content at the bottom center.
                return values().firstOrNull { it.name == name } ?: BOTTOM_CENTER
            }
        }
    }

    /**
     * How the categories of a section are shown.
     */
    enum class CategoryTemplate {
        NONE, PAGER, DROPDOWN, TAGS, LABELS, FILTERS, CIRCLEBAND, ICON_CIRCLEBAND;

        companion object {
            @JvmStatic
            fun getType(value: String?): CategoryTemplate {
                val name = normalize(value)
                return values().firstOrNull { it.name == name } ?: NONE
            }
        }
    }

    /**
     * Gives the corner shape of a button from its [ButtonStyleV2].
     */
    abstract class ButtonShapeRule {
        /**
         * The `when` has no else branch, so adding a ButtonStyleV2 constant stops compilation here
         * until it gets a shape. Each call builds a new GBUIShape. The method is open so a
         * subclass can map styles differently.
         */
        open fun getShape(style: ButtonStyleV2): GBUIShape = when (style) {
            ButtonStyleV2.SQUARE -> GBUIShape(GBUIShape.ShapeType.SHARP)
            ButtonStyleV2.SQUARE_ROUNDED -> GBUIShape(GBUIShape.ShapeType.ROUNDED)
            ButtonStyleV2.ROUNDED -> GBUIShape(GBUIShape.ShapeType.ROUND)
        }
    }

    /**
     * The shape rule of the buttons styled from a [ButtonStyleV2].
     */
    @JvmField
    val defaultButtonV2ShapeRule: ButtonShapeRule = object : ButtonShapeRule() {}
}
