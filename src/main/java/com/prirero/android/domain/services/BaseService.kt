/*
 * Declares Retrofit GET and POST calls that take their target URL per call and return untyped
 * Response objects.
 */
package com.prirero.android.domain.services

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface BaseService {

    @GET
    suspend fun get(@Url url: String): Response<Any>

    @POST
    suspend fun post(@Url url: String, @Body body: Map<String, Int>): Response<Any>
}
