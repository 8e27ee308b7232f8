/*
 * IP 归属地服务的替身（stand-in）：真正的服务在这里用不到。
 * 一个只监听 127.0.0.1 的小 HTTP 服务（com.sun.net.httpserver），用随附的小地址表
 * （默认 stubs/host/ip-regions.txt，每行 "IPv4 CIDR 地区"，取最长前缀匹配）查调用方的地址，
 * 回答 JSON：{"ip":"127.0.0.1","region":"本机"}。查不到时回 404，region 为空字符串。
 * 运行和测试时把 AppTools.ipServiceUrl 指向 url。
 */
package com.mobile.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class IpLocationServer(
    tableText: String = File(System.getProperty("basedir") ?: ".", "stubs/host/ip-regions.txt").readText(),
    private val port: Int = 0
) {
    // 每行：网络地址、前缀长度、地区
    private val ranges = tableText.lines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.map {
        val (cidr, region) = it.split(Regex("\\s+"), limit = 2)
        Triple(ipv4(cidr.substringBefore('/')), cidr.substringAfter('/', "32").toInt(), region)
    }
    private var server: HttpServer? = null

    /** 服务地址（start 之后有效），赋给 AppTools.ipServiceUrl */
    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}/ip"

    fun start(): IpLocationServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val ip = exchange.remoteAddress.address.hostAddress
        val address = ipv4(ip)
        val region = ranges.filter { (network, prefix) -> address shr (32 - prefix) == network shr (32 - prefix) }
            .maxByOrNull { it.second }?.third
        val body = JSONObject().put("ip", ip).put("region", region ?: "").toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (region != null) 200 else 404, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun ipv4(text: String): Long =
        InetAddress.getByName(text).address.fold(0L) { value, byte -> (value shl 8) or (byte.toLong() and 0xFF) }
}
