/*
 * Builds a class, method and line tag for whoever called one of the log methods by reading a fresh
 * stack trace; each log method computes that tag.
 */
package com.lanrerix.common.utils

object TraceLogger {

    fun logInfo(message: String) {
        // 1. 获取调用者的完整信息
        val location = buildCallerTag()
    }

    fun logDebug(message: String) {
        // 1. 获取调用者的完整信息
        val location = buildCallerTag()
    }

    fun logError(message: String) {
        // 1. 获取调用者的完整信息
        val location = buildCallerTag()
    }

    fun buildCallerTag(): String {
        // 1. 获取当前线程调用栈
        val throwable = Throwable().fillInStackTrace()
        // Frame 0 is buildCallerTag and frame 1 is the log method, so frame 2 is that method's
        // caller; calling buildCallerTag directly tags the caller's caller.
        val stackTraceElements = throwable.stackTrace
        // 3. 获取上上一层（堆栈索引为2），即真正的业务代码调用位置
        val callerStack = stackTraceElements[2]
        // 1. 获取类名（去除包名）
        val fullClassName = callerStack.className
        val dotIndex = fullClassName.lastIndexOf(".")
        // Keeps the text from the last dot onward, dot included: com.x.Foo gives ".Foo".
        val simpleClassName = fullClassName.substring(dotIndex)
        // 3. 组合结果：类名.方法名().L行号
        return "$simpleClassName." + callerStack.methodName + "().L" + callerStack.lineNumber
    }
}
