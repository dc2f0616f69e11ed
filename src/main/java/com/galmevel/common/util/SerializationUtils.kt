/*
 * Converts Serializable objects to and from byte arrays with Java object streams. Lists are stored
 * as arrays.
 */
package com.galmevel.common.util

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * @description 序列化与反序列化
 */

object SerializationUtils {
    private var TAG: String = "SerializationUtils"

    /**
     * Returns null when the stream fails, including for null bytes, or when the decoded object is
     * not Serializable.
     */
    fun deserialize(bytes: ByteArray?): Serializable? {
        var obj1: Any? = null
        try {
            val bis = ByteArrayInputStream(bytes)
            val ois = ObjectInputStream(bis)
            obj1 = ois.readObject()
            bis.close()
            ois.close()
        } catch (e: Exception) {
            Log.e(TAG, "deserialize exception = ${e.message}")
            e.printStackTrace()
        }
        return obj1 as? Serializable
    }

    /**
     * Returns an empty array when writing fails.
     */
    fun serialize(obj: Serializable): ByteArray {
        var bytes: ByteArray = ByteArray(0)
        try {
            val bos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(bos)
            oos.writeObject(obj)
            bytes = bos.toByteArray()
            bos.close()
            oos.close()
        } catch (e: Exception) {
            Log.e(TAG, "serialize exception = ${e.message}")
            e.printStackTrace()
        }
        return bytes
    }

    /**
     * reified lets toTypedArray build a typed array, which is Serializable only if its elements
     * are.
     */
    inline fun <reified T> serialize(list: List<T>): ByteArray {
        return serialize(list.toTypedArray() as Serializable)
    }

    /**
     * Expects bytes produced by the list serialize. A failed decode yields null.
     */
    fun <T> deserializeList(bytes: ByteArray): List<T>? {
        return (deserialize(bytes) as Array<T>?)?.toList()
    }

}
