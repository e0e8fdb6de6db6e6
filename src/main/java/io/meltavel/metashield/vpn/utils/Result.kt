/*
 * Carries a success value, an error or an exception; callers check the flags to tell which
 * applies.
 */
package io.meltavel.metashield.vpn.utils

data class Result<T>(val success: T? = null,  val error: Throwable? = null, val exception: Exception? = null) {
    val isException: Boolean
        get() = exception != null

    val isError: Boolean
        get() = error != null

    /**
     * Result(success = 5, error = e) still gives isSuccess false, since any failure overrides a
     * value.
     */
    val isSuccess: Boolean
        get() = success != null && !isException && !isError
}
