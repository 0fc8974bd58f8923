/*
 * Wraps one private SharedPreferences file and picks the typed getter or putter from the value's
 * runtime type.
 */
package com.galtador.npgcao.napzi.util

import android.content.Context

/** SharedPreferences file [name], read and written by key. */
class SpUtils(context: Context, name: String) {
    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The default's type picks the getter, so it must match how the key was stored; a String or
     * null default reads a string, and the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = when (default) {
        is Int -> sp.getInt(key, default)
        is Boolean -> sp.getBoolean(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        else -> sp.getString(key, default as String?)
    } as T

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // Types other than these four are stored as their toString text, and get later reads them
        // back as strings.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
