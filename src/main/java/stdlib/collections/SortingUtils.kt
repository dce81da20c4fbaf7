package stdlib.collections

fun <T> MutableList<T>.sortWithComparator(comp: Comparator<in T>) {
    if (this.size > 1)
        java.util.Collections.sort(this, comp)
}
