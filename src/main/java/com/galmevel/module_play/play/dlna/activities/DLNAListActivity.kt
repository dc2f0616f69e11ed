/*
 * Shows the DLNA renderers found on the network and casts the current channel's stream to the one
 * the user taps. A registry listener, added in onCreate and removed in onDestroy, keeps the
 * adapter's device list current. Tapping a device moves the ClingManager subscription to it,
 * starts and binds DLNAService, builds a play URL the renderer can reach, and sends it through
 * ClingPlayControl. The integer passed back as the "result" extra records the last stage reached,
 * and the activity closes only after a successful play.
 */
package com.galmevel.module_play.play.dlna.activities

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.galmevel.common.AppConfig
import com.galmevel.common.BaseApplication
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.AppUtils
import com.galmevel.common.util.Logger
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.ui.view.OnItemClickListener
import com.galmevel.module_play.R
import com.galmevel.module_play.play.constants.ChannelManager
import com.galmevel.module_play.play.core.P2PManager
import com.galmevel.module_play.play.dlna.adapter.DLNAAdapter
import com.selnofen.sdk.dlna.control.ClingPlayControl
import com.selnofen.sdk.dlna.control.callback.ControlCallback
import com.selnofen.sdk.dlna.entry.ClingDevice
import com.selnofen.sdk.dlna.entry.IResponse
import com.selnofen.sdk.dlna.listener.BrowseRegistryListener
import com.selnofen.sdk.dlna.listener.DeviceListChangedListener
import com.selnofen.sdk.dlna.service.DLNAService
import com.selnofen.sdk.dlna.service.manager.ClingManager
import com.umeng.analytics.MobclickAgent
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.meta.Service

class DLNAListActivity : BaseAppCompatActivity<DLNAListContract.Presenter>(), DLNAListContract.View {

    /**
     * No presenter is used, so all the work is done directly in this activity.
     */
    override fun createPresenter(): DLNAListContract.Presenter? = null

    override fun getLayoutResId(): Int = R.layout.activity_dlnalist

    private val playControl = ClingPlayControl()

    /**
     * Assigned in initListeners; the device callbacks and loadDevices all read it.
     */
    private lateinit var mAdapter: DLNAAdapter
    /**
     * Added to the ClingManager registry in onCreate and removed in onDestroy, so it only updates
     * the list while this screen exists.
     */
    private val browseRegistryListener = BrowseRegistryListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerDeviceListener()
    }

    override fun onDestroy() {
        // Removing the listener first stops device callbacks from posting adapter changes to a
        // destroyed activity.
        ClingManager.registry?.removeListener(browseRegistryListener)
        super.onDestroy()
    }

    private fun registerDeviceListener() {
        ClingManager.registry?.addListener(browseRegistryListener)

        browseRegistryListener.setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun deviceAdded(device: ClingDevice) {
                // runOnUiThread posts the adapter change to the UI thread.
                runOnUiThread {
                    Logger.d("DLNAListActivity", "device added!")
                    mAdapter.addDevice(device)
                }
            }

            override fun deviceRemoved(device: ClingDevice) {
                Logger.d("DLNAListActivity", "device removed, friendlyName :" + device.device.details.friendlyName)
                runOnUiThread {
                    // Matches on friendlyName and takes the first hit, e.g. devices [A, B, C] and
                    // a removed B gives position 1; with no match, -1 is passed on unchanged.
                    val count = mAdapter.devices.size

                    var position = -1
                    for (i in 0..count - 1) {
                        val dev = mAdapter.devices[i]
                        Logger.d("DLNAListActivity", "device friendlyName :" + dev.device.details.friendlyName)
                        if (dev.device.details.friendlyName == device.device.details.friendlyName) {
                            position = i
                            break
                        }
                    }
                    adapterRemove(position)
                }
            }
        })
    }

    private fun adapterRemove(position: Int) {
        mAdapter.removeDevice(position)
    }

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
            MobclickAgent.onEvent(this@DLNAListActivity, "click_select_device")
            val dev = mAdapter.devices[position]
            // A device marked selected by an earlier successful play is not connected again.
            if (dev.isSelected) {
                ToastUtil.shortToast(R.string.dlna_already_connect)
                return
            }

            // The row view's tag must be the adapter's ViewHolder, or this cast throws.
            val holder = view.tag as DLNAAdapter.ViewHolder
            // The subscription is stopped on the old device before ClingManager switches to the
            // new one, then restarted on it.
            ClingManager.stopSubscription(BaseApplication.getAppContext())
            ClingManager.device = dev
            ClingManager.selectDevice(dev)
            ClingManager.startSubscription(BaseApplication.getAppContext())
            showNotification()
            // Result 2 is set before playback starts; a later 1 (success) or 3 (failure)
            // overwrites it, since the last setResult before finish wins.
            sendResult(2)
            holder.loadingBar.visibility = View.VISIBLE

            // getPlayUrl can return without calling back, in which case no play request is sent.
            getPlayUrl(object : GetUrlListener {
                override fun onUrlReady(url: String) {
                    playControl.play(url, object : ControlCallback<ActionInvocation<out Service<*, *>>> {
                        override fun success(response: IResponse<ActionInvocation<out Service<*, *>>>) {
                            val thread = Thread.currentThread()
                            Logger.d("jdoe", "Thread.id == " + thread.id)
                            runOnUiThread {
                                // Marking the device selected only on success makes a later tap on
                                // it hit the early return above.
                                dev.isSelected = true
                                holder.loadingBar.visibility = View.GONE
                                holder.connectText.visibility = View.VISIBLE
                                ToastUtil.shortToast("连接成功")
                                sendResult(1)
                                finish()
                            }
                        }

                        override fun fail(response: IResponse<ActionInvocation<out Service<*, *>>>) {
                            runOnUiThread {
                                holder.loadingBar.visibility = View.GONE
                                holder.connectText.visibility = View.GONE
                                ToastUtil.shortToast("连接失败")
                                // On failure the activity stays open with result 3, so another
                                // device can be tried.
                                sendResult(3)
                            }
                        }
                    })
                }
            })
        }
    }

    override fun initListeners() {
        // The adapter must exist before loadDevices, which writes into it.
        mAdapter = DLNAAdapter(itemClickListener)
        loadDevices()

        val listView = findViewById<RecyclerView>(R.id.recyclerView)
        listView.adapter = mAdapter
        listView.layoutManager = LinearLayoutManager(this)

        val webView = findViewById<WebView>(R.id.webView)
        webView.loadUrl(AppConfig.getScreeningHelpPath())

        val back = findViewById<AppCompatImageView>(R.id.backImage)
        back.setOnClickListener { onBackPressed() }

        val tvRefresh = findViewById<TextView>(R.id.tv_refresh)
        // Refresh triggers a new search and reloads the currently known devices.
        tvRefresh.setOnClickListener(View.OnClickListener { loadDevices() })
    }

    override fun initData() {
        hideScanning()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not once per creation.
        val data = UserAnalysisAData()
        data.content_type = 11
        data.content_title = "投屏"
        BaseUserAnalysis.report(1, data)
    }

    private fun showNotification() {
        // The service is both started and bound, so it keeps running after this activity unbinds
        // or finishes.
        val intent = Intent(this, DLNAService::class.java)
        startService(intent)
        bindService(intent, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                ClingManager.dlnaService = null
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The safe cast leaves dlnaService unset if the binder is not a
                // DLNAService.LocalBinder.
                val binder = service as? DLNAService.LocalBinder
                val dlnaService = binder?.service
                if (dlnaService != null) {
                    ClingManager.dlnaService = dlnaService
                    ClingManager.search()
                }
            }
        }, Context.BIND_AUTO_CREATE)
    }

    private fun showScanning() {
        val text = findViewById<TextView>(R.id.dlna_scanning)
        text.visibility = View.VISIBLE
    }

    private fun hideScanning() {
        val text = findViewById<TextView>(R.id.dlna_scanning)
        text.visibility = View.GONE
    }

    /**
     * Shows a snapshot of the devices ClingManager already knows; devices the registry listener
     * reports later arrive through deviceAdded.
     */
    private fun loadDevices() {
        // search again
        ClingManager.search()

        val list = ArrayList<ClingDevice>()
        val devs = ClingManager.devices
        // A null device collection gives an empty list, clearing the adapter.
        if (devs != null) {
            for (dev in devs) {
                list.add(dev)
            }
        }
        mAdapter.replaceDevices(list)
    }

    /**
     * Always RESULT_OK; the outcome is carried only in the "result" extra.
     */
    private fun sendResult(result: Int) {
        val data = Intent()
        data.putExtra("result", result)
        setResult(Activity.RESULT_OK, data)
    }

    private fun getPlayUrl(listener: GetUrlListener) {
        // With no current channel, nothing is returned and the listener is never called.
        val playingChannel = ChannelManager.currentChannel ?: return
        val player = ChannelManager.currentUrl
        if (playingChannel.playType != 4) {
            val ip = AppUtils.getWIFILocalIpAddress(BaseApplication.getAppContext())
            if (TextUtils.isEmpty(ip) || player == null)
                return
            // isEmpty already covers null; this check lets Kotlin treat ip as non-null for
            // replace.
            if (ip == null)
                return
            listener.onUrlReady(player.replace("127.0.0.1", ip))
        } else {
            val playTime = ChannelManager.lastSwitchTime
            // The switch time is divided by 1000 and truncated to Int, e.g. 125400 becomes 125.
            P2PManager.createP2PUrl(playingChannel, (playTime / 1000).toInt(), object : P2PManager.GetP2PUrlListener {
                override fun onUrlReady(url: String, time: Long, isP2P: Boolean) {
                    // Only a non-P2P URL is forwarded; for a P2P URL the listener is not called.
                    if (!isP2P) {
                        val ip = AppUtils.getWIFILocalIpAddress(BaseApplication.getAppContext())
                        if (TextUtils.isEmpty(ip) || ip == null)
                            return
                        listener.onUrlReady(url.replace("127.0.0.1", ip))
                    }
                }
            })
        }
    }
}
