/*
 * Character and string helpers: charset re-decoding, character class tests by code point range, a
 * filter that keeps the chosen classes, and a length cut that avoids splitting surrogate pairs.
 */
package com.velsabex.common.util

import java.nio.charset.Charset

//字符集编码
fun String.code(to: Charset, from: Charset = Charsets.UTF_8): String {
    // Encodes with from, then decodes those bytes as to, so the text is reinterpreted rather than
    // converted between charsets.
    return String(this.toByteArray(from), to)
}


/**
 * 英文字符
 */
fun Char.isEnglish(): Boolean {
    return toInt() in 'A'.toInt()..'Z'.toInt() || toInt() in 'a'.toInt()..'z'.toInt()
}

/**
 * 英文字符和数字和符号，去除掉不可见字符
 */
fun Char.isAsciiNonControl(): Boolean {
    return toInt() in 32..126
}

fun Char.isChinese(): Boolean {
    return (toInt() in 19968..40869) or (toInt() in 40870..40943) or (toInt() in 13312..19893) or (toInt() in 131072..173782) or (toInt() in 173824..177972) or (toInt() in 177984..178205) or (toInt() in 178208..183969) or (toInt() in 183984..191456)
}

/**
 * 过滤文字
 */
fun String.filterSpecial(emoji: Boolean = false, ascii: Boolean = true, chinese: Boolean = true): String {
    return this.filter {
        (emoji && EmojiUtil.isEmoji(it)) || (ascii && it.isAsciiNonControl()) || (chinese && it.isChinese())
    }
}

/**
 * 字符串长度截取
 */
fun String.maxLength(size: Int): String {
    if (this.length <= size) return this
    val sb = StringBuffer()
    var count = 0 //char计数
    var emojiCharsCount = 0 //代理对char计数，emoji等占两个char
    for (c in this.toCharArray()) {
        if (c.isSurrogate()) emojiCharsCount++ //判断是否为代理对的一半
        sb.append(c)
        count++ //char计数
        // 不在代理对的两个char之间截断
        if (count >= size && emojiCharsCount % 2 == 0) break
    }
    return sb.toString()
}

fun String?.notBlankOrNull(): String? {
    if(this != null && this.isNotBlank()){
        return this
    }
    return null
}
