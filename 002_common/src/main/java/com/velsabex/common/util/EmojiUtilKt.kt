@file:JvmName("EmojiUtilKt")

package com.velsabex.common.util

/**
 * Extension form of EmojiUtil.isEmoji, with the same table check.
 */
fun Char.isEmoji() = EmojiUtil.isEmoji(this)
