package com.privovik.squireui.list.delegates

import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem

/**
 * A row of an icon and a title, with a trailing icon when it can be tapped; it shimmers while
 * loading.
 */
data class IconTitleListItem(
    override val id: String,
    val title: Text,
    val icon: Image? = null,
    val trailingIcon: Image? = null,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = true,
) : SquireUniqueListItem()
