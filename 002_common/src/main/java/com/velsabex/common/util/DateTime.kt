/*
 * Extensions for Joda-Time DateTime, java.util.Date and SQL Timestamp covering parsing,
 * formatting, calendar boundaries and relative times. Parsing and formatting default to yyyy-MM-dd
 * HH:mm:ss in GMT+8. The month, quarter and year helpers move to a boundary day and then call
 * startOfDay or endOfDay, so their results land on 00:00:00.000 or 23:59:59.999.
 */
package com.velsabex.common.util

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.Period

fun Long?.toTimestamp(): Timestamp? = this?.let { Timestamp(it) }

fun String.toDatetime(pattern: String = "yyyy-MM-dd HH:mm:ss",
                      zone: String = "GMT+8"): DateTime {
    // A new SimpleDateFormat on each call means no formatter is shared between threads; parse
    // throws ParseException when the text does not match the pattern.
    val df = SimpleDateFormat(pattern)
    df.timeZone = TimeZone.getTimeZone(zone)
    val date = df.parse(this)
    return DateTime(date.time)
}

fun DateTime.startOfDay(): DateTime = withTimeAtStartOfDay()

fun java.util.Date.format(pattern: String = "yyyy-MM-dd HH:mm:ss",
           zone: String = "GMT+8"):String {
    val df = SimpleDateFormat(pattern)
    df.timeZone = TimeZone.getTimeZone(zone)
    return df.format(this)
}

/**
 * Sets the millisecond-of-day field to its maximum, which gives 23:59:59.999 on the same date.
 */
fun DateTime.endOfDay(): DateTime = millisOfDay().withMaximumValue()

fun DateTime.startOfMonth(): DateTime {
    val time = this.withDayOfMonth(1)
    return time.startOfDay()
}

fun DateTime.endOfMonth(): DateTime {
    // Example: Feb 15 in a leap year goes to Feb 1, then Mar 1, then back one day to Feb 29.
    val time = this.withDayOfMonth(1).plusMonths(1).minusDays(1)
    return time.endOfDay()
}

fun DateTime.startOfQuarter(): DateTime {
    // withDate keeps the time of day, so startOfMonth has to reset it; for example, month 5 maps
    // to April 1 at 00:00.
    val time = when (this.monthOfYear) {
        1, 2, 3 -> {
            this.withDate(this.year, 1, 1).startOfMonth()
        }
        4, 5, 6 -> {
            this.withDate(this.year, 4, 1).startOfMonth()
        }
        7, 8, 9 -> {
            this.withDate(this.year, 7, 1).startOfMonth()
        }
        else -> {
            this.withDate(this.year, 10, 1).startOfMonth()
        }
    }
    return time
}


fun DateTime.endOfQuarter(): DateTime {
    val time = when (this.monthOfYear) {
        1, 2, 3 -> {
            this.withDate(this.year, 3, 1).endOfMonth()

        }
        4, 5, 6 -> {
            this.withDate(this.year, 6, 1).endOfMonth()
        }
        7, 8, 9 -> {
            this.withDate(this.year, 9, 1).endOfMonth()
        }
        else -> {
            this.withDate(this.year, 12, 1).endOfMonth()
        }
    }
    return time
}

fun DateTime.startOfYear(): DateTime {
    val time = this.withDate(this.year, 1, 1)
    return time.startOfDay()
}


fun DateTime.endOfYear(): DateTime {
    val time = this.withDate(this.year, 12, 31)
    return time.endOfDay()
}

fun DateTime.convertToSqlTimestamp() = Timestamp(this.millis)

fun java.util.Date.convertToSqlTimestamp() = Timestamp(this.time)

fun Long?.toDateTime(): DateTime? = this?.let { DateTime(it) }

fun Date.toDateTime() = DateTime(this.time)

/**
 * Integer division drops the milliseconds, so 1999 ms gives 1 second.
 */
fun Date.epoch() = this.time / 1000

fun Int.millis() = Period.millis(this)

fun Int.seconds() = Period.seconds(this)

fun Int.minutes() = Period.minutes(this)

fun Int.hours() = Period.hours(this)

fun Int.days() = Period.days(this)

fun Int.months() = Period.months(this)

fun Int.years() = Period.years(this)

fun Period.ago(): DateTime = DateTime().minus(this)

fun Period.later(): DateTime = DateTime().plus(this)

fun Long.ago(timeUnit: TimeUnit): DateTime = DateTime(System.currentTimeMillis() - timeUnit.toMillis(this))

fun Long.later(timeUnit: TimeUnit): DateTime = DateTime(System.currentTimeMillis() + timeUnit.toMillis(this))

/**
 * Uses [from, to) as a half-open range; a null from acts as time 0 and a null to as unbounded, so
 * a time equal to to returns 1 and a time equal to from returns 0.
 */
fun Date.compareToPeriod(from: Date?, to: Date?): Int =
    when {
        (this.time) < (from?.time ?: 0) -> -1
        (this.time) >= (to?.time ?: Long.MAX_VALUE) -> 1
        else -> 0
    }
