/*
 * First step of the serial-port setup; its next button opens SerialTwoActivity and its back view
 * closes this screen.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.tellanor.facepay.R;

public class SerialOneActivity extends Activity {
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serialport_layout);
        btn_next = findViewById(R.id.serial_one_next);
        btn_next.setOnClickListener(v -> {
            // Started without finishing this screen, so going back from the next step returns
            // here.
            Intent intent = new Intent(getApplicationContext(), SerialTwoActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
