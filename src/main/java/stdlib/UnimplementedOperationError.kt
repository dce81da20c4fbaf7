package stdlib

class UnimplementedOperationError(message: String = "An operation is not implemented.") : Error(message)
