// Stand-in for RxHttp's SimpleParser (not served here): a subclass names the type T that RxHttp.asParser parses into.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class SimpleParser<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
