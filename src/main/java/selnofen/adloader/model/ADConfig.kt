/*
 * Holds providers and containers; findContainer returns the first container matching both page
 * name and type, or null.
 */
package selnofen.adloader.model

interface ADConfig {
    val providers: List<ADProvider>

    val containers: List<ADGroupContainer>

    fun findContainer(pageName: String, type: String): ADGroupContainer? {
        return containers.find { it.pageName == pageName && it.type == type }
    }
}
