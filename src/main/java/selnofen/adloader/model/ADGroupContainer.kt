/*
 * Binds one ad group to a page name and placement type.
 */
package selnofen.adloader.model

interface ADGroupContainer {
    val pageName: String

    val type: String

    val group: ADGroup
}
