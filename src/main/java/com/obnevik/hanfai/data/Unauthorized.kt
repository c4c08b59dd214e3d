package com.obnevik.hanfai.data

import retrofit2.HttpException

/**
 * True only for a Retrofit HTTP error with status 401; network failures and other status codes
 * return false.
 */
fun Throwable.isUnauthorized(): Boolean =
    this is HttpException && code() == 401

/** Dieselbe Prüfung in Funktionsform, wie die ViewModels sie aufrufen. */
@JvmName("isUnauthorizedError")
fun isUnauthorized(t: Throwable): Boolean = t.isUnauthorized()
