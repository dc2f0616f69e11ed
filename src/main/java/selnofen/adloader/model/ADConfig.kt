package selnofen.adloader.model

interface ADConfig {
    fun getProviders(): List<ADProvider>

    fun getContainers(): List<ADGroupContainer>

    fun findContainer(pageName: String, type: String): ADGroupContainer? {
        // Returns the first container matching both page name and type, or null.
        return getContainers().find { it.getPageName() == pageName && it.getType() == type }
    }
}
