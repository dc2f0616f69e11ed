/*
 * A numbered, named, weighted group holding a list of ad units.
 */
package selnofen.adloader.model

interface ADGroup {
    val id: Int

    val name: String

    val weight: Int

    val units: List<ADUnit>
}
