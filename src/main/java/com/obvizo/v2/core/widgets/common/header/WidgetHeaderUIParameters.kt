package com.obvizo.v2.core.widgets.common.header

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters

/**
 * The UI parameters of the header of a widget (its title and its "see all" button).
 */
open class WidgetHeaderUIParameters : WidgetCommonBaseUIParameters()
