// Stand-in for kotlin-android-extensions' synthetic view properties of layout activity_chroma_key
// (the compiler plugin does not load in Maven's Kotlin compiler): each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_chroma_key

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import com.melrozo.hzzs.R

val Activity.rg: RadioGroup get() = findViewById(R.id.rg)
val Activity.rb_chroma_green: RadioButton get() = findViewById(R.id.rb_chroma_green)
val Activity.rb_chroma_blue: RadioButton get() = findViewById(R.id.rb_chroma_blue)
val Activity.rb_chroma_color: RadioButton get() = findViewById(R.id.rb_chroma_color)
val Activity.bottomKey: View get() = findViewById(R.id.bottomKey)
val Activity.ll_chroma_setting: LinearLayout get() = findViewById(R.id.ll_chroma_setting)
val Activity.skBrightness: SeekBar get() = findViewById(R.id.skBrightness)
val Activity.skSize: SeekBar get() = findViewById(R.id.skSize)
val Activity.iv_chroma_key_home: ImageView get() = findViewById(R.id.iv_chroma_key_home)
val Activity.iv_chroma_key_lock: ImageView get() = findViewById(R.id.iv_chroma_key_lock)
