package com.melrero.app.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melrero.app.utils.Base64
import com.melrero.app.utils.XXTEA
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the app's own server (a game's server) and for WeChat's OAuth endpoint, which can't
 * be had here: an HTTP server on 127.0.0.1 that decodes each request as the app encodes it
 * (JSON -> Base64 -> XXTEA, with the app's own XXTEA and Base64) and answers from what it was sent
 * and its own small state: users, a few questions, notes, money, records and complaints.
 */
class StubServer {

    class Account(val id: Int, val device: String) {
        var openId = ""
        var realName = "游客$id"
        var money = 0
        var totalNum = 0
        var noteNum = 3
        var isNew = 0
        var collarNum = 0
        var videoNum = 0
        var lastDraw = 0L
        var draws = 0
        var questionIndex = -1
        var ruId = ""
        val friends = mutableListOf<Account>()
        val records = mutableListOf<Map<String, Any>>()
    }

    /** One question handed out: answered with a right option or not, doubled or not. */
    class Answer(val user: Account, val question: Int) {
        var answered = false
        var reward = 0
        var doubled = false
    }

    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val users = mutableListOf<Account>()
    val answers = mutableMapOf<String, Answer>()
    val complaints = mutableListOf<JsonObject>()
    private val tokens = mutableMapOf<String, String>()
    private val uploads: File = java.nio.file.Files.createTempDirectory("uploads").toFile()
    /** The newest app version; a client reporting an older versionName is told to update. */
    var latestVersion = "2.0.1"
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private val songs = listOf(
            Triple("song/1.mp3", listOf("晴天", "稻香", "七里香", "夜曲"), "B"),
            Triple("song/2.mp3", listOf("青花瓷", "东风破", "菊花台", "发如雪"), "A"),
            Triple("song/3.mp3", listOf("后来", "勇气", "宁夏", "小幸运"), "D"))

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val body = exchange.requestBody.readBytes()
            synchronized(this) {
                when {
                    path == "sns/oauth2/access_token" -> send(exchange, gson.toJson(oauth(exchange.requestURI.rawQuery ?: "")))
                    path == "complaint/uploadImage" -> send(exchange, upload(exchange, body))
                    // Any .apk path gets 256 KiB of generated bytes, which is not a valid APK
                    // archive.
                    path.endsWith(".apk") -> send(exchange, ByteArray(256 * 1024) { (it % 251).toByte() })
                    else -> {
                        val request = JsonParser.parseString(Base64.getFromBase64(XXTEA.decryptStr(String(body)))).asJsonObject
                        val (code, data) = answer(path, request)
                        val json = gson.toJson(mapOf("resultCode" to code, "resultInfo" to info(code), "data" to data))
                        send(exchange, XXTEA.encryptStr(Base64.getBase64(json)))
                    }
                }
            }
        }
    }

    fun songUrls() = songs.map { url + it.first }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun send(exchange: HttpExchange, text: String) = send(exchange, text.toByteArray())

    private fun send(exchange: HttpExchange, bytes: ByteArray) {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun info(code: Int) = when (code) {
        0 -> "成功"
        1 -> "用户不存在"
        -2 -> "余额不足"
        -3 -> "登录授权失败"
        -5 -> "已达上限"
        -6 -> "请稍后再来"
        -9 -> "音符不足"
        -10 -> "回答错误"
        else -> "请求有误"
    }

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun userById(id: Int) = users.firstOrNull { it.id == id }

    private fun answer(path: String, request: JsonObject): Pair<Int, Any?> {
        val device = request.obj("mobileType") ?: JsonObject()
        val appUser = request.obj("appUser") ?: JsonObject()
        val songUser = request.obj("songUser") ?: JsonObject()
        when (path) {
            "user/visitorLogin" -> {
                val deviceId = device.str("deviceParams")
                val user = users.firstOrNull { it.device == deviceId }
                        ?: Account(users.size + 1, deviceId).also { users.add(it) }
                return 0 to account(user)
            }
            "user/wxLogin" -> {
                val openId = appUser.str("openId")
                if (openId.isEmpty() || tokens[device.str("accessToken")] != openId) return -3 to null
                val user = users.firstOrNull { it.openId == openId }
                        ?: users.firstOrNull { it.device == device.str("deviceParams") && it.openId.isEmpty() }
                        ?: Account(users.size + 1, device.str("deviceParams")).also { users.add(it) }
                user.openId = openId
                user.realName = "微信用户${user.id}"
                return 0 to account(user)
            }
            "cash/requestCash" -> {
                val extract = request.obj("extract") ?: JsonObject()
                val user = userById(extract.int("userId")) ?: return 1 to null
                val money = extract.int("money")
                if (money <= 0 || money > user.money) return -2 to null
                user.money -= money
                user.records.add(0, record("提现", -money))
                return 0 to null
            }
            "complaint/commitComplain" -> {
                val complaint = request.obj("complaint") ?: return -1 to null
                if (complaint.str("content").isEmpty() || userById(complaint.int("id")) == null) return -1 to null
                complaints.add(complaint)
                return 0 to null
            }
            "song/commitResult" -> {
                val answer = answers[songUser.str("id")] ?: return -1 to null
                val user = answer.user
                val code = when {
                    answer.answered -> -6
                    user.noteNum <= 0 -> -9
                    else -> {
                        answer.answered = true
                        user.noteNum--
                        if (songUser.str("correctOption") == songs[answer.question].third) {
                            answer.reward = 2000 + 1000 * answer.question
                            user.money += answer.reward
                            user.totalNum++
                            user.records.add(0, record("答对奖励", answer.reward))
                            0
                        } else -10
                    }
                }
                return code to account(user) + mapOf("userMoney" to user.money, "money" to answer.reward)
            }
            "song/getDoubleReward" -> {
                val answer = answers[songUser.str("id")]
                if (answer == null || answer.user.id != songUser.int("userId")) return -1 to null
                if (answer.reward == 0 || answer.doubled) return -5 to null
                answer.doubled = true
                answer.user.money += answer.reward
                answer.user.records.add(0, record("翻倍奖励", answer.reward))
                return 0 to mapOf("money" to answer.user.money, "doubleMoney" to answer.reward * 2)
            }
        }
        val user = userById(appUser.int("id")) ?: return 1 to null
        val now = System.currentTimeMillis()
        val differDate = maxOf(0L, (user.lastDraw + 7200_000L - now) / 1000).toInt()
        return when (path) {
            "user/getUserInfo" -> {
                if (user.questionIndex < 0) nextQuestion(user)
                0 to topic(user, differDate, device.str("versionName"))
            }
            "song/getTopicInfo" -> {
                nextQuestion(user)
                0 to topic(user, differDate, device.str("versionName"))
            }
            "user/updateUserStatus" -> {
                user.isNew = appUser.int("isNew")
                0 to null
            }
            "user/getNewUserPrize" -> {
                if (user.isNew == 3) return -5 to null
                user.isNew = 3
                user.noteNum += 5
                user.money += 10000
                user.records.add(0, record("新人奖励", 10000))
                0 to account(user)
            }
            "user/getMineInfo" -> 0 to account(user)
            "user/getFriendList" -> 0 to mapOf("noteNum" to 2, "relationAppList" to user.friends.sortedByDescending { it.noteNum }
                    .map { mapOf("uLogo" to "${url}logo/${it.id}.png", "uRealName" to it.realName, "noteNum" to it.noteNum) })
            "note/getAnswerCard" -> when {
                differDate > 0 -> -6 to mapOf("differDate" to differDate, "noteNum" to user.noteNum)
                user.draws >= 10 -> -5 to mapOf("noteNum" to user.noteNum)
                else -> {
                    user.draws++
                    user.lastDraw = now
                    user.noteNum += 2
                    0 to mapOf("num" to 2, "noteNum" to user.noteNum, "differDate" to 7200)
                }
            }
            "note/getSharePrize" -> {
                if (user.collarNum <= 0) return -5 to mapOf("noteNum" to user.noteNum)
                val num = user.collarNum * 2
                user.noteNum += num
                val people = user.collarNum
                user.collarNum = 0
                0 to mapOf("num" to num, "peopleNum" to people, "noteNum" to user.noteNum)
            }
            "note/getVideoReward" -> {
                if (user.videoNum >= 20) return -5 to null
                user.videoNum++
                user.noteNum += 2
                0 to mapOf("num" to 2, "noteNum" to user.noteNum, "videoNum" to user.videoNum)
            }
            "cash/getRevenueRecords" -> 0 to mapOf("songUserList" to user.records)
            else -> -1 to null
        }
    }

    private fun nextQuestion(user: Account) {
        user.questionIndex = (user.questionIndex + 1) % songs.size
        user.ruId = "ru${answers.size + 1}"
        answers[user.ruId] = Answer(user, user.questionIndex)
    }

    private fun topic(user: Account, differDate: Int, versionName: String): Map<String, Any> {
        val (song, options, right) = songs[user.questionIndex]
        return mapOf("appUser" to account(user), "ruId" to user.ruId, "differDate" to differDate,
                "videoNum" to user.videoNum, "isUpdate" to if (versionName.isNotEmpty() && older(versionName, latestVersion)) 1 else 0,
                "question" to mapOf("title" to url + song, "correctOption" to right,
                        "answerContent" to gson.toJson(mapOf("arr" to options.map { mapOf("content" to it) }))))
    }

    /** Compares dotted versions part by part, as numbers. */
    private fun older(version: String, than: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    private fun account(user: Account) = mapOf("id" to user.id, "openId" to user.openId, "realName" to user.realName,
            "userLogo" to "${url}logo/${user.id}.png", "money" to user.money, "totalNum" to user.totalNum,
            "noteNum" to user.noteNum, "isNew" to user.isNew, "collarNum" to user.collarNum)

    private fun record(content: String, money: Int): Map<String, Any> =
            mapOf("content" to content, "money" to money, "createTime" to "%tF".format(System.currentTimeMillis()))

    /** WeChat's OAuth step: a login code is exchanged for an access token and the openid it stands for. */
    private fun oauth(query: String): Map<String, Any> {
        // Only code and grant_type are read, while WeChat also requires appid and secret and
        // rejects a wrong pair, which this endpoint never checks.
        val params = query.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val code = params["code"] ?: ""
        // Any non-empty code passes, as often as it is sent, while WeChat's codes work once and
        // soon expire.
        if (code.isEmpty() || params["grant_type"] != "authorization_code") return mapOf("errcode" to 40029, "errmsg" to "invalid code")
        // The openid is made from the code's text, so two codes give two openids and a repeated
        // code gives the same one, while WeChat's openid stands for the user in the app whatever
        // the code.
        val openId = "o" + Integer.toHexString(code.hashCode())
        val token = "token${tokens.size + 1}"
        // Tokens stay valid for the server's whole life, while WeChat's expire after the
        // expires_in seconds.
        tokens[token] = openId
        // WeChat's answer also carries refresh_token and scope, which this one leaves out.
        return mapOf("access_token" to token, "expires_in" to 7200, "openid" to openId)
    }

    /** Stores each uploaded file and answers the stored paths, comma-separated, as plain text. */
    private fun upload(exchange: HttpExchange, body: ByteArray): String {
        val boundary = "--" + exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
        val text = String(body, Charsets.ISO_8859_1)
        val stored = text.split(boundary).filter { it.contains("filename=\"") }.map { part ->
            val name = part.substringAfter("filename=\"").substringBefore('"')
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            File(uploads, "${System.nanoTime()}_$name").apply { writeBytes(content.toByteArray(Charsets.ISO_8859_1)) }
        }
        return stored.joinToString(",") { it.path }
    }
}
