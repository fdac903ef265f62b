/*
 * Edits the ad wait time stored as the int preference "waitTime". The screen opens with the stored
 * value and the cursor after it; confirm saves the parsed value and closes the screen, while back
 * and cancel close it without saving.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.PreferenceHelper;

public class RetailSetActivity extends Activity {

    private Button cancel;
    private Button confirm;
    private EditText waitTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_retail_set);
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);
        waitTime = findViewById(R.id.edit_wait_time);
        int time = PreferenceHelper.getInstance(this).getIntTimeValue("waitTime");
        waitTime.setText(time+"");
        // Puts the cursor after the shown value so typing appends to it.
        waitTime.setSelection(waitTime.getText().toString().length());
        findViewById(R.id.back).setOnClickListener(view -> finish());
        cancel.setOnClickListener(view -> finish());
        confirm.setOnClickListener(view -> {
            String timeText = waitTime.getText().toString();
            // Empty input, or text outside int range such as "99999999999", keeps the stored value.
            if(TextUtils.isEmpty(timeText)){
                Toast.makeText(RetailSetActivity.this,"请设置广告等待时间",Toast.LENGTH_SHORT).show();
            }else {
                try {
                    // parseInt accepts a sign, so "-5" is stored as -5. A padded entry such as "
                    // 5" fails and shows the same toast as empty input.
                    PreferenceHelper.getInstance(RetailSetActivity.this).setIntValue("waitTime",Integer.parseInt(timeText));
                    finish();
                } catch (NumberFormatException e) {
                    Toast.makeText(RetailSetActivity.this,"请设置广告等待时间",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
