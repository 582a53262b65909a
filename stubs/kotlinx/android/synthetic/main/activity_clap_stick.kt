// Stand-in for kotlin-android-extensions' synthetic view properties of layout activity_clap_stick
// (the compiler plugin does not load in Maven's Kotlin compiler): each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_clap_stick

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melrozo.hzzs.R

val Activity.tv_clap_date: TextView get() = findViewById(R.id.tv_clap_date)
val Activity.tv_clap_home: TextView get() = findViewById(R.id.tv_clap_home)
val Activity.rl_clap_roll: View get() = findViewById(R.id.rl_clap_roll)
val Activity.rl_clap_scene: View get() = findViewById(R.id.rl_clap_scene)
val Activity.rl_clap_take: View get() = findViewById(R.id.rl_clap_take)
val Activity.rl_clap_shot: View get() = findViewById(R.id.rl_clap_shot)
val Activity.rl_clap_director: View get() = findViewById(R.id.rl_clap_director)
val Activity.rl_clap_camera: View get() = findViewById(R.id.rl_clap_camera)
val Activity.rl_clap_production: View get() = findViewById(R.id.rl_clap_production)
val Activity.tv_clap_roll: TextView get() = findViewById(R.id.tv_clap_roll)
val Activity.tv_clap_scene: TextView get() = findViewById(R.id.tv_clap_scene)
val Activity.tv_clap_take: TextView get() = findViewById(R.id.tv_clap_take)
val Activity.tv_clap_shot: TextView get() = findViewById(R.id.tv_clap_shot)
val Activity.tv_clap_director: TextView get() = findViewById(R.id.tv_clap_director)
val Activity.tv_clap_camera: TextView get() = findViewById(R.id.tv_clap_camera)
val Activity.tv_clap_production: TextView get() = findViewById(R.id.tv_clap_production)
