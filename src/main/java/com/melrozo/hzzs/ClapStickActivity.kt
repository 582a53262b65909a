/*
 * Runs a clapperboard screen: it shows today's date, lets the user edit seven text fields, and
 * plays a clap sound when the volume-down key is pressed. Each field is stored both in a
 * ClapStickBean and in its label. Each confirmed edit serializes the whole bean to JSON and saves
 * it under Constants.INTENT_CLAP_STICK. onResume reads that JSON back, so the labels show the last
 * saved values each time the screen returns to the foreground.
 */
package com.melrozo.hzzs

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.mediastorm.model.Constants
import com.mediastorm.model.bean.ClapStickBean
import core.lib.app.base.BaseActivity
import com.melrozo.hzzs.analytics.EventTracker
import common.lib.core.util.DateUtils
import common.lib.app.utils.SpHelper
import kotlinx.android.synthetic.main.activity_clap_stick.*
import java.io.IOException

//场记板
class ClapStickActivity: BaseActivity(), View.OnClickListener {

    /**
     * Set to an empty bean in onCreate before any click can reach it, then replaced in onResume by
     * the stored copy when one exists.
     */
    private lateinit var clapData: ClapStickBean
    private var gson = Gson()
    /**
     * One player is reused for every clap and released in onDestroy.
     */
    private val mediaPlayer = MediaPlayer()


    companion object{
        fun start(activity: AppCompatActivity){
            activity.startActivity(Intent(activity, ClapStickActivity::class.java))
        }
    }


    /**
     * Prefills the input with the field's current text. On confirm, the callback runs first so the
     * bean already holds the new value when the whole bean is serialized and saved. Cancel leaves
     * both the bean and the store untouched.
     */
    private fun editDialog(str:String, confirmListener:(String) -> Unit) {
        val view = EditText(this)
        view.setText(str)
        AlertDialog.Builder(this)
            .setTitle("请输入")
            .setView(view)
            .setPositiveButton("确定") { dialog, _ ->
                confirmListener(view.text.toString())
                SpHelper.put(Constants.INTENT_CLAP_STICK, gson.toJson(clapData))
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }


    private fun initView(){
        // The date is recomputed on each creation as two-digit year, month and day separated by
        // dots; it is not part of the saved bean.
        tv_clap_date.text = DateUtils.getCurrentFormatDate("yy.MM.dd")
        rl_clap_roll.setOnClickListener(this)
        rl_clap_scene.setOnClickListener(this)
        rl_clap_take.setOnClickListener(this)
        rl_clap_shot.setOnClickListener(this)
        rl_clap_director.setOnClickListener(this)
        rl_clap_camera.setOnClickListener(this)
        rl_clap_production.setOnClickListener(this)
        tv_clap_home.setOnClickListener(this)
    }

    private fun playClap(){
        try{
            val assetsFileDescriptor = assets.openFd("assets_clap.wav")
            // reset returns the player to the idle state so setDataSource can be called again on
            // repeated presses after an earlier prepare.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(assetsFileDescriptor.fileDescriptor,
                assetsFileDescriptor.startOffset,
                assetsFileDescriptor.length)
            // The platform lets the caller close the descriptor as soon as setDataSource returns.
            assetsFileDescriptor.close()
        }catch (ex:IOException) {
            ex.printStackTrace()
        }
        // Playback starts only once asynchronous preparation completes, so the key handler returns
        // without waiting for the file to load.
        mediaPlayer.setOnPreparedListener {
            it.start()
        }
        mediaPlayer.prepareAsync()
    }

    /**
     * Copies each stored field to its label; the camera label comes from cameraMan.
     */
    private fun setStoreData(bean:ClapStickBean){
        tv_clap_roll.text = bean.roll
        tv_clap_scene.text = bean.scene
        tv_clap_take.text = bean.take
        tv_clap_shot.text = bean.shot
        tv_clap_production.text = bean.production
        tv_clap_director.text = bean.director
        tv_clap_camera.text = bean.cameraMan
    }

    /**
     * Each row opens the edit dialog for its own field and writes the result to the matching bean
     * property and label; the home view closes the screen.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_clap_roll ->{
                editDialog(tv_clap_roll.text.toString()){
                    clapData.roll = it
                    tv_clap_roll.text = it
                }
            }
            R.id.rl_clap_scene ->{
                editDialog(tv_clap_scene.text.toString()){
                    clapData.scene = it
                    tv_clap_scene.text = it
                }
            }
            R.id.rl_clap_take ->{
                editDialog(tv_clap_take.text.toString()){
                    clapData.take = it
                    tv_clap_take.text = it
                }
            }
            R.id.rl_clap_shot ->{
                editDialog(tv_clap_shot.text.toString()){
                    clapData.shot = it
                    tv_clap_shot.text = it
                }
            }
            R.id.rl_clap_director ->{
                editDialog(tv_clap_director.text.toString()){
                    clapData.director = it
                    tv_clap_director.text = it
                }
            }
            R.id.rl_clap_camera ->{
                editDialog(tv_clap_camera.text.toString()){
                    clapData.cameraMan = it
                    tv_clap_camera.text = it
                }
            }
            R.id.rl_clap_production ->{
                editDialog(tv_clap_production.text.toString()){
                    clapData.production = it
                    tv_clap_production.text = it
                }
            }
            R.id.tv_clap_home ->{
                finish()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clap_stick)
        EventTracker.getInstance().onEvent(Constants.EVENT_TOOL_CLAP_STICK)
        clapData = ClapStickBean()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //声音键监听
        when(keyCode){
            // Returning true consumes volume-down, so it plays the clap instead of lowering the
            // volume; every other key, volume-up included, goes to the default handling.
            KeyEvent.KEYCODE_VOLUME_DOWN-> {playClap()}
            else-> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Only a present, non-empty stored string replaces the bean. Otherwise the empty bean from
        // onCreate stays and the labels keep their layout text.
        if(!SpHelper[Constants.INTENT_CLAP_STICK].isNullOrEmpty()){
            clapData = gson.fromJson(SpHelper[Constants.INTENT_CLAP_STICK], ClapStickBean::class.java)
            setStoreData(clapData)
        }

    }
}
