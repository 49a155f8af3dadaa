/*
 * Turns date strings and epoch values into Chinese labels relative to the device clock and default
 * time zone. formatRelativeTime handles parsed strings and hands the remaining dates to
 * formatShortTime. formatChatTime, formatDayLabel and formatShortTime sort epoch values into
 * buckets by comparing them with today's midnight stepped back by days. Each method builds fresh
 * SimpleDateFormat objects, while weekdayName and prefixMeridiem supply the weekday and morning or
 * afternoon words.
 */
package com.lanrerix.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

//1、时间格式化对象TimeFormatter参数
object TimeFormatter {
    //1、时间对象
    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    //1、根据时间转相对时间
    fun formatRelativeTime(dateText: String?, dateFormatStr: String?): String? {
        //1、获取相对时间文本
        var timeDesc: String? = ""
        // Null text, or any exception while parsing, leaves the result as the empty string.
        if (dateText != null) {
            try {
                //1、设置时间格式化字符串
                val mDateFormatStr = dateFormatStr ?: "yyyy-MM-dd HH:mm:ss"
                //1、设置格式化时间对象
                val sdf: SimpleDateFormat = SimpleDateFormat(mDateFormatStr);
                //1、解析的时间对象
                var parseDate: Date? = sdf.parse(dateText)
                //1、获取当前的时间
                val curDate = Date()
                //1、设置从0点开始
                val yearDate = SimpleDateFormat("yyyy")
                val dateFormatDay = SimpleDateFormat("yyyy-MM-dd")
                // Formatting now as yyyy and parsing it back truncates to midnight on January 1 of
                // the current year; the same trick with yyyy-MM-dd gives today's midnight.
                val year: Date = Date(yearDate.parse(yearDate.format(curDate))!!.getTime());
                val todayStart: Date = Date(dateFormatDay.parse(dateFormatDay.format(curDate))!!.getTime());
                // Yesterday's midnight is taken as exactly 86400000 ms before today's.
                val yesterdayStart = Date(todayStart.time - 86400000);
                if (parseDate == null) {
                    return ""
                }
                //1、开始计算差异
                //1、时间差异
                val sdfDiffDay = SimpleDateFormat("MM月dd日")
                var between: Long = (curDate.getTime() - parseDate.getTime());// 得到两者的毫秒数
                // Branches are tried in order. Dates before this year get the full date. Because
                // between is negative for future dates, those fall into "刚刚".
                if (parseDate.before(year)) {
                    timeDesc = SimpleDateFormat("yyyy年MM月dd日").format(parseDate);
                } else if (between < 60 * 1000) {
                    timeDesc = "刚刚";
                } else if (between < 60 * 60 * 1000) {
                    // Minutes round up: a gap of 90000 ms gives ceil(1.5) = 2, so "2分钟前".
                    timeDesc = ceil(between.toDouble() / (60 * 1000)).toInt().toString() + "分钟前";
                } else if (between < 24 * 60 * 60 * 1000 && parseDate.after(todayStart)) {
                    // Hours round up too, and apply only to times after today's midnight: 3700000
                    // ms gives ceil(1.03) = 2 hours.
                    timeDesc = ceil(between.toDouble() / (60 * 60 * 1000)).toInt().toString() + "小时前";
                } else if (parseDate.after(yesterdayStart) && parseDate.before(todayStart)) {
                    val sdf = SimpleDateFormat("HH:mm");
                    val timeStr = sdf.format(parseDate);
                    timeDesc = "昨天  ${timeStr}";
                } else {
                    // Passes epoch seconds; formatShortTime treats a 10-digit value as seconds and
                    // scales it back to milliseconds.
                    timeDesc = formatShortTime(parseDate.getTime() / 1000);
                }
            } catch (ex: Exception) {
                ex.printStackTrace();
            }

        }
        return timeDesc;
    }

    //1、获取时间秒数
    fun getSecondsSince(dateText: String?, dateFormatStr: String?): Long {
        // Whole seconds from the parsed time to now, truncated by integer division and negative
        // for future times; null text or a ParseException yields 0.
        var currSeconds: Long = 0;
        if (dateText != null) {
            try {
                val mDateFormatStr = dateFormatStr ?: "yyyy-MM-dd HH:mm:ss"
                val dateFormat: SimpleDateFormat = SimpleDateFormat(mDateFormatStr);
                var parseDate: Date? = dateFormat.parse(dateText)
                val curDate = Date()
                if (parseDate != null) {
                    currSeconds = (curDate.time - parseDate.time) / 1000;
                }
            } catch (e: ParseException) {
                e.printStackTrace();
            }
        }
        return currSeconds;
    }


    //1、聊天时间格式化信息
    fun formatChatTime(timestamp: Long): String? {
        //1、如果时间为0
        if (timestamp == 0L) return ""
        var timeDesc: String? = ""
        // A 10-digit value is read as epoch seconds and scaled to milliseconds; a value of any
        // other length is taken as milliseconds already.
        val calendar = Calendar.getInstance()
        //1、因为10位的秒，所以需要进行乘上1000
        var newTimeMills:Long = if(("$timestamp").length == 10){
            timestamp * 1000;
        }else timestamp

        //1、设置时间戳
        calendar.setTimeInMillis(newTimeMills)
        val date: Date = calendar.time
        //1、获取当前的时间
        val curDate = Calendar.getInstance()
        //1、如果是当天
        curDate[Calendar.HOUR_OF_DAY] = 0
        curDate[Calendar.MINUTE] = 0
        curDate[Calendar.SECOND] = 0
        curDate[Calendar.MILLISECOND] = 0
        // curDate is now today's midnight. Because before() is strict, a time exactly at midnight
        // drops to the next branch, and any later time, including a future one, counts as today.
        if (curDate.before(calendar)) { //小时显示
            // 12-hour time; prefixMeridiem adds the morning or afternoon word, so 14:30 today
            // shows as "下午 2:30".
            val date = SimpleDateFormat("h:mm").format(date)
            //1、显示相应的日期
            timeDesc = prefixMeridiem(calendar, date);
        } else {
            //1、增加负一天
            curDate.add(Calendar.DATE, -1)
            //1、如果比昨天大
            if (curDate.before(calendar)) { //这个时候显示昨天
                val date = SimpleDateFormat("h:mm").format(date)
                timeDesc = "昨天 ${prefixMeridiem(calendar, date)}"
            } else {
                //1、设置为今年第一天
                curDate[Calendar.DAY_OF_MONTH] = 1
                // Jumps to January 1 of the year of yesterday's midnight, so older times in that
                // year show as, for example, "3月5日下午 2:30".
                curDate[Calendar.MONTH] = 0
                //1、如果比今年第一天还大的情况
                if (curDate.before(calendar)) {
                    val sdf = SimpleDateFormat("M月d日")
                    val sdf2 = SimpleDateFormat("h:mm")
                    timeDesc = sdf.format(date) + prefixMeridiem(calendar, sdf2.format(date))
                } else {
                    // Earlier years include the year: "2020/3/5 下午 2:30".
                    val sdf = SimpleDateFormat("yyyy/M/d ")
                    val sdf2 = SimpleDateFormat("h:mm")
                    timeDesc = sdf.format(date) + prefixMeridiem(calendar, sdf2.format(date))
                }
            }
        }
        return timeDesc
    }

    //时间相对格式
    fun formatDayLabel(timestamp: Long): String? {
        if (timestamp == 0L) return ""
        var timeDesc: String? = ""
        // Unlike the other formatters, this one always takes the input as seconds.
        val calendar = Calendar.getInstance()
        //1、设置每一个毫秒
        calendar.setTimeInMillis(timestamp * 1000)
        val date: Date = calendar.time
        //1、获取当前的时间
        val curDate = Calendar.getInstance()
        //1、设置当前的时间
        curDate[Calendar.HOUR_OF_DAY] = 23
        curDate[Calendar.MINUTE] = 59
        curDate[Calendar.HOUR_OF_DAY] = 0
        curDate[Calendar.MINUTE] = 0
        curDate[Calendar.SECOND] = 0
        curDate[Calendar.MILLISECOND] = 0
        if (curDate.before(calendar)) { //小时显示
            val date = SimpleDateFormat("HH:mm").format(date)
            //1、显示相应的日期
            timeDesc = date
        } else {
            //1、增加负一天
            curDate.add(Calendar.DATE, -1)
            //1、如果比昨天大
            if (curDate.before(calendar)) { //这个时候显示昨天
                timeDesc = "昨天";
            } else {
                //1、前列一周
                curDate.add(Calendar.DATE, -5);
                //1、比七天内还小
                if (curDate.before(calendar)) {
                    // With today's midnight stepped back 1 day and then 5 more, this band runs
                    // from six days before today's midnight up to yesterday's midnight. On a
                    // Wednesday, for example, last Thursday through Monday show a weekday name.
                    timeDesc = weekdayName(
                        calendar[Calendar.DAY_OF_WEEK]
                    );
                } else {
                    //1、设置为今年第一天
                    curDate[Calendar.DAY_OF_MONTH] = 1
                    // Older dates show the parsed date as year/month/day without padding, for
                    // example 2023/3/5.
                    curDate[Calendar.MONTH] = 0
                    // Calendar.MONTH 从0开始
                    timeDesc = "${calendar[Calendar.YEAR]}/${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.DAY_OF_MONTH]}"
                }
            }
        }
        return timeDesc
    }

    //1、过度时间简短格式化
    fun formatShortTime(timestamp: Long): String? {
        // Uses the same seconds-or-milliseconds rule as formatChatTime, but its buckets mirror
        // formatDayLabel: HH:mm today, "昨天", a weekday name for the five days before that, then
        // dates with 24-hour time.
        if (timestamp == 0L) return ""
        var timeDesc: String? = ""
        val calendar = Calendar.getInstance()
        //1、开始转化时间戳
        var newTimeMills:Long = if(("$timestamp").length == 10){
            timestamp * 1000;
        }else timestamp;
        //1、设置时间戳
        calendar.setTimeInMillis(newTimeMills)
        val date: Date = calendar.time
        //1、获取当前的时间
        val curDate = Calendar.getInstance()
        //1、如果是当天
        curDate[Calendar.HOUR_OF_DAY] = 0
        curDate[Calendar.MINUTE] = 0
        curDate[Calendar.SECOND] = 0
        curDate[Calendar.MILLISECOND] = 0
        if (curDate.before(calendar)) { //小时显示
            val date = SimpleDateFormat("HH:mm").format(date)
            //1、显示相应的日期
            timeDesc = date
        } else {
            //1、增加负一天
            curDate.add(Calendar.DATE, -1)
            //1、如果比昨天大
            if (curDate.before(calendar)) { //这个时候显示昨天
                timeDesc = "昨天"
            } else {
                //1、前列一周
                curDate.add(Calendar.DATE, -5);
                //1、比七天内还小
                if (curDate.before(calendar)) {
                    timeDesc = weekdayName(calendar[Calendar.DAY_OF_WEEK]);
                } else {
                    //1、设置为今年第一天
                    curDate[Calendar.DAY_OF_MONTH] = 1
                    curDate[Calendar.MONTH] = 0
                    //1、如果比今年第一天还大的情况
                    if (curDate.before(calendar)) {
                        // Same year gives, for example, "3/5 14:30"; earlier years add the year,
                        // as in "2020/3/5 14:30".
                        val sdf = SimpleDateFormat("M/d ")
                        timeDesc =
                            sdf.format(date) + SimpleDateFormat("HH:mm").format(date)
                    } else {
                        val sdf = SimpleDateFormat("yyyy/M/d ")
                        timeDesc = (sdf.format(date)
                                + SimpleDateFormat("HH:mm").format(date))
                    }
                }
            }
        }
        return timeDesc
    }

    //1、解析转化时间戳
    fun parseToTimestamp(dateText: String?, dateFormatStr: String?): Long {
        //1、获取相对时间文本
        var timeDesc: Long = 0
        // Returns epoch seconds for the parsed text, truncated by integer division. Null text or a
        // ParseException returns 0, while an invalid pattern throws from the SimpleDateFormat
        // constructor.
        if (dateText != null) {
            try {
                //1、设置时间格式化字符串
                val mDateFormatStr = dateFormatStr ?: "yyyy-MM-dd HH:mm:ss"
                //1、设置格式化时间对象
                val sdf: SimpleDateFormat = SimpleDateFormat(mDateFormatStr);
                //1、解析的时间对象
                var parseDate: Date? = sdf.parse(dateText)
                if (parseDate != null) {
                    timeDesc = (parseDate?.time ?: 0) / 1000;
                }
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
        }
        return timeDesc

    }

    //1、时间秒数转化
    fun normalizeToSeconds(timestamp: Long): Long {
        // Only 13-digit values are treated as milliseconds: 1234567890123 becomes 1234567890. A
        // minus sign counts toward the length, and values of other lengths pass through unchanged.
        if (("" + timestamp).length == 13) {
            return timestamp / 1000;
        }
        return timestamp;
    }

    //1、星期几这样的文本
    fun weekdayName(dayOfWeek: Int): String? {
        // Expects a Calendar.DAY_OF_WEEK value; anything outside SUNDAY through SATURDAY gives the
        // empty string.
        return when (dayOfWeek) {
            Calendar.SUNDAY -> "星期日"
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            else -> ""
        }
    }

    //1、获取预上下午
    fun prefixMeridiem(calendar: Calendar, strDay: String): String {
        // Hours 12 to 23 count as afternoon and 0 to 11 as morning. The word and a space go before
        // strDay, so 12:05 becomes "下午 12:05".
        return if (calendar[Calendar.HOUR_OF_DAY] > 11) "下午 $strDay" else "上午 $strDay"
    }
}
