/*
 * Waits for a serial device to report a payment at the baud rate chosen in SerialTwoActivity,
 * while counting down 120 seconds on screen. onCreate registers with EventBus, starts the Task
 * timer and calls SerialManager's initSerial. A "tag_tosuccess" event stores the rate and the open
 * flag, then either shows the message in a toast when its price is "0.00" or moves on to
 * SerialSuccessActivity. When the count reaches zero, show offers to wait another 120 seconds or
 * to leave.
 */
package com.tellanor.facepay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanor.facepay.R;
import com.tellanor.facepay.util.Dialogs;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.SerialManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SerialThreeActivity extends Activity implements View.OnClickListener{
    private TextView baudRateText,time,news;
    private String baudRate;
    /**
     * Set true on each success event, and also saved under "BaudRateOpen" in preferences.
     */
    public static boolean BaudRateOpen = false;

    Timer timer;
    /**
     * Seconds shown on screen. The dialog's confirm branch resets it to 120.
     */
    private int recLen = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serialport_three_layout);
        EventBus.getDefault().register(this);
        initView();
        baudRate = getIntent().getStringExtra("baudRate");
        timer = new Timer();
        timer.schedule(new Task(), 1000, 1000);
        baudRateText.setText("当前模式: "+ baudRate+"波特率");


        // The manager is built with the chosen rate string and is not kept after initSerial.
        new SerialManager(this,baudRate).initSerial();
    }

    class Task extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> {
                recLen--;
                time.setText("" + recLen);
                if (recLen == 0) {
                    timer.cancel();
                    show();
                }
            });
        }
    }

    private void initView(){
        time = findViewById(R.id.count_down_time);
        baudRateText = findViewById(R.id.baud_rate_text);
        news = findViewById(R.id.text_news);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the Toast and startActivity
     * calls are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        switch(messageEvent.name) {
            case "tag_tosuccess":
                PreferenceHelper.getInstance(this).setStringValue("BaudRate",baudRate);
                PreferenceHelper.getInstance(SerialThreeActivity.this).setBooleanValue("BaudRateOpen",true);
                BaudRateOpen = true;
                // The rate and flag are saved before this test, so they persist even when a "0.00"
                // price keeps the screen open with its countdown running.
                if(SerialManager.GetPrice(messageEvent.getMessage()).equals("0.00")){
                    Toast.makeText(this,messageEvent.getMessage(),Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(this,SerialSuccessActivity.class);
                    startActivity(intent);
                    // Unregistering here is not repeated later, because onDestroy checks
                    // isRegistered first.
                    EventBus.getDefault().unregister(this);
                    finish();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    private void show() {
        Dialogs dialog = new Dialogs(this, R.style.dialog,getResources().getText(R.string.configure).toString(), (dialog1, confirm) -> {
            // The confirm branch keeps waiting, and any other choice closes the screen.
            if (confirm) {
                dialog1.cancel();
                recLen = 120;
                // A new Timer is needed because the old one was cancelled at zero, and a cancelled
                // java.util.Timer cannot schedule tasks.
                timer = new Timer();
                timer.schedule(new Task(), 1000, 1000);
            } else {
                finish();
            }
        }).setTitle("提示").setCancle(false).setRight(getResources().getText(R.string.continue_wait).toString()).setRightTextColor(R.color.text_color).setLeft(getResources().getText(R.string.back).toString()).setLeftTextColor(R.color.zhuse);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Stops ticks so that show is never called on a destroyed activity.
        if (timer!=null){
            timer.cancel();
        }
    }
}
