package com.pelrito.agent

import android.app.Application
import com.pelrito.agent.config.AppConfig

/**
 * The application: both activities and the service read the one AppConfig from here.
 */
class PelriToApp : Application() {

    companion object {
        lateinit var instance: PelriToApp
            private set
    }

    lateinit var config: AppConfig
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        config = AppConfig(this)
    }
}
