package com.galmevel.module_base_component.ui.fragment.pagefragment

/**
 * Whether a page fragment is resumed (its scroll and exposure callbacks run) or paused.
 */
enum class FragmentState {
    RESUME, PAUSE
}
