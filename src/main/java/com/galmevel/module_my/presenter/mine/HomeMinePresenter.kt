/*
 * Fetches three things for the mine screen: the current user, the recent watch history and the
 * life data, which it turns into grouped sections. It also shares an image of a view after asking
 * for permission. Each call is independent and reports back through asynchronous TryCatchResponse
 * callbacks. Those callbacks reach the view only through getView()?, so a null view skips the
 * update. loadUser and getLifeData cast the view to BaseLazyloadV4Fragment, so the view must be
 * one.
 */
package com.galmevel.module_my.presenter.mine

import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.view.View
import com.galmevel.common.base.fragment.BaseLazyloadV4Fragment
import com.galmevel.common.base.presenter.BasePresenter
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.data.db.module.VideoHistoryModel
import com.galmevel.module_base_component.data.db.table.HistoryVideo
import com.galmevel.module_base_component.data.net.bean.RspLifeData
import com.galmevel.module_base_component.data.net.bean.RspUser
import com.galmevel.module_base_component.data.net.module.LoginModel
import com.galmevel.module_base_component.data.net.module.MyModel
import com.galmevel.module_base_component.user.User
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_base_component.util.AppShareUtils
import com.galmevel.module_my.R
import com.galmevel.module_my.entry.LifeDataBean
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class HomeMinePresenter(view: HomeMineContract.View) : BasePresenter<HomeMineContract.View>(view), HomeMineContract.Presenter {

    override fun loadUser() {
        // A null context means the fragment is not attached, so the method returns without telling
        // the view anything.
        if ((getView() as BaseLazyloadV4Fragment).context == null) return

        LoginModel.getUser((getView() as BaseLazyloadV4Fragment).context!!, UserInstance.getUser(), object : TryCatchResponse<RspUser>() {
            override fun handleSuccess(user: RspUser?) {
                // The user is saved before onUserLoggedIn runs, so the view can read the stored
                // user.
                if (user != null && user.err_code == 0) {
                    UserInstance.saveUser(User.fromRspUser(user), 0)
                    getView()?.onUserLoggedIn()
                } else {
                    getView()?.isParentInvisible()
                }
            }

            override fun handleFailure(t: Throwable) {
                getView()?.isParentInvisible()
            }
        })

    }

    override fun loadHistory() {
        VideoHistoryModel.queryLatest10VideoHistory(object : TryCatchResponse<List<HistoryVideo>>() {
            override fun handleSuccess(list: List<HistoryVideo>?) {
                // A null result and an empty result both lead to the same empty state.
                if (list == null || list.isEmpty()) {
                    getView()?.showHistoryEmpty()
                } else {
                    getView()?.showHistory(list.toMutableList())
                }
            }

            override fun handleFailure(t: Throwable) {
                getView()?.showHistoryEmpty()
                t.printStackTrace()
            }
        })
    }

    override fun getLifeData() {
        MyModel.getLifeDate((getView() as BaseLazyloadV4Fragment)
                , object : TryCatchResponse<RspLifeData>() {
            override fun handleSuccess(data: RspLifeData?) {
                // Nothing is shown unless err_code is 0 and data is non-empty, and the view is not
                // told in that case.
                if (data?.err_code == 0 && data.data?.isNotEmpty() == true) {
                    data.data?.let {
                        val lifeList = mutableListOf<LifeDataBean>()
                        val section = it.asSequence()
                                .filter { it?.url != null }
                                // game entries are hidden below Android 5.0
                                .filterNot {
                                    val u = Uri.parse(it!!.url)
                                    u.host == "game" && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                                }
                                .groupBy { Uri.parse(it!!.url).getQueryParameter("group_name") }
                        // group headers, ordered by the "sort" value of each group's first entry
                        section.keys.sortedBy { group ->
                            Uri.parse(section[group]?.get(0)?.url).getQueryParameter("sort")?.toIntOrNull()
                        }.forEach { group_name ->
                            lifeList.add(LifeDataBean(group_name, 0))
                        }
                        // each group's entries go right after its header
                        section.forEach { (group_name, entry) ->
                            val items = entry.sortedBy {
                                // Because sortedBy puts nulls first, entries with a missing or
                                // non-numeric sort value come first. The same holds for the group
                                // headers.
                                Uri.parse(it!!.url)
                                        .getQueryParameter("sort")?.toIntOrNull()
                            }.map {
                                // This sets type to 1 on the original entries in place, marking
                                // them as content rather than headers (type 0).
                                it?.type = 1
                                it
                            } as ArrayList
                            // With headers [A, B], the list becomes [A, itemsA, B] and then [A,
                            // itemsA, B, itemsB]. The return@forEach right after the add ends this
                            // scan and moves on to the next group. That matters because lifeList
                            // is being changed while its iterator is open.
                            lifeList.forEachIndexed { index, lifeDataBean ->
                                if (lifeDataBean.title == group_name) {
                                    lifeList.add(index + 1, LifeDataBean("", 1, items))
                                    return@forEach
                                }
                            }
                        }
                        // Sent even when filtering left no groups, in which case the list is
                        // empty.
                        getView()?.showLifeData(lifeList)
                    }
                }
            }

            // Failures are only logged, so the view keeps whatever it showed before.
            override fun handleFailure(t: Throwable) {
                t.printStackTrace()
            }

        })
    }

    override fun shareApp(context: FragmentActivity, type: SHARE_MEDIA, v: View, width: Int, height: Int, listener: UMShareListener?) {
        // In onReject, a true denied flag shows the "never" share string and false shows the other
        // one.
        AppShareUtils.requestShareAppPermission(context, onGranted = {
            // the view's own size is shared, not the passed width and height
            AppShareUtils.shareImageForView(context, type, v, v.width, v.height, listener)
        }, onReject = { denied ->
            if (denied)
                getView()?.showMessage(context.getString(R.string.common_permission_denid_never_shareapp))

            else
                getView()?.showMessage(context.getString(R.string.common_permission_denid_shareapp))
        })
    }

}
