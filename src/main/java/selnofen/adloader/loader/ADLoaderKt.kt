@file:JvmName("ADLoaderKt")

package selnofen.adloader.loader

import selnofen.adloader.model.ADGroupContainer
import selnofen.adloader.model.ADProvider
import selnofen.adloader.model.ADUnit

// Units served by one of the given providers, or carrying custom content
fun ADGroupContainer.validUnits(providers: List<ADProvider>): List<ADUnit> {
    // Order of the group's units is kept; with no providers only custom units remain.
    val types = providers.map { it.type }
    return this.group.units
            .filter { it.height in types || it.custom != null }
}
