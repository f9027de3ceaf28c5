/*
 * Tests the util package's extension functions group by group: hashing and encoding, Joda-Time
 * period bounds and date formatting, random helpers, text filtering and cutting, URL building, and
 * small collection and stream helpers. Each assertion pins an exact output, so each one also
 * serves as a worked example of its function.
 */
package com.velsabex.common.util

import java.util.Date
import java.util.stream.Collectors
import java.util.stream.Stream
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.mock.web.MockHttpServletRequest

class UtilTest {
    @Test
    fun `hashes, hex and base64`() {
        // Digests come back as uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", "abc".md5().hex())
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", "abc".sha1().hex())
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", "abc".sha256().hex())
        // SHA-512 gives 64 bytes at two hex digits each.
        assertEquals(128, "abc".toByteArray().sha512().hex().length)
        // Negative bytes print as unsigned, so -1 becomes FF.
        assertEquals("FF00", byteArrayOf(-1, 0).hex())
        assertEquals("5L2g5aW9", "你好".base64encode())
        assertEquals("你好", "5L2g5aW9".base64decode().toString(Charsets.UTF_8))
        // within(n) keeps at most n characters and never pads.
        assertEquals(listOf("abc", "abcdef", ""), listOf("abcdef".within(3), "abcdef".within(10), "abcdef".within(0)))
    }

    @Test
    fun `start and end of day, month, quarter and year`() {
        // This sets Joda's default zone for the whole JVM, so the DateTime values below, and later
        // tests in the same JVM, use UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC)
        val time = DateTime(2024, 5, 10, 13, 30)
        assertEquals(DateTime(2024, 5, 10, 0, 0), time.startOfDay())
        // End points are the last millisecond of the day, not the next midnight.
        assertEquals(DateTime(2024, 5, 10, 23, 59, 59, 999), time.endOfDay())
        assertEquals(DateTime(2024, 5, 1, 0, 0), time.startOfMonth())
        assertEquals(DateTime(2024, 2, 29, 23, 59, 59, 999), DateTime(2024, 2, 10, 8, 0).endOfMonth())
        assertEquals(DateTime(2024, 4, 1, 0, 0), time.startOfQuarter())
        // Month five falls in the second quarter, which runs from the start of month four to the
        // last millisecond of month six.
        assertEquals(DateTime(2024, 6, 30, 23, 59, 59, 999), time.endOfQuarter())
        assertEquals(DateTime(2024, 10, 1, 0, 0), DateTime(2024, 11, 3, 1, 0).startOfQuarter())
        assertEquals(DateTime(2024, 1, 1, 0, 0), time.startOfYear())
        assertEquals(DateTime(2024, 12, 31, 23, 59, 59, 999), time.endOfYear())
        // format writes in a zone eight hours ahead of UTC, so 13:30 UTC prints as 21:30, and
        // parsing on the next line uses the same zone.
        assertEquals("2024-05-10 21:30", time.toDate().format("yyyy-MM-dd HH:mm"))
        assertEquals(time, "2024-05-10 21:30:00".toDatetime())

        val from = Date(1000)
        val to = Date(2000)
        // The period includes from and excludes to: 999 is before it (-1), 1000 is inside (0) and
        // 2000 is past it (1). A null bound leaves that side open, giving 0.
        assertEquals(listOf(-1, 0, 1, 0, 0), listOf(Date(999).compareToPeriod(from, to), Date(1000).compareToPeriod(from, to),
            Date(2000).compareToPeriod(from, to), Date(5).compareToPeriod(null, to), Date(5000).compareToPeriod(from, null)))
    }

    @Test
    fun `dice and random picks`() {
        // dice(100) always hits and dice(0) never does.
        assertTrue(100.dice())
        assertFalse(0.dice())
        assertTrue((3..5).anyone() in 3..5)
        assertNull(emptyList<Int>().anyone())
        val items = (1..10).toList()
        val picked = items.randomPick(4)
        assertEquals(4, picked.toSet().size)
        assertTrue(items.containsAll(picked))
        // Asking for more items than the list holds returns the whole list in its original order.
        assertEquals(items, items.randomPick(20))
        assertEquals(emptyList<Int>(), items.randomPick(0))
        assertEquals(8, "ab".toCharArray().toRandomString(8).length)
    }

    @Test
    fun `filters text and cuts it without splitting a surrogate pair`() {
        assertEquals("a 中", "a \u0001中\uD83D\uDE00\uE001".filterSpecial())
        assertEquals("a中\uE001", "a\u0001中\uE001".filterSpecial(emoji = true))
        assertEquals("", "a中".filterSpecial(ascii = false, chinese = false))
        assertEquals("ab\uE001", "ab\uE001cdef".maxLength(3))
        // maxLength counts code points, so the surrogate pair counts as one and three code points
        // give four chars, never half a pair.
        assertEquals("ab\uD83D\uDE00", "ab\uD83D\uDE00cd".maxLength(3))
        assertEquals("abc", "abcdef".maxLength(3))
        assertEquals("ab", "ab".maxLength(3))
        assertTrue('\uE001'.isEmoji())
        assertNull(" ".notBlankOrNull())
        assertEquals("a", "a".notBlankOrNull())
    }

    @Test
    fun `URL helpers`() {
        // Form encoding turns a space into + and & into %26.
        assertEquals("a+b%26c", "a b&c".urlencode())
        assertEquals("a b&c", "a+b%26c".urldecode())
        // baseURL keeps the scheme and host, drops the path and query, and appends the given path.
        assertEquals("https://shop.example/api/v1", "https://shop.example/a/b?x=1".baseURL("/api/v1"))
        assertNull("not a url".baseURL())
        // Parameters are joined in the map's iteration order, hence a linked map.
        assertEquals("q=a+b&n=1", linkedMapOf("q" to "a b", "n" to "1").urlParams())
        val request = MockHttpServletRequest("GET", "/orders/1")
        // MockHttpServletRequest defaults to http on localhost port 80, so no port appears in the
        // result.
        assertEquals("http://localhost/pay?order=1", request.baseURL("pay", mapOf("order" to "1")))
    }

    @Test
    fun `implode, like, repeats and batch`() {
        assertEquals("a,b,c", listOf("a", "b", "c").implode())
        assertEquals("a|b", arrayOf("a", "b").implode("|"))
        assertEquals("%ab%", "ab".like())
        assertNull(null.like())
        val seen = mutableListOf<Int>()
        3.repeats { seen.add(it) }
        assertEquals(listOf(0, 1, 2), seen)
        // batch cuts the stream into chunks of 3 and passes each chunk's index; the last chunk
        // holds only what is left, here one item.
        val batches = Stream.of(1, 2, 3, 4, 5, 6, 7).batch(3) { index, items -> items.map { "$index:$it" } }
        assertEquals(listOf("0:1", "0:2", "0:3", "1:4", "1:5", "1:6", "2:7"), batches.collect(Collectors.toList()))
        assertEquals("abc", "abc".byteInputStream().readAllToByteArray().toString(Charsets.UTF_8))
    }
}
