/*
 * Shows a post-payment advert, then closes itself. The source is chosen in order: the stored
 * payAdvertUrl when the payAdvert preference is set; otherwise a cached video named by the
 * mediumUrl extra, falling back to payAdvertUrl when that file is missing; otherwise a non-blank
 * vipUrl. A URL containing ".mp4" plays as muted video, and anything else loads as an image with a
 * five-second countdown. Any MessageEvent also closes the screen, and onDestroy announces the
 * closing with tag_closeadvert.
 */
package com.tellanor.facepay.activity

import android.graphics.Color
import android.media.MediaPlayer
import android.media.MediaPlayer.OnInfoListener
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.tellanor.facepay.databinding.ActivityAfterAdvertBinding
import com.tellanor.facepay.util.MVideoView
import com.tellanor.facepay.util.MessageEvent
import com.tellanor.facepay.util.PreferenceHelper
import java.io.File
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AfterPayAdvertActivity : AppCompatActivity() {
    lateinit var advertBinding: ActivityAfterAdvertBinding
    private lateinit var videoView: MVideoView
    private var url: String? = null
    private var vipUrl: String? = null
    var mediaPlayer: MediaPlayer? = null
    private var mediumUrl: String? = null
    var isCashier = false
    private  var payAdvert=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        advertBinding=ActivityAfterAdvertBinding.inflate(layoutInflater)
        setContentView(advertBinding.root)
        videoView=advertBinding.videoView
        // The cashier flag decides how a video ends: after one play or on touch, instead of
        // looping until an event closes it.
        isCashier=PreferenceHelper.getInstance(this).getBooleanValue("cashier")
        payAdvert=PreferenceHelper.getInstance(this).getBooleanValue("payAdvert")
        // Registering comes before the early finish below, so the unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this)
       mediumUrl= intent.getStringExtra("mediumUrl")
        vipUrl=intent.getStringExtra("vipUrl")
        if (payAdvert){
            url=PreferenceHelper.getInstance(this).getStringValue("payAdvertUrl")
        }else{
            // The text "null" counts as absent, the same as an empty extra.
            if (!TextUtils.isEmpty(mediumUrl)&&"null"!=mediumUrl){
                val file = File(Environment.getExternalStorageDirectory().toString() + "/wowoVideo/" + mediumUrl)
                if (file.exists()) {
                    url=Environment.getExternalStorageDirectory().path + "/wowoVideo/" + mediumUrl
                }else {
                    url=PreferenceHelper.getInstance(this).getStringValue("payAdvertUrl")
                }
            }else{
                // A blank vipUrl leaves url null, so the screen closes below.
                if (!vipUrl!!.isBlank()){
                    url=vipUrl
                }
            }
        }
        // With no advert to show the screen closes at once.
        if (url == null) {
            finish()
            return
        }

        Log.e("Advert",url)
        // The check is a substring match, so "clip.mp4?x=1" plays as video.
        if (url!!.contains(".mp4")){
            advertBinding.image.visibility=View.GONE
            advertBinding.videoView.visibility=View.VISIBLE
            advertBinding.videoView.setOnPreparedListener { mp -> mediaPlayer = mp
                mediaPlayer!!.setVolume(0f, 0f)
                mp.setOnInfoListener(OnInfoListener { mp, what, extra ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // video started; hide the placeholder.
                        advertBinding.videoView.setBackgroundColor(Color.TRANSPARENT)
                        return@OnInfoListener true
                    }
                    false
                })
                advertBinding.videoView.start()
                // When the clip completes, cashier mode closes the screen; otherwise the clip
                // repeats.
                if (isCashier){
                    mp.setOnCompletionListener { finish() }
                }else{
                    mp.isLooping = true
                }
            }
            if (isCashier){
                // Returning false leaves the touch unconsumed, but the first touch event already
                // closes the screen.
                advertBinding.videoView.setOnTouchListener { v, event ->
                    finish()
                    false
                }
            }
            try {
                advertBinding.videoView.setVideoURI(Uri.parse(url))
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("banner", e.toString())
            }
        }else{
            // With a blank vipUrl, url is opened as a local file path; otherwise Glide loads the
            // string as given.
            if (vipUrl!!.isBlank()){
                Glide.with(this@AfterPayAdvertActivity).load(Uri.fromFile(File(url))).into(advertBinding.image)
            }else{
                Glide.with(this@AfterPayAdvertActivity).load(url).into(advertBinding.image)
            }

            timer = Timer()
            // The first tick comes after one second, then one tick per second, so with recLen 5
            // the fifth tick closes the screen about five seconds in.
            timer!!.schedule(Task(), 1000, 1000)
            advertBinding.image.setOnClickListener { finish() }
        }
    }
    var recLen = 5
    var timer: Timer? = null

    inner class Task : TimerTask() {
        override fun run() {
            // Ticks run on the Timer thread, so the count and finish are moved to the main thread.
            runOnUiThread {
                recLen--
                if (recLen == 0) {
                    if (timer != null) {
                        timer!!.cancel()
                        timer = null
                    }
                    finish()
                }
            }
        }
    }
    /**
     * Every MessageEvent closes the screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: MessageEvent?) {
        finish()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops countdown ticks from calling finish after destruction.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (advertBinding.videoView != null) {
            advertBinding.videoView.stopPlayback()
        }
        if (mediaPlayer != null) {
            mediaPlayer = null
        }
        // Unregistering before posting keeps this activity from receiving its own close event.
        EventBus.getDefault().unregister(this)
        // Tells the sale screen beneath that the after-pay advert has closed.
        EventBus.getDefault().post(MessageEvent("tag_closeadvert", ""))
    }
}
