/*
 * Round-trips the sign-in request types through a plain Moshi instance. The sign-up request is
 * written and compared with an exact JSON string. The phone-code request is read from JSON that
 * leaves some fields out.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class SignInJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun signUpRequestIsWritten() {
        val request = SignUpRequest(SignUpRequest.SignupUser("ann@example.com", "secret"), "Ann", "Lee", "+12125550100", "ann@example.com")
        // The nested user object gains "kind":0 although the constructor never sets it, so kind
        // has a default. The exact string also pins the key order.
        assertEquals(
            """{"user":{"username":"ann@example.com","password":"secret","kind":0},"firstName":"Ann","lastName":"Lee",""" +
                """"phone":"+12125550100","email":"ann@example.com"}""",
            moshi.adapter(SignUpRequest::class.java).toJson(request),
        )
    }

    @Test
    fun phoneCodeSignInReadsBackWithItsDefaults() {
        val adapter = moshi.adapter(SignInWithPhoneCodeRequest::class.java)
        val request = adapter.fromJson("""{"customerId": "c1", "phoneVerificationToken": "t1", "email": "ann@example.com"}""")
        // Fields missing from the JSON take their constructor defaults, so the parsed value equals
        // one built from only these three arguments.
        assertEquals(SignInWithPhoneCodeRequest("c1", "t1", email = "ann@example.com"), request)
    }
}
