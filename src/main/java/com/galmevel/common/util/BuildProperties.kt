package com.galmevel.common.util

import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Enumeration
import java.util.Properties

/**
 * Snapshot of the system build.prop, loaded once per instance; later changes to the file are not
 * seen. Instances are made only through newInstance.
 */
class BuildProperties
/**
 * Instantiates a new build properties.

 * @throws IOException
 * *             Signals that an I/O exception has occurred.
 */
@Throws(IOException::class)
private constructor() {
    /** The properties.  */
    private val properties: Properties = Properties()

    // Loading runs in the constructor, so a missing or unreadable file throws IOException and no
    // instance is created.
    init {
        // read the properties
        FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { this.properties.load(it) }
    }


    /**
     * @see java.util.Properties.containsKey
     * @param key
     * *            the key
     */
    fun containsKey(key: Any): Boolean {
        return this.properties.containsKey(key)
    }

    /**
     * @see java.util.Properties.containsValue
     * @param value
     * *            the value
     */
    fun containsValue(value: Any): Boolean {
        return this.properties.containsValue(value)
    }

    /**
     * @see java.util.Properties.entrySet
     */
    fun entrySet(): Set<Map.Entry<Any, Any>> {
        return this.properties.entries
    }

    /**
     * @see java.util.Properties.getProperty
     * @param name
     * *            the key
     */
    fun getProperty(name: String): String? {
        return this.properties.getProperty(name)
    }

    /**
     * @see java.util.Properties.getProperty
     * @param name
     * *            the key
     * @param defaultValue
     * *            the default value
     */
    fun getProperty(name: String, defaultValue: String?): String? {
        // Gives defaultValue, possibly null, when the key is absent; the checks in AppUtils pass
        // null so that null means the key is not set.
        return this.properties.getProperty(name, defaultValue)
    }

    /**
     * @see java.util.Properties.isEmpty
     */
    val isEmpty: Boolean
        get() {
            return this.properties.isEmpty()
        }

    /**
     * @see java.util.Properties.keys
     */
    fun keys(): Enumeration<Any> {
        return this.properties.keys()
    }

    /**
     * @see java.util.Properties.keySet
     */
    fun keySet(): Set<Any> {
        return this.properties.keys
    }

    /**
     * @see java.util.Properties.size
     */
    fun size(): Int {
        return this.properties.size
    }

    /**
     * @see java.util.Properties.values
     */
    fun values(): Collection<Any> {
        return this.properties.values
    }

    companion object {

        /**
         * Instantiates a new build properties.

         * @return the new build properties
         * *
         * @throws IOException
         * *             if build.prop cannot be read
         */
        @Throws(IOException::class)
        fun newInstance(): BuildProperties {
            return BuildProperties()
        }
    }


}
