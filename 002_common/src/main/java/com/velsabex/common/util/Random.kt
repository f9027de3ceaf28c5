/*
 * Randomness helpers: a chance roll, uniform picks from an inclusive range or from a list,
 * distinct picks made by drawing from a shrinking index list, and random strings built with
 * SecureRandom.
 */
package com.velsabex.common.util

import java.security.SecureRandom
import java.util.Random

/**
 * 骰子，X的概率
 */
fun Int.dice(total: Int = 100): Boolean {
    // With the default total, 30.dice() is true when nextInt(100) yields 0..29, so about 30% of
    // calls.
    return Random().nextInt(total) < this
}

fun IntRange.anyone(): Int {
    return Random().nextInt(this.endInclusive + 1 - this.start) + this.start
}


/**
 * 集合中随机取一个
 */
fun <E> List<E>.anyone(): E? = if (this.isEmpty()) null else this[Random().nextInt(size)]


/**
 * 随机取多个， 取到的内容不会重复，和过滤插入重复
 */
fun <E> List<E>.randomPick(count: Int = 1): List<E> {
    if (count <= 0) return emptyList()
    // Asking for the whole list or more returns the receiver itself, in its original order.
    if (count >= this.size) return this

    val idList = (0 until this.size).toMutableList()
    val results = ArrayList<E>()

    (0 until count).forEach { _ ->
        val id = idList.anyone()!!
        results.add(this[id])
        idList.remove(id)
    }

    return results
}

fun CharArray.toRandomString(length: Int): String {
    val sb = StringBuffer()
    val random = SecureRandom()
    for (i in 0 until length) {
        sb.append(this[random.nextInt(this.size)])
    }
    return sb.toString()
}
