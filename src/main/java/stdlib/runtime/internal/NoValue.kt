package stdlib.runtime.internal

object NoValue
