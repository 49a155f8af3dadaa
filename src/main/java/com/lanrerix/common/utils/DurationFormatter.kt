/*
 * Parses two timestamps in the shared pattern and renders the gap between them as minutes and
 * seconds; whole days and hours are worked out only so they can be subtracted away.
 */
package com.lanrerix.common.utils

import java.text.SimpleDateFormat

//1、计算两个时间中间的差异。
object DurationFormatter {
    //1、时间对象
    val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000

    private const val MILLIS_PER_HOUR = 60 * 60 * 1000

    private const val MILLIS_PER_MINUTE = 60 * 1000

    private const val MILLIS_PER_SECOND = 1000

    /**
     * Adds one leading zero whenever the length is not two: "7" becomes "07", "123" becomes
     * "0123".
     */
    private fun padTwoDigits(s: String): String {
        return if (s.length != 2) "0" + s else s
    }

    //1、格式化为时间差
    fun formatDuration(strStartTime: String, endStrTime: String): String {
        val end = dateFormat.parse(endStrTime)
        val start = dateFormat.parse(strStartTime)
        //1、起始时间戳
        val startTimeStamp = start!!.time
        //1、结束时间戳
        val endtimestamp = end!!.time
        //1、用结束时间减去起始时间
        val diff = endtimestamp - startTimeStamp
        //这样得到的差值是毫秒级别
        //1、获取天数
        val usedDays = diff / MILLIS_PER_DAY
        //1、获取小时
        val usedHours = diff / MILLIS_PER_HOUR
        //1、获取整小时
        val modHours = usedHours - usedDays * 24
        //1、获取整分钟
        val usedMinutes = diff / MILLIS_PER_MINUTE - usedDays * 24 * 60 - modHours * 60
        //1、获取整秒钟
        val usedSeconds =
            diff / MILLIS_PER_SECOND - usedDays * 24 * 60 * 60 - modHours * 60 * 60 - usedMinutes * 60;
        // Example: 10:00:00 to 11:05:07 is 3907000 ms, so days 0 and modHours 1; minutes are
        // 3907−60=5 and seconds 3907−3600−300=7, giving "05: 07". Unparseable text throws
        // ParseException.
        return padTwoDigits(usedMinutes.toString()) + ": " + padTwoDigits(usedSeconds.toString());
    }
}
