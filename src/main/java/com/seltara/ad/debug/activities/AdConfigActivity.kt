/*
 * Hosts the ad debug screen: a three-tab pager for the config, log and report-data fragments, and
 * a toolbar menu that refreshes the config, clears the log or closes debugging. On creation it
 * binds to AdDebugService without creating it and, if the shared report recorder is not yet
 * recording, posts a start-recording task 15 ms later. The service reference is set and cleared
 * only by the connection callbacks, so menu actions must allow it to be null. onDestroy unbinds
 * and drops the pending start task.
 */
package com.seltara.ad.debug.activities

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast

import com.galmevel.module_reportor.ReportorInjection
import com.seltara.ad.R
import com.seltara.ad.debug.fragments.AdConfigFragment
import com.seltara.ad.debug.fragments.AdLogFragment
import com.seltara.ad.debug.fragments.AdReportLogFragment
import com.seltara.ad.debug.services.AdDebugService
import kotlinx.android.synthetic.main.activity_ad_config.*

class AdConfigActivity : AppCompatActivity() {

    // Menu actions call these instances directly: refresh goes to adConfigFragment, clear-log to
    // adLogFragment.
    private val adConfigFragment = AdConfigFragment.newInstance()
    private val adLogFragment = AdLogFragment.newInstance()
    private val adReportFragment = AdReportLogFragment.newInstance()
    private lateinit var pagerAdapter: FragmentPagerAdapter

    // Null until the bind connects, and whenever the service is not running.
    private var debugService: AdDebugService? = null
    private val openReportRunnable = Runnable {
        ReportorInjection.getInstance().startRecording()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_config)
        setupToolbar()
        initViewPager()
        // Binds without creating: the debug service runs only once debugging has been opened.
        bindService(Intent(this, AdDebugService::class.java), serviceConnection, 0)

        val recorder = ReportorInjection.getInstance()
        if (!recorder.isRecording()) {
            // The runnable is kept in a field so onDestroy can remove it if it has not run yet.
            toolbar.postDelayed(openReportRunnable, 15.toLong())
        }
    }

    /**
     * 初始化Toolbar
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        // 显示左上角按钮，并监听点击事件
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Positions 0 and 1 map to config and log; any other position, here only 2 since
            // getCount is 3, maps to the report fragment.
            override fun getItem(position: Int): Fragment? = when (position) {
                0 -> adConfigFragment
                1 -> adLogFragment
                else -> adReportFragment
            }

            override fun getPageTitle(position: Int): CharSequence =
                when (position) {
                    0 -> "广告Config"
                    1 -> "广告Log"
                    else -> "上报数据"
                }

            override fun getCount(): Int = 3

        }
        viewPager.adapter = pagerAdapter
        tabLayout.tabMode = TabLayout.MODE_FIXED
        // Builds one tab per pager page from getPageTitle, so tab order follows the adapter's
        // position mapping.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.refresh -> {
                adConfigFragment.requestConfig()
                Toast.makeText(this, "正在刷新，等", Toast.LENGTH_SHORT).show()
            }
            R.id.close -> {
                // With no bound service the call is skipped and the screen still finishes.
                debugService?.closeDebug()
                finish()
            }
            R.id.clear_log -> adLogFragment.clearLog()
        }
        // Every item, including unknown ids, is reported as handled.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(R.menu.menu_debug, menu)
        return true
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            debugService = null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type leaves debugService null instead of throwing.
            debugService = (binder as? AdDebugService.MyBinder)?.getService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection)
        val recorder = ReportorInjection.getInstance()
        // The pending start task is removed only when recording has not begun.
        if (!recorder.isRecording()) {
            toolbar.removeCallbacks(openReportRunnable)
        }
    }
}
