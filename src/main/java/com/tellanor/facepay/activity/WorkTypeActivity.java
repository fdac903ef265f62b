/*
 * Settings screen for the work type, the advertisement wait time and whether the welcome greeting
 * plays every time. Stored values are loaded into the screen on create; tapping a layout or the
 * switch changes only fields, and nothing is saved until Confirm passes its empty-input check. On
 * Confirm, types 1 and 2 store the type and reinitialise the serial port through SerialManager, at
 * 9600 for type 1 or the stored BaudRate for type 2, while type 3 only stores the type. isOpen
 * records whether the "magic" mode is already on, either because type 3 was stored on entry or
 * because MagicLineSuccessActivity returned RESULT_CODE, and decides whether Confirm posts
 * "close_magic" or "open_magic" on EventBus.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.SerialManager;

import org.greenrobot.eventbus.EventBus;

public class WorkTypeActivity extends Activity {

    private TextView one, two, three, four, five, six, mixSet;
    private RelativeLayout doubleLayout, singleLayout, mixLayout;
    private Button cancel, confirm;
    /**
     * 1, 2 and 3 select the single, double and mix layouts; the default is replaced by the stored
     * workType in onCreate.
     */
    private int type = 1;
    private EditText waitTime;
    private Switch welcomeSwitch;
    /**
     * Pending welcome choice, written to preferences only on Confirm.
     */
    private boolean welcomeOpen = false;
    private TextView welcome;
    private Drawable greySetIcon, whiteSetIcon;
    /**
     * True when type 3 was stored on entry or the magic setup screen reported success; it stops
     * Confirm from posting a redundant open or close event.
     */
    private boolean isOpen = false;
    /**
     * Only a result of 222 for request 111 marks the magic mode as on.
     */
    private final int REQUEST_CODE = 111, RESULT_CODE = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_type);

        one = findViewById(R.id.text_one);
        two = findViewById(R.id.text_two);
        three = findViewById(R.id.text_three);
        four = findViewById(R.id.text_four);
        five = findViewById(R.id.text_five);
        six = findViewById(R.id.text_six);
        mixSet = findViewById(R.id.text_mix_set);

        singleLayout = findViewById(R.id.layout_single);
        doubleLayout = findViewById(R.id.layout_double);
        mixLayout = findViewById(R.id.layout_mix);
        cancel = findViewById(R.id.cancel);
        confirm = findViewById(R.id.confirm);
        waitTime = findViewById(R.id.edit_wait_time);
        welcomeSwitch = findViewById(R.id.welcome_switch);
        welcome = findViewById(R.id.text_welcome);

        int wTime = PreferenceHelper.getInstance(this).getIntTimeValue("waitTime");
        // Appending "" turns the int into text, and the cursor goes to its end, e.g. 15 gives "15"
        // with the selection at 2.
        waitTime.setText(wTime + "");
        waitTime.setSelection(waitTime.getText().toString().length());

        greySetIcon = getResources().getDrawable(R.mipmap.set_grey);
        // setCompoundDrawables draws with these bounds; both sides use the minimum width, so the
        // icon is square.
        greySetIcon.setBounds(0, 0, greySetIcon.getMinimumWidth(), greySetIcon.getMinimumWidth());
        whiteSetIcon = getResources().getDrawable(R.mipmap.set_white);
        whiteSetIcon.setBounds(0, 0, whiteSetIcon.getMinimumWidth(), whiteSetIcon.getMinimumWidth());

        findViewById(R.id.back).setOnClickListener(v -> finish());

        type = PreferenceHelper.getInstance(WorkTypeActivity.this).getIntValue("workType");

        welcomeOpen = PreferenceHelper.getInstance(this).getBooleanValue("welcomeOpen");
        // The switch and its hint start from the stored value; the hint text says what turning the
        // switch the other way would change.
        if (welcomeOpen) {
            welcomeSwitch.setChecked(true);
            welcome.setText("关闭后只播一次欢迎使用");
        } else {
            welcomeSwitch.setChecked(false);
            welcome.setText("开启后每次都播欢迎使用");
        }

        // Only updates the pending field and hint; Back or Cancel discards the change.
        welcomeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.getId() == R.id.welcome_switch) {
                welcomeOpen = isChecked;
                if (welcomeOpen) {
                    welcome.setText("关闭后只播一次欢迎使用");
                } else {
                    welcome.setText("开启后每次都播欢迎使用");
                }
            }
        });

        // A stored value other than 1, 2 or 3 leaves no layout highlighted, and type keeps that
        // value.
        if (type == 1) {
            setSingle();
        } else if (type == 2) {
            setDouble();
        } else if (type == 3){
            isOpen = true;
            setMix();
        }

        // Selecting a layout changes only the in-memory type and the highlight.
        doubleLayout.setOnClickListener(v -> {
            type = 2;
            setDouble();
        });

        singleLayout.setOnClickListener(v -> {
            type = 1;
            setSingle();
        });

        mixLayout.setOnClickListener(v -> {
            type = 3;
            setMix();
        });

        cancel.setOnClickListener(v -> {
            finish();
        });

        confirm.setOnClickListener(v -> {
            String waitTimes = waitTime.getText().toString();
            // With an empty wait time only a toast is shown and nothing is saved, so the screen
            // stays open.
            if (TextUtils.isEmpty(waitTimes)){
                Toast.makeText(this, "请设置广告等待时间", Toast.LENGTH_SHORT).show();
            }else {
                PreferenceHelper.getInstance(WorkTypeActivity.this).setIntValue("waitTime", Integer.parseInt(waitTimes));
                PreferenceHelper.getInstance(WorkTypeActivity.this).setBooleanValue("welcomeOpen", welcomeOpen);
                if (type == 1) {
                    // Leaving the magic mode: close_magic is posted only if it was on.
                    if (isOpen){
                        EventBus.getDefault().post(new MessageEvent("close_magic", ""));
                    }
                    PreferenceHelper.getInstance(WorkTypeActivity.this).setIntValue("workType", 1);
                    // Single mode always reopens the serial port at 9600.
                    SerialManager serialManager = new SerialManager(WorkTypeActivity.this, "9600");
                    serialManager.initSerial();
                } else if (type == 2) {
                    if (isOpen){
                        EventBus.getDefault().post(new MessageEvent("close_magic", ""));
                    }
                    PreferenceHelper.getInstance(WorkTypeActivity.this).setIntValue("workType", 2);
                    // Double mode reopens the serial port at the stored BaudRate string.
                    String baudRate = PreferenceHelper.getInstance(WorkTypeActivity.this).getStringValue("BaudRate");
                    SerialManager serialManager = new SerialManager(WorkTypeActivity.this, baudRate);
                    serialManager.initSerial();
                } else if (type == 3){
                    // open_magic is posted only when the mode is not already on, so confirming
                    // type 3 twice does not reopen it.
                    if (!isOpen){
                        EventBus.getDefault().post(new MessageEvent("open_magic", ""));
                    }
                    PreferenceHelper.getInstance(WorkTypeActivity.this).setIntValue("workType", 3);
                }
                finish();
            }
        });

        mixSet.setOnClickListener(v -> {
            // The mix settings button acts only while type 3 is selected.
            if (type == 3){
                Intent intent = new Intent(this, MagicLineSuccessActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Any other result leaves isOpen as it was.
            if (resultCode == RESULT_CODE) {
                isOpen = true;
            }
        }
    }

    /**
     * Highlights the single layout; each mode shows its own pair of texts (three/four here) in
     * white and the rest in text_color, and mixSet uses the grey icon in every mode except mix.
     */
    private void setSingle() {
        doubleLayout.setBackgroundResource(R.drawable.shape_btn_white);
        singleLayout.setBackgroundResource(R.drawable.shape_btn);
        mixLayout.setBackgroundResource(R.drawable.shape_btn_white);
        one.setTextColor(getResources().getColor(R.color.text_color));
        two.setTextColor(getResources().getColor(R.color.text_color));
        three.setTextColor(getResources().getColor(R.color.white));
        four.setTextColor(getResources().getColor(R.color.white));
        five.setTextColor(getResources().getColor(R.color.text_color));
        six.setTextColor(getResources().getColor(R.color.text_color));
        mixSet.setTextColor(getResources().getColor(R.color.text_color));
        mixSet.setCompoundDrawables(greySetIcon, null,null,null);
    }

    private void setDouble() {
        doubleLayout.setBackgroundResource(R.drawable.shape_btn);
        singleLayout.setBackgroundResource(R.drawable.shape_btn_white);
        mixLayout.setBackgroundResource(R.drawable.shape_btn_white);
        one.setTextColor(getResources().getColor(R.color.white));
        two.setTextColor(getResources().getColor(R.color.white));
        three.setTextColor(getResources().getColor(R.color.text_color));
        four.setTextColor(getResources().getColor(R.color.text_color));
        five.setTextColor(getResources().getColor(R.color.text_color));
        six.setTextColor(getResources().getColor(R.color.text_color));
        mixSet.setTextColor(getResources().getColor(R.color.text_color));
        mixSet.setCompoundDrawables(greySetIcon, null,null,null);
    }

    /**
     * Mix mode also turns mixSet white with the white icon to show its settings button is active.
     */
    private void setMix(){
        doubleLayout.setBackgroundResource(R.drawable.shape_btn_white);
        singleLayout.setBackgroundResource(R.drawable.shape_btn_white);
        mixLayout.setBackgroundResource(R.drawable.shape_btn);
        one.setTextColor(getResources().getColor(R.color.text_color));
        two.setTextColor(getResources().getColor(R.color.text_color));
        three.setTextColor(getResources().getColor(R.color.text_color));
        four.setTextColor(getResources().getColor(R.color.text_color));
        five.setTextColor(getResources().getColor(R.color.white));
        six.setTextColor(getResources().getColor(R.color.white));
        mixSet.setTextColor(getResources().getColor(R.color.white));
        mixSet.setCompoundDrawables(whiteSetIcon, null,null,null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
