/*
 * Declares an interface that extends a and adds a single Boolean-returning method b.
 */
package com.chad.library.adapter.base.o

interface b : a {

    fun b(): Boolean
}
