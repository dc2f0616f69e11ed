/*
 * Lists a fixed set of runtime permissions with their current grant state, and opens the system
 * app-details screen when any row is tapped. The adapter, its backing Items list and the binder
 * are wired together at construction. initListeners attaches the adapter to the RecyclerView, and
 * each onResume rebuilds the list, so a change made in system settings shows when the user
 * returns.
 */
package com.galmevel.module_my.view.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.module_my.R

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_privacy_setting.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class PrivacySettingActivity : BaseAppCompatActivity<BaseContract.Presenter>() {


    val adapter = MultiTypeAdapter()

    val items: Items = Items()

    private val binder = PrivacyItemBinder {
        openAppSettings()
    }

    override fun getLayoutResId(): Int = R.layout.activity_privacy_setting



    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this block sees
     * adapter, items and binder already set. Moved above them, it would find them uninitialised.
     */
    init {
        adapter.register(PrivacyItem::class.java, binder)
        adapter.items = items
    }

    /**
     * 打开应用设置界面
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package scheme with this app's own package name points the settings screen at this
        // app.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.setting_img_back).setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loadPermissionItems()
    }

    /**
     * 读取权限列表
     */
    private fun loadPermissionItems(): Unit {
        // Rows follow the order of the permissions list: location, write storage, read storage,
        // phone state, camera. For example, if only CAMERA is granted, five rows appear and only
        // the last has checked set to true.
        val list = mutableListOf<PrivacyItem>()
        val appName = resources.getString(R.string.appname)
        permissions.forEach {
            val checked = ActivityCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED

            // A permission with no case here yields null and is left out of the list.
            var privacyItem: PrivacyItem? = when (it) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    PrivacyItem("允许" + appName + "访问你的定位权限", "(用于推荐本地资讯及展示本地页面)")
                }
                Manifest.permission.CAMERA -> {
                    PrivacyItem("允许" + appName + "访问你的相机权限", "(用于更换头像)")
                }
                Manifest.permission.READ_PHONE_STATE -> {

                    PrivacyItem("允许" + appName + "访问你的电话权限", "(用于个人增值服务功能)")
                }
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    PrivacyItem("允许" + appName + "访问你的相册权限", "(用于更换头像)")

                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    PrivacyItem("允许" + appName + "访问你的手机存储权限", "(用于保存缓存视频等)")
                }
                else -> {
                    null
                }
            }
            if (null != privacyItem) {
                privacyItem?.checked = checked
                list.add(privacyItem!!)
            }
        }
        // The same Items instance is cleared and refilled instead of being replaced, because the
        // adapter keeps the reference it was given in init.
        items.clear()
        items.addAll(list);
        adapter.notifyDataSetChanged()
    }

    /**
     * Declared after its use, but it is set during construction, before onResume can call
     * loadPermissionItems.
     */
    private val permissions = listOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)


    /**
     * Joins the asset's lines with no separator between them. On any error it prints the stack
     * trace and returns what was read before the failure. The reader is closed in finally.
     */
    fun readAssetText(): String {
        val builder = StringBuilder()
        var bf: BufferedReader? = null
        try {
            val inputStream = assets.open("")
            bf = BufferedReader(InputStreamReader(inputStream))
            var lineText: String? = bf.readLine()
            while (lineText != null) {
                builder.append(lineText)
                lineText = bf.readLine()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } finally {
            try {
                bf?.close()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        return builder.toString();
    }

    /**
     * No presenter is used, so the base class receives null.
     */
    override fun createPresenter(): BaseContract.Presenter? {
        return null
    }


}
