/*
 * Standalone extension helpers for paging, stream reading, string joining, SQL LIKE wrapping,
 * counted loops and batching a Stream; they share no state.
 */
package com.velsabex.common.util

import com.github.pagehelper.Page
import com.github.pagehelper.PageHelper
import org.springframework.data.domain.Pageable
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.stream.Stream

/**
 * 转换Page中的每个元素，保留分页信息
 */
inline fun <T, R> Page<T>.mapPage(transform: (T) -> R): Page<R> {
    // Page number, size, total, row bounds and page count are copied so only the content changes.
    return Page<R>(this.pageNum, this.pageSize).also {
        it.total = this.total
        it.startRow = this.startRow
        it.endRow = this.endRow
        it.pages = this.pages

        this.forEach { item ->
            it += transform(item)
        }
    }
}


/**
 * 将一个inputStream中所有字节读出
 */
fun InputStream.readAllToByteArray(): ByteArray {
    val bytes = ByteArrayOutputStream()
    val buffer = ByteArray(1024)
    while (true) {
        // Reads up to 1024 bytes per call until read returns -1; the stream is not closed here.
        val length = this.read(buffer)
        if (length == -1) break
        bytes.write(buffer, 0, length)
    }
    return bytes.toByteArray()
}

/**
 * 将Iterable<String>实现为字符串
 */
fun Iterable<String>.implode(glue: String = ","): String {
    val sb = StringBuffer()
    for (it in this) {
        when {
            // Glue goes only between items: [a, b, c] gives "a,b,c", and empty input gives an
            // empty string.
            sb.isEmpty() -> sb.append(it)
            else -> sb.append(glue + it)
        }
    }
    return sb.toString()
}

/**
 * 将数组实现为字符串
 */
fun Array<String>.implode(glue: String = ","): String {
    val sb = StringBuffer()
    for (it in this) {
        when {
            sb.isEmpty() -> sb.append(it)
            else -> sb.append(glue + it)
        }
    }
    return sb.toString()
}

/**
 * 将sql查询字符串中添加%
 */
fun String?.like(): String? {
    // "tom" becomes "%tom%"; null stays null.
    return when (this) {
        null -> null
        else -> "%$this%"
    }
}

/**
 * 将一个方法执行多次
 */
inline fun Int.repeats(something: (Int) -> Any?) {
    // 3.repeats runs the block with 0, 1, 2 and ignores its results.
    for (i in 0 until this) {
        something(i)
    }
}

/**
 * 将Pageable(页码从0开始)转为PageHelper分页(页码从1开始)
 */
fun <E> Pageable.toPageHelper(): Page<E> {
    // Pageable page 0 becomes PageHelper page 1; startPage applies paging to the next query on
    // this thread.
    return PageHelper.startPage(this.pageNumber + 1, this.pageSize)
}

/**
 * 将Stream按size分批交给action处理，并合并各批的结果
 */
inline fun <E, R> Stream<E>.batch(size: Int, crossinline action: (Int, List<E>) -> Collection<R>): Stream<R> {
    val buffer = mutableListOf<E>()
    val results = mutableListOf<R>()
    var index = 0
    this.forEachOrdered {
        // With size 2 and items a..e: c flushes action(0,[a,b]), e flushes action(1,[c,d]), and
        // [e] reaches action(2) below.
        if (buffer.size < size) {
            buffer.add(it)
        } else {
            results.addAll(action(index++, buffer))
            buffer.clear()
            buffer.add(it)
        }
    }

    // buffer中若还有item，那么就要执行一次任务
    if (buffer.isNotEmpty()) {
        results.addAll(action(index, buffer))
    }
    return results.stream()
}
