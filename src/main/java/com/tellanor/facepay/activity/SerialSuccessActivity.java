package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellanor.facepay.databinding.SerialSuccessActivityBinding;

/**
 * Last step of serial setup: the register's data arrived and the rate is saved. Complete returns
 * to the main screen and closes the wizard's steps.
 */
public class SerialSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SerialSuccessActivityBinding binding = SerialSuccessActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.getRoot().setOnClickListener(v -> finish());
        binding.serialComplete.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }
}
