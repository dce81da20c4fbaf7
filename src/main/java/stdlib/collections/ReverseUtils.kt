package stdlib.collections

fun <T> MutableList<T>.reverseInPlace() = java.util.Collections.reverse(this)
