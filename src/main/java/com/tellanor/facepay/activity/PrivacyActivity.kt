/*
 * Shows the privacy layout through view binding, with one control for leaving.
 */
package com.tellanor.facepay.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.tellanor.facepay.databinding.PrivacyLayoutBinding

class PrivacyActivity:AppCompatActivity() {
    lateinit var privacyLayoutBinding:PrivacyLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        privacyLayoutBinding=PrivacyLayoutBinding.inflate(layoutInflater)
        setContentView(privacyLayoutBinding.root)
        // The back control closes this screen and returns to the activity beneath it.
        privacyLayoutBinding.back.setOnClickListener {
            finish()
        }
    }
}
