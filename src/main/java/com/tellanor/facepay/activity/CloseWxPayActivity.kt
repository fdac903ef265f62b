/*
 * Finishes as soon as it is created, so starting it shows nothing.
 */
package com.tellanor.facepay.activity

import android.app.Activity
import android.os.Bundle

class CloseWxPayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
