package com.norvira.tkg.util

import com.u8.sdk.log.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Plain HTTP GET: HttpUtils.request(url).param(k, v).get(). Runs on the calling thread.
 */
object HttpUtils {

    fun request(url: String): Request = Request(url)

    class Request(private val url: String) {
        private val params = StringBuilder()

        /**
         * Adds a url-encoded query parameter; a null value is sent empty.
         */
        fun param(key: String, value: String?): Request {
            params.append(if (params.isEmpty()) "" else "&")
                .append(URLEncoder.encode(key, "UTF-8")).append("=")
                .append(URLEncoder.encode(value ?: "", "UTF-8"))
            return this
        }

        /**
         * The response body, or null when the request fails or the server answers with an error.
         */
        fun get(): String? {
            var conn: HttpURLConnection? = null
            return try {
                conn = URL(if (params.isEmpty()) url else "$url?$params").openConnection() as HttpURLConnection
                conn.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                Log.e("HttpUtils", "GET $url failed: $e")
                null
            } finally {
                conn?.disconnect()
            }
        }
    }
}
