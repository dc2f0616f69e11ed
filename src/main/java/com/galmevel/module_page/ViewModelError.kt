package com.galmevel.module_page

/** Failures of the page view models' results. */
sealed class ViewModelError(message: String) : Throwable(message) {
    /** The answer had no page data to turn into rows. */
    object TransformFailed : ViewModelError("page data could not be transformed")

    /** A page load was asked for an offset the page does not have. */
    object invalidPageOffset : ViewModelError("invalid page offset")
}
