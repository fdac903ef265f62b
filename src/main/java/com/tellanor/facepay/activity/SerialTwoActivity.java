/*
 * Second step of the serial setup: the user picks a baud rate and a text encoding, then goes on to
 * SerialThreeActivity with the rate as the "baudRate" extra. The six preset views only change the
 * label text and highlight one view green and the rest white. The rate actually sent comes from
 * the baudRate field, which stays "2400" unless "other" mode was entered; in that mode the label
 * text is read. The encoding choice is written straight to the "isGBK" preference each time a
 * button is tapped.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.PreferenceHelper;

public class SerialTwoActivity extends Activity implements View.OnClickListener{

    private Button serialNext,buttonUtf,buttonGbk;
    private TextView baudRateText,B1200,B2400,B4800,B9600,B19200,B38400;
    private RelativeLayout serialRelativeOne,serialChoose;
    /**
     * Set by the serial_other click and never cleared on this screen, so once set, next always
     * reads the label.
     */
    private boolean isOther = false;
    /**
     * Sent as is when next is pressed outside "other" mode.
     */
    private String baudRate = "2400";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serialport_two_layout);
        initView();
    }

    private void initView(){
        serialRelativeOne = findViewById(R.id.serial_reone);
        serialChoose = findViewById(R.id.serial_choose);
        baudRateText = findViewById(R.id.serial_botelv_text);
        serialNext = findViewById(R.id.serial_two_next);
        serialNext.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.serial_other).setOnClickListener(this);
        B1200 = findViewById(R.id.botelv_1200);
        B1200.setOnClickListener(this);
        B2400 = findViewById(R.id.botelv_2400);
        B2400.setOnClickListener(this);
        B4800 = findViewById(R.id.botelv_4800);
        B4800.setOnClickListener(this);
        B9600 = findViewById(R.id.botelv_9600);
        B9600.setOnClickListener(this);
        B19200 = findViewById(R.id.botelv_19200);
        B19200.setOnClickListener(this);
        B38400 = findViewById(R.id.botelv_38400);
        B38400.setOnClickListener(this);
        buttonUtf = findViewById(R.id.encode_type_utf);
        buttonUtf.setOnClickListener(this);
        buttonGbk = findViewById(R.id.encode_type_gbk);
        buttonGbk.setOnClickListener(this);
        // Runs on each onCreate, so a GBK choice from an earlier visit is reset whenever this
        // screen is built again.
        PreferenceHelper.getInstance(this).setBooleanValue("isGBK",false);//编码默认选为utf
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.serial_other:
                // Cleared so that the value sent must come from the label; the preset row is
                // hidden and the chooser is shown.
                baudRate = "";
                isOther = true;
                serialRelativeOne.setVisibility(View.GONE);
                serialChoose.setVisibility(View.VISIBLE);
                break;
            // Each preset case sets the label and makes exactly one of the six views green, for
            // example 9600 → only B9600 highlighted.
            case R.id.botelv_1200:
                baudRateText.setText("1200");
                setBackGreen(B1200);
                setBackWhite(B2400);
                setBackWhite(B4800);
                setBackWhite(B9600);
                setBackWhite(B19200);
                setBackWhite(B38400);
                break;
            case R.id.botelv_2400:
                baudRateText.setText("2400");
                setBackWhite(B1200);
                setBackGreen(B2400);
                setBackWhite(B4800);
                setBackWhite(B9600);
                setBackWhite(B19200);
                setBackWhite(B38400);
                break;
            case R.id.botelv_4800:
                baudRateText.setText("4800");
                setBackWhite(B1200);
                setBackWhite(B2400);
                setBackGreen(B4800);
                setBackWhite(B9600);
                setBackWhite(B19200);
                setBackWhite(B38400);
                break;
            case R.id.botelv_9600:
                baudRateText.setText("9600");
                setBackWhite(B1200);
                setBackWhite(B2400);
                setBackWhite(B4800);
                setBackGreen(B9600);
                setBackWhite(B19200);
                setBackWhite(B38400);
                break;
            case R.id.botelv_19200:
                baudRateText.setText("19200");
                setBackWhite(B1200);
                setBackWhite(B2400);
                setBackWhite(B4800);
                setBackWhite(B9600);
                setBackGreen(B19200);
                setBackWhite(B38400);
                break;
            case R.id.botelv_38400:
                baudRateText.setText("38400");
                setBackWhite(B1200);
                setBackWhite(B2400);
                setBackWhite(B4800);
                setBackWhite(B9600);
                setBackWhite(B19200);
                setBackGreen(B38400);
                break;
            case R.id.encode_type_utf:
                // The selected encoding button gets white text on shape_btn_two, and the other
                // gets the white circle background.
                buttonUtf.setTextColor(getResources().getColor(R.color.white));
                buttonGbk.setTextColor(getResources().getColor(R.color.zhuse));
                buttonUtf.setBackgroundResource(R.drawable.shape_btn_two);
                buttonGbk.setBackgroundResource(R.drawable.shape_btn_circle_white);
                PreferenceHelper.getInstance(this).setBooleanValue("isGBK",false);
                break;
            case R.id.encode_type_gbk:
                buttonUtf.setTextColor(getResources().getColor(R.color.zhuse));
                buttonGbk.setTextColor(getResources().getColor(R.color.white));
                buttonUtf.setBackgroundResource(R.drawable.shape_btn_circle_white);
                buttonGbk.setBackgroundResource(R.drawable.shape_btn_two);
                PreferenceHelper.getInstance(this).setBooleanValue("isGBK",true);
                break;
            case R.id.serial_two_next:
                if (isOther){
                    // In "other" mode the label is the source of the rate. An empty label shows a
                    // toast and stays on this screen.
                    baudRate = baudRateText.getText().toString();
                    if(baudRate.isEmpty()){
                        Toast.makeText(this,"请选择波特率!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // This screen is not finished, so going back from the next step returns here with
                // the choices intact.
                Intent intent = new Intent(this,SerialThreeActivity.class);
                intent.putExtra("baudRate",baudRate);
                startActivity(intent);
                break;
        }
    }

    /**
     * Resting look for an unselected rate view.
     */
    private void setBackWhite(TextView view){
        view.setBackgroundResource(R.drawable.shape_btn_white);
        view.setTextColor(this.getResources().getColor(R.color.zhuse));
    }
    /**
     * Selected look. Callers pair it with setBackWhite on the other five views.
     */
    private void setBackGreen(TextView view){
        view.setBackgroundResource(R.drawable.shape_btn_green);
        view.setTextColor(this.getResources().getColor(R.color.white));
    }
}
