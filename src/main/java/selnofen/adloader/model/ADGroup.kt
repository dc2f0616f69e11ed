package selnofen.adloader.model

/**
 * A weighted group of units; the interface sets no order on getUnits.
 */
interface ADGroup {
    fun getId(): Int

    fun getName(): String

    fun getWeight(): Int

    fun getUnits(): List<ADUnit>
}
