/*
 * IP 归属地服务的替身（stand-in）：真正的服务在这里用不到。
 * 一个只监听 127.0.0.1 的小 HTTP 服务（com.sun.net.httpserver），用随附的小地址表
 * （默认 stubs/host/ip-regions.txt，每行 "CIDR 地区"，取最长前缀匹配）查"调用方"的地址，
 * 回答 JSON：{"ip":"127.0.0.1","region":"本机"}。查不到时回 404，region 为空字符串。
 * 运行和测试时把 AppTools.ipServiceUrl 指向 url。
 */
package com.mobile.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress

class IpLocationServer @JvmOverloads constructor(
    tableText: String = defaultTable(),
    private val requestedPort: Int = 0
) {
    private class Range(val network: BigInteger, val prefix: Int, val bits: Int, val region: String) {
        fun contains(address: ByteArray): Boolean {
            if (address.size * 8 != bits) return false
            val value = BigInteger(1, address)
            val shift = bits - prefix
            return value.shiftRight(shift) == network.shiftRight(shift)
        }
    }

    private val ranges: List<Range> = parseTable(tableText)
    private var server: HttpServer? = null

    /** 实际监听的端口（start 之后有效） */
    val port: Int
        get() = server?.address?.port ?: error("server not started")

    /** 服务地址，赋给 AppTools.ipServiceUrl */
    val url: String
        get() = "http://127.0.0.1:$port/ip"

    fun start(): IpLocationServer {
        check(server == null) { "already started" }
        val created = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        created.createContext("/") { exchange -> handle(exchange) }
        created.start()
        server = created
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** 查表：返回地区，查不到返回 null */
    fun lookup(ip: String): String? {
        val address = try {
            InetAddress.getByName(ip).address
        } catch (e: Exception) {
            return null
        }
        return ranges.filter { it.contains(address) }.maxByOrNull { it.prefix }?.region
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            if (exchange.requestMethod != "GET") {
                exchange.sendResponseHeaders(405, -1)
                return
            }
            val ip = exchange.remoteAddress.address.hostAddress
            val region = lookup(ip)
            val body = JSONObject()
                .put("ip", ip)
                .put("region", region ?: "")
                .toString()
                .toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (region != null) 200 else 404, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    companion object {
        /** 默认地址表 stubs/host/ip-regions.txt（相对工程根目录） */
        @JvmStatic
        fun defaultTable(): String {
            val root = System.getProperty("basedir") ?: System.getProperty("user.dir")
            val file = File(root, "stubs/host/ip-regions.txt")
            check(file.isFile) { "IP 地址表不存在: ${file.absolutePath}" }
            return file.readText(Charsets.UTF_8)
        }

        private fun parseTable(text: String): List<Range> {
            val ranges = mutableListOf<Range>()
            for ((index, raw) in text.lines().withIndex()) {
                val line = raw.substringBefore('#').trim()
                if (line.isEmpty()) continue
                val parts = line.split(Regex("\\s+"), limit = 2)
                require(parts.size == 2) { "第 ${index + 1} 行缺少地区: $raw" }
                val cidr = parts[0]
                val region = parts[1].trim()
                val address = InetAddress.getByName(cidr.substringBefore('/')).address
                val bits = address.size * 8
                val prefix = if ('/' in cidr) cidr.substringAfter('/').toInt() else bits
                require(prefix in 0..bits) { "第 ${index + 1} 行前缀长度错误: $raw" }
                ranges.add(Range(BigInteger(1, address), prefix, bits, region))
            }
            return ranges
        }
    }
}
