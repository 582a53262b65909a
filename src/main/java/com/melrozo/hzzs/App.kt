/*
 * The application entry point: it publishes itself for the utilities and sets up the router before
 * any activity starts.
 */
package com.melrozo.hzzs

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$foundation`

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is set first so that utilities reading App.instance see it. Reading the lateinit
        // before this line throws.
        instance = this
        ARouter.init(this)
        // ARouter finds route classes by scanning dex files; the generated group is joined here.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$foundation`())
    }

    companion object {
        /** The context the utilities read preferences and resources through. */
        lateinit var instance: App
    }
}
