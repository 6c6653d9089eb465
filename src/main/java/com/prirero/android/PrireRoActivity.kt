package com.prirero.android

import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirero.android.databinding.MainDrawerBinding
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.NavEventsUtils
import java.util.LinkedList

/**
 * The app's one activity: the toolbar and the containers that FragmentHelper fills (home, navs,
 * sync, full screen, bottom navigation), and the back-pressed listeners of its fragments.
 */
class PrireRoActivity : AppCompatActivity() {

    /** A fragment that may consume a back press; true when it did. */
    interface BackPressedListener {
        fun onBackPressed(): Boolean
    }

    private val backPressedListeners = LinkedList<BackPressedListener>()
    lateinit var binding: MainDrawerBinding
        private set

    val mainToolbar: Toolbar
        get() = binding.mainToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainDrawerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.mainToolbar)
        AppHelper.setActivityExists(true)
    }

    override fun onPostResume() {
        super.onPostResume()
        AppHelper.notifyPostResume(supportFragmentManager)
    }

    override fun onDestroy() {
        AppHelper.setActivityExists(false)
        super.onDestroy()
    }

    private val functionReceiver = NavEventsUtils.FunctionReceiver()

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(functionReceiver, IntentFilter(NavEventsUtils.EXECUTE_PRIRERO_FUNCTION))
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(functionReceiver)
        super.onStop()
    }

    fun registerBackPressedListener(listener: BackPressedListener) {
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.addFirst(listener)
        }
    }

    fun removeBackPressedListener(listener: BackPressedListener) {
        backPressedListeners.remove(listener)
    }

    override fun onBackPressed() {
        // The most recently registered listener is asked first.
        for (listener in ArrayList(backPressedListeners)) {
            if (listener.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }
}
