/*
 * Checks single characters against a fixed set of code points, built once when the object is
 * initialized from several private-use ranges plus a few symbols.
 */
package com.velsabex.common.util

object EmojiUtil {
    private val emojiSoftBankTable: Set<Int>

    init {
        // SoftBank private-use emoji ranges plus a few symbol code points
        val chars = mutableListOf<Int>()
        listOf(0xE001..0xE05A,
            0xE101..0xE15A,
            0xE201..0xE253,
            0xE301..0xE34D,
            0xE401..0xE44C,
            0xE501..0xE537).forEach {
            chars.addAll(it)
        }
        chars.addAll(listOf(0x21D4, 0x25B2, 0x25BC, 0x25CB, 0x25CF, 0x3013, 0xFF5E, 0xFFE5))
        emojiSoftBankTable = chars.toSet()
    }

    /**
     * Char.toInt gives a UTF-16 code unit, so only BMP characters can match.
     */
    fun isEmoji(c: Char): Boolean = emojiSoftBankTable.contains(c.toInt())
}

fun Char.isEmoji() = EmojiUtil.isEmoji(this)
