/*
 * Turns raw WebSocket JSON text into WebSocketMessage objects, using one shared Gson instance.
 * parseMessage returns null on malformed JSON. parseAndValidate also rejects messages without a
 * type and reports the reason through ParseResult.
 */
package com.ixsaria.main.websocket

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * WebSocket 消息解析工具类
 */
object WebSocketMessageParser {

    private val gson: Gson = Gson()

    sealed class ParseResult {
        data class Success(val message: WebSocketMessage) : ParseResult()
        data class Error(val reason: String) : ParseResult()
    }

    /**
     * 从 JSON 字符串解析通用消息
     */
    fun parseMessage(json: String): WebSocketMessage? {
        return try {
            gson.fromJson(json, WebSocketMessage::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 安全解析消息，返回 ParseResult.Success 或 ParseResult.Error
     */
    fun parseAndValidate(json: String): ParseResult {
        return try {
            val message: WebSocketMessage? = gson.fromJson(json, WebSocketMessage::class.java)

            // A null message, as from blank input, gives Error, and so does a missing or empty
            // messageType; for example, {"data":1} parses but fails here.
            if (message == null || message.messageType.isNullOrEmpty()) {
                ParseResult.Error("消息类型为空")
            } else {
                ParseResult.Success(message)
            }
        } catch (e: JsonSyntaxException) {
            ParseResult.Error("JSON解析失败: ${e.message}")
        }
    }
}
