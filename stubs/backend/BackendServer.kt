// Stand-in for the app's backend (not served here): an HTTP server on this machine that answers the app's
// api/* form posts and the pages m/<pageUrl> from its data file (read anew for each request).
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer private constructor(private val http: HttpServer, private val dataFile: File) {
    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        val path = ex.requestURI.path.removePrefix("/")
        val form = String(ex.requestBody.readBytes()).split("&").filter { "=" in it }
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
        val page = if (path.startsWith("m/")) data["pages"].asJsonObject[path.removePrefix("m/")]?.asString else null
        val body = page ?: answer(data, path, form, "http://${ex.requestHeaders.getFirst("Host")}/")
        val bytes = (body ?: "not found").toByteArray()
        ex.responseHeaders.add("Content-Type", if (page != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (body != null) 200 else 404, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(data: JsonObject, path: String, form: Map<String, String>, base: String): String? {
        fun field(name: String) = form[name].orEmpty()
        fun byChannel(set: String) = data[set].asJsonObject.let { it[field("channel")] ?: it["default"] }
        return when (path) {
            "api/appIsRenew" -> {
                val latest = data["latest"].asJsonObject
                if ((field("versionCode").toIntOrNull() ?: 0) < latest["versionCode"].asInt)
                    reply(200, latest.deepCopy().apply { addProperty("apkUrl", base + latest["apkUrl"].asString) })
                else reply(201, null, "已是最新版本")
            }
            "api/switch/getSwitchValueByParam" -> reply(200, byChannel("switch"), key = "data")
            "api/userIsVip" -> data["vipUsers"].asJsonObject[field("userId")]
                ?.let { reply(200, JsonObject().apply { add("isVip", it) }) } ?: reply(-1, null, "用户不存在")
            "api/getPolicyInfo" -> data["policyPages"].asJsonObject[field("umengid")]
                ?.let { reply(200, JsonObject().apply { add("pageUrl", it) }) } ?: reply(201, null, "无此应用")
            "api/getAdConfig" -> reply(200, byChannel("ad"))
            else -> null
        }
    }

    private fun reply(code: Int, obj: JsonElement?, msg: String = "ok", key: String = "obj") = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        if (obj != null) add(key, obj)
    }.toString()

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    companion object {
        /** Starts the server on this machine's loopback address. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 8360, dataFile: File = File("stubs/backend/backend.json")): BackendServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = BackendServer(http, dataFile)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Starts the server with the default data file; its (non-daemon) thread keeps running. */
        @JvmStatic
        fun main(args: Array<String>) {
            start()
            println("backend stand-in on http://127.0.0.1:8360/")
        }
    }
}
