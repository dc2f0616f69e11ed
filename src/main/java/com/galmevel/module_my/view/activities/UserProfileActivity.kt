/*
 * Runs the current user's profile screen: rows are filled from UserInstance, row taps become calls
 * on the UserProfileContract presenter, and gender, birthday and address are picked from snapping
 * lists in bottom-sheet dialogs. Views are found through getView, which caches them by id for the
 * activity's lifetime. initListeners registers an auth broadcast receiver that onDestroy
 * unregisters, so the two must stay paired. bindUserInfo refreshes the rows on every onResume and
 * whenever onAddressUpdated runs, and camera, album, crop and share-SDK results come back through
 * onActivityResult.
 */
package com.galmevel.module_my.view.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmevel.common.base.activity.BaseAppCompatActivity
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.useranalysis.BaseUserAnalysis
import com.galmevel.common.useranalysis.data.UserAnalysisAData
import com.galmevel.common.util.FileUtil
import com.galmevel.common.util.InputMthoudUtil
import com.galmevel.common.util.SoftKeyBoardListener
import com.galmevel.common.util.TimeUtil
import com.galmevel.common.util.toResString
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.aroute.VipPageService
import com.galmevel.module_base_component.data.net.bean.CityBean
import com.galmevel.module_base_component.ui.view.dialog.CustomDialog
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.UserInfoViewBinder
import com.galmevel.module_my.presenter.userprofile.UserProfileContract
import com.galmevel.module_my.presenter.userprofile.UserProfilePresenter
import com.theartofdev.edmodo.cropper.CropImage
import com.umeng.socialize.UMShareAPI
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource

/**
 * Serves as both the click listener for every profile row and the presenter's view.
 */
class UserProfileActivity : BaseAppCompatActivity<UserProfileContract.Presenter>(), View.OnClickListener,
    UserProfileContract.View {

    /**
     * Image target for the avatar: set from the presenter's getAvatarUri when the take-photo
     * option is chosen, overwritten by the album result's data, and uploaded on request code 1 if
     * still non-null.
     */
    private var photoUri: Uri? = null
    /**
     * Holds only the most recently built dialog; each show method replaces it, and onDestroy
     * dismisses whichever one is current.
     */
    private var dialog: CustomDialog? = null
    /**
     * Created on first use by getView; maps view ids to views already found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Receives broadcasts only between registration in initListeners and unregistering in
     * onDestroy.
     */
    private val wxAuthReceiver = WXAuthReceiver()

    /**
     * Delegates to onBack, which builds a UserProfilePresenter with this activity as its view.
     */
    override fun createPresenter(): UserProfileContract.Presenter {
        return onBack()
    }

    protected fun onBack(): UserProfileContract.Presenter {
        return UserProfilePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_profile
    }

    /**
     * Wires the row taps, hides rows not offered, and sets up nickname editing, the auth receiver
     * and the soft-keyboard listener.
     */
    override fun initListeners() {
        //设置焦点
        getView<ImageView>(R.id.backImage).requestFocus()
        getView<TextView>(R.id.logoutBtn).setOnClickListener(this)
        getView<ImageView>(R.id.backImage).setOnClickListener(this)
        getView<FrameLayout>(R.id.user_phone_container).setOnClickListener(this)
        getView<FrameLayout>(R.id.user_head_container).setOnClickListener(this)
        getView<FrameLayout>(R.id.user_nickname_container).setOnClickListener(this)
        //移除性别 生日以及配送地址功能(不限制适用客户)
        getView<FrameLayout>(R.id.user_gender_container).visibility = View.GONE
        getView<FrameLayout>(R.id.user_birthday_container).visibility = View.GONE
        getView<FrameLayout>(R.id.user_address_container).visibility = View.GONE
        // The two literals are equal, so this branch always runs and the three third-party rows
        // are always hidden; the click listeners below are still attached to them.
        if ("fast" == "fast") {
            getView<FrameLayout>(R.id.user_wechat_container).visibility = View.GONE
            getView<FrameLayout>(R.id.user_qq_container).visibility = View.GONE
            getView<FrameLayout>(R.id.user_sina_container).visibility = View.GONE
        }
        getView<FrameLayout>(R.id.user_wechat_container).setOnClickListener(this)
        getView<FrameLayout>(R.id.user_qq_container).setOnClickListener(this)
        getView<FrameLayout>(R.id.user_sina_container).setOnClickListener(this)
        // Action id 4 commits the nickname: the keyboard closes first, the text goes to the
        // presenter, and focus moves to the back image; returning true consumes the action, and
        // any other id falls through with false.
        getView<EditText>(R.id.nicknameText).setOnEditorActionListener { view, i, keyEvent ->
            if (i == 4) {
                InputMthoudUtil.closeInput(getView<ImageView>(R.id.backImage))
                submitNickname()
                getView<EditText>(R.id.nicknameText).clearFocus()
                getView<ImageView>(R.id.backImage).requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }
        //注册微信授权状态接收器
        val wxIntentFilter = IntentFilter("intent.action.wechat_auth_success")
        // The receiver listens for all three auth outcomes, though only success and error lead to
        // any work in WXAuthReceiver.
        wxIntentFilter.addAction("intent.action.wechat_auth_error")
        wxIntentFilter.addAction("intent.action.wechat_auth_cancel")
        // From API 33 a runtime-registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. Older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this@UserProfileActivity.registerReceiver(wxAuthReceiver, wxIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this@UserProfileActivity.registerReceiver(wxAuthReceiver, wxIntentFilter)
        }
        // When the keyboard hides, the nickname field loses focus and onAddressUpdated rebinds
        // every row from UserInstance, so text typed without pressing the action key is replaced
        // by the stored nickname.
        SoftKeyBoardListener.setListener(window.decorView, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                getView<EditText>(R.id.nicknameText).clearFocus()
                getView<ImageView>(R.id.backImage).isFocusable = true
                getView<ImageView>(R.id.backImage).isFocusableInTouchMode = true
                getView<ImageView>(R.id.backImage).requestFocus()
                getView<ImageView>(R.id.backImage).findFocus()
                onAddressUpdated()
            }
        })
    }

    //点击事件
    override fun onClick(v: View?) {
        // Matches the clicked view by identity against cached views; because getView caches, each
        // branch compares against the same instance the listener was set on.
        when (v) {
            getView<TextView>(R.id.logoutBtn) -> {
                // The logoutBtn tap is handed entirely to presenter.loadProfile; this activity
                // does nothing else for it.
                presenter?.loadProfile()
            }
            getView<ImageView>(R.id.backImage) -> {
                finish()
            }
            getView<FrameLayout>(R.id.user_phone_container) -> {
                openPhoneBind()
            }
            getView<FrameLayout>(R.id.user_head_container) -> {
                showChooseUserHeadDialog()
            }
            // Makes the nickname field editable on demand and puts the cursor after the last
            // character, e.g. setSelection(5) for a 5-character name.
            getView<FrameLayout>(R.id.user_nickname_container) -> {
                getView<EditText>(R.id.nicknameText).isFocusable = true
                getView<EditText>(R.id.nicknameText).isFocusableInTouchMode = true
                getView<EditText>(R.id.nicknameText).requestFocus()
                getView<EditText>(R.id.nicknameText).findFocus()
                val textNum = getView<EditText>(R.id.nicknameText).text.toString().length
                getView<EditText>(R.id.nicknameText).setSelection(textNum)
            }
            getView<FrameLayout>(R.id.user_gender_container) -> {
                showChooseSexDialog()
            }
            getView<FrameLayout>(R.id.user_birthday_container) -> {
                showChooseTimeDialog()
            }
            getView<FrameLayout>(R.id.user_address_container) -> {
                showChooseAddressDialog()
            }
            getView<FrameLayout>(R.id.user_wechat_container) -> {
                // These provider ids are the same ones bindUserInfo and the auth receiver use: 2
                // for the wechat row, 3 for qq and 4 for sina.
                handleThirdPartyClick(2)
            }
            getView<FrameLayout>(R.id.user_qq_container) -> {
                handleThirdPartyClick(3)
            }
            getView<FrameLayout>(R.id.user_sina_container) -> {
                handleThirdPartyClick(4)
            }
        }
    }

    /**
     * Exposed as a plain field that the Autowired injector assigns directly; it stays null until
     * the injector runs, and that injector's cast also allows null.
     */
    @JvmField
    var service: VipPageService? = null


    /**
     * Opens the VIP page only when the injected service is present, and finishes the activity
     * either way.
     */
    override fun onDataLoaded() {
        service?.openVipPage()
        finish()
    }

    /**
     * Navigates by route path; the phone row is refreshed on return because onResume rebinds it.
     */
    private fun openPhoneBind() {
        ARouterUtil.buildPostcard("/my/phone_bind_activity").navigation()
    }

    /**
     * Routes a third-party tap by binding state: if any auths() entry already has this provider,
     * selectCity is called; otherwise provider 2 goes to clearCache and any other provider to
     * selectProvince. For example, with auths holding providers 1 and 3, a tap with 3 calls
     * selectCity(3) and a tap with 4 calls selectProvince(4).
     */
    private fun handleThirdPartyClick(provider: Int) {
        val thirdBinds = UserInstance.auths()

        val provideIds = thirdBinds.map { it.provider }
        if (provideIds.contains(provider)) {
            presenter?.selectCity(provider)
            return
        }

        if (provider == 2) {
            presenter?.clearCache()
            return
        }

        presenter?.selectProvince(provider)
        return
    }

    //设置头像
    private fun showChooseUserHeadDialog() {
        // Bottom-sheet dialog with three choices; each choice dismisses it after its action.
        dialog = CustomDialog(this, R.layout.dialog_choose_picture, R.style.dialog_show_navg,
            matchParent, gravity = Gravity.BOTTOM)
        dialog?.findViewById<TextView>(R.id.tv_take_photo)?.run {
            setOnClickListener{
                // The returned URI is kept in photoUri so the request-code-1 branch of
                // onActivityResult can upload it; the literal equals AVATAR_FILE_NAME.
                photoUri = presenter?.getAvatarUri("user_head_pic.png")
                dialog?.dismiss()
            }
        }
        dialog?.findViewById<TextView>(R.id.tv_open_album)?.run {
            setOnClickListener {
                presenter?.showAddressPicker()
                dialog?.dismiss()
            }
        }
        dialog?.findViewById<TextView>(R.id.tv_cancle)?.run {
            setOnClickListener {
                dialog?.dismiss()
            }
        }
        dialog?.show()
    }

    /**
     * Sends the field's current text, which may be empty, to the presenter's saveNickname.
     */
    private fun submitNickname() {
        val nickname = getView<EditText>(R.id.nicknameText).text.toString()
        presenter?.saveNickname(nickname)
    }

    //选择性别
    private fun showChooseSexDialog() {
        // Offers the two gender strings in a snapping vertical list; the view LinearSnapHelper has
        // snapped is taken as the choice when OK is pressed.
        val data = listOf(
            toResString(R.string.my_sex_man),
            toResString(R.string.my_sex_woman)
        )
        val multiTypeAdapter = MultiTypeAdapter()
        val items = Items()
        items.addAll(data)
        dialog = CustomDialog(this, R.layout.dialog_choose_single, R.style.dialog_show_navg,
            matchParent, gravity = Gravity.BOTTOM)
        multiTypeAdapter.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items)
        }
        dialog?.findViewById<RecyclerView>(R.id.rcy)?.run {
            adapter = multiTypeAdapter
        }
        val linearLayoutManager = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)
        dialog?.findViewById<RecyclerView>(R.id.rcy)?.run {
            layoutManager = linearLayoutManager
        }
        val linearSnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(dialog?.findViewById(R.id.rcy))
        dialog?.findViewById<TextView>(R.id.tv_ok)!!.run {
            setOnClickListener {
                // With no snapped view the tap is ignored and the dialog stays open; otherwise the
                // view's position indexes back into data and that string goes to saveCity.
                val scrollPosition = linearSnapHelper.findSnapView(linearLayoutManager)
                if (scrollPosition != null) {
                    val city = data[linearLayoutManager.getPosition(scrollPosition)]
                    presenter?.saveCity(city)
                    dialog?.dismiss()
                }
            }
        }
        dialog?.show()
        multiTypeAdapter.notifyDataSetChanged()
    }

    //选择生日
    private fun showChooseTimeDialog() {
        //获取年月日数据源
        val dateList = ArrayList<String>()
        // Year column: 130 entries counting down from the current year, so for current year Y it
        // reads Y, Y-1 and so on to Y-129.
        val nowYear = Calendar.getInstance()[Calendar.YEAR]
        for (i in 0..129) {
            dateList.add((nowYear - i).toString())
        }
        val monList = listOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
        val dayList = ArrayList<String>()
        // The pickers start at the first year, which is the current one, and at January;
        // selectedMonth is zero-based like Calendar.MONTH, so 0 stands for "01".
        var selectedYear = dateList.first().toInt()
        var selectedMonth = monList.first().toInt() - 1
        // Since selectedYear starts as the current year, the month list starts with only the
        // months up to now: with Calendar.MONTH at 3 it holds "01" to "04".
        var monDataList: List<String> = if (selectedYear == Calendar.getInstance()[Calendar.YEAR]) {
            val monNum = Calendar.getInstance()[Calendar.MONTH] + 1
            monList.take(monNum)
        } else {
            ArrayList()
        }
        // The day count comes from TimeUtil, but when the selection is the current year and month
        // it is replaced by today's day of month so later days cannot be picked.
        var daysByYearMonth = TimeUtil.getDaysByYearMonth(selectedYear, selectedMonth)
        //判断是否是当年当月
        if (selectedYear == Calendar.getInstance()[Calendar.YEAR] &&
                selectedMonth == Calendar.getInstance()[Calendar.MONTH]) {
            daysByYearMonth = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        }

        // Builds two-digit day labels: i from 0 to 8 gives "01" to "09", and i from 9 on gives
        // "10" and up; a count of 0 leaves the list empty.
        for (i in 0..(daysByYearMonth-1)){
            if (i < 9) {
                dayList.add("0" + (i + 1))
            } else {
                dayList.add((i + 1).toString())
            }
        }

        val multiTypeAdapter1 = MultiTypeAdapter()
        val items1 = Items()
        items1.addAll(dateList)
        val multiTypeAdapter2 = MultiTypeAdapter()
        val items2 = Items()
        items2.addAll(monDataList)
        val multiTypeAdapter3 = MultiTypeAdapter()
        val items3 = Items()
        items3.addAll(dayList)
        // The three columns share one dialog, rcy_three1 for years, rcy_three2 for months and
        // rcy_three3 for days, and each has its own adapter, layout manager and snap helper.
        dialog = CustomDialog(this, R.layout.dialog_choose_three, R.style.dialog_show_navg,
            matchParent, gravity = Gravity.BOTTOM)

        //日
        multiTypeAdapter3.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items3)
        }
        dialog?.findViewById<RecyclerView>(R.id.rcy_three3)?.run {
            adapter = multiTypeAdapter3
        }
        val linearLayoutManager3 = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)
        dialog?.findViewById<RecyclerView>(R.id.rcy_three3)?.run {
            layoutManager = linearLayoutManager3
        }
        val linearSnapHelper3 = LinearSnapHelper()
        linearSnapHelper3.attachToRecyclerView(dialog?.findViewById(R.id.rcy_three3))

        //年
        multiTypeAdapter1.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items1)
        }
        dialog?.findViewById<RecyclerView>(R.id.rcy_three1)?.run {
            adapter = multiTypeAdapter1
        }
        val linearLayoutManager1 = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)
        dialog?.findViewById<RecyclerView>(R.id.rcy_three1)?.run {
            layoutManager = linearLayoutManager1
        }
        val linearSnapHelper1 = LinearSnapHelper()
        linearSnapHelper1.attachToRecyclerView(dialog?.findViewById(R.id.rcy_three1))
        // When the year column settles, the days are rebuilt for the new year with the current
        // selectedMonth, then the month column is reset to all twelve months or, for the current
        // year, only those up to now.
        dialog?.findViewById<RecyclerView>(R.id.rcy_three1)!!.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when(newState){
                        RecyclerView.SCROLL_STATE_IDLE->{
                            val scrollPosition = linearSnapHelper1.findSnapView(linearLayoutManager1)
                            if (scrollPosition != null) {
                                // The snapped position indexes dateList, which never changes after
                                // it is built.
                                selectedYear = dateList[linearLayoutManager1.getPosition(scrollPosition)].toInt()
                                dayList.clear()
                                var daysByYearMonth1 = TimeUtil.getDaysByYearMonth(selectedYear, selectedMonth)
                                //判断是否是当年当月
                                if (selectedYear == Calendar.getInstance()[Calendar.YEAR] &&
                                        selectedMonth == Calendar.getInstance()[Calendar.MONTH]) {
                                    daysByYearMonth1 = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                                }
                                for (i in 0..(daysByYearMonth1-1)){
                                    if (i < 9) {
                                        dayList.add("0" + (i + 1))
                                    } else {
                                        dayList.add((i + 1).toString())
                                    }
                                }
                                // items3 is what the day adapter shows; dayList is kept in step
                                // because the confirm button reads the chosen day from dayList by
                                // position.
                                items3.clear()
                                items3.addAll(dayList)
                                multiTypeAdapter3.notifyDataSetChanged()

                                monDataList = if (selectedYear == Calendar.getInstance()[Calendar.YEAR]) {
                                    val monNum = Calendar.getInstance()[Calendar.MONTH] + 1
                                    monList.take(monNum)
                                } else {
                                    monList
                                }
                                items2.clear()
                                items2.addAll(monDataList)
                                multiTypeAdapter2.notifyDataSetChanged()
                            }
                        }
                    }
                }
            })
        }

        //月
        multiTypeAdapter2.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items2)
        }
        dialog?.findViewById<RecyclerView>(R.id.rcy_three2)?.run {
            adapter = multiTypeAdapter2
        }
        val linearLayoutManager2 = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)
        dialog?.findViewById<RecyclerView>(R.id.rcy_three2)?.run {
            layoutManager = linearLayoutManager2
        }
        val linearSnapHelper2 = LinearSnapHelper()
        linearSnapHelper2.attachToRecyclerView(dialog?.findViewById(R.id.rcy_three2))
        dialog?.findViewById<RecyclerView>(R.id.rcy_three2)!!.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when(newState){
                        RecyclerView.SCROLL_STATE_IDLE->{
                            val scrollPosition = linearSnapHelper2.findSnapView(linearLayoutManager2)
                            if (scrollPosition != null) {
                                // Indexes monList rather than the shown month list, which works
                                // because the shown list is always monList or a leading slice of
                                // it, so positions match: position 2 gives "03" and selectedMonth
                                // 2.
                                selectedMonth = monList[linearLayoutManager2.getPosition(scrollPosition)].toInt() - 1

                                // A month change rebuilds only the day column; the year and month
                                // lists are left as they are.
                                dayList.clear()
                                var daysByYearMonth2 = TimeUtil.getDaysByYearMonth(selectedYear, selectedMonth)
                                //判断是否是当年当月
                                if (selectedYear == Calendar.getInstance()[Calendar.YEAR] &&
                                        selectedMonth == Calendar.getInstance()[Calendar.MONTH]) {
                                    daysByYearMonth2 = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                                }

                                for (i in 0..(daysByYearMonth2-1)){
                                    if (i < 9) {
                                        dayList.add("0" + (i + 1))
                                    } else {
                                        dayList.add((i + 1).toString())
                                    }
                                }
                                items3.clear()
                                items3.addAll(dayList)
                                multiTypeAdapter3.notifyDataSetChanged()
                            }
                        }
                    }
                }
            })
        }

        // Builds year-month-day with a two-digit month: selectedMonth 2 gives "03" and 10 gives
        // "11". With no snapped day the day part is empty, so the string ends in a dash; the
        // result goes to saveGender.
        dialog?.findViewById<TextView>(R.id.tv_three_ok)!!.run {
            setOnClickListener {
                val scrollPosition = linearSnapHelper3.findSnapView(linearLayoutManager3)
                var city = ""
                if (scrollPosition != null) {
                    city = dayList[linearLayoutManager3.getPosition(scrollPosition)]
                }
                var preMonth=""
                if (selectedMonth < 9) {
                    preMonth = "0"
                }
                val birthday = "$selectedYear-$preMonth${selectedMonth + 1}-$city"
                presenter?.saveGender(birthday)
                dialog?.dismiss()
            }
        }
        dialog?.show()
        multiTypeAdapter1.notifyDataSetChanged()
        multiTypeAdapter2.notifyDataSetChanged()
        multiTypeAdapter3.notifyDataSetChanged()
    }

    //选择地址
    private fun showChooseAddressDialog() {
        // A null presenter, null data or an empty list returns without showing anything.
        val data = presenter?.getAddressData() ?: return
        if (data.isEmpty()){
            return
        }
        val multiTypeAdapter1 = MultiTypeAdapter()
        val items1 = Items()
        // Both columns display each entry's code; name is only used to fetch the children of the
        // chosen left-hand entry.
        items1.addAll(data.map { it.code })

        // The right column starts with the children of the first entry, matching oldCity's
        // starting value; a null result leaves it empty.
        val eb = presenter?.getAddressData(data[0].name)
        val data2 = ArrayList<CityBean>()
        eb?.run { data2.addAll(this) }

        val multiTypeAdapter2 = MultiTypeAdapter()
        val items2 = Items()
        items2.addAll(data2.map { it.code })


        // Tracks the entry currently snapped in the left column, which the confirm button reads.
        var oldCity:CityBean? = data[0]


        dialog = CustomDialog(this, R.layout.dialog_choose_double, R.style.dialog_show_navg,
            matchParent, gravity = Gravity.BOTTOM)

        multiTypeAdapter1.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items1)

        }
        dialog?.findViewById<RecyclerView>(R.id.rcy_two1)?.run {
            adapter = multiTypeAdapter1
        }
        val linearLayoutManager1 = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)

        dialog?.findViewById<RecyclerView>(R.id.rcy_two1)?.run {
            layoutManager = linearLayoutManager1
        }
        val linearSnapHelper1 = LinearSnapHelper()
        linearSnapHelper1.attachToRecyclerView(dialog?.findViewById(R.id.rcy_two1))
        // When the left column settles, oldCity is updated and the right column is reloaded with
        // that entry's children; if the presenter returns null, the current right-hand list is
        // kept.
        dialog?.findViewById<RecyclerView>(R.id.rcy_two1)!!.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when(newState){
                        RecyclerView.SCROLL_STATE_IDLE->{
                            val scrollPosition = linearSnapHelper1.findSnapView(linearLayoutManager1)
                            if (scrollPosition != null) {
                                oldCity = data[linearLayoutManager1.getPosition(scrollPosition)]
                                if (oldCity == null){
                                    return
                                }
                                val eb2 = presenter?.getAddressData(oldCity!!.name)
                                if (null == eb2){
                                    return
                                }
                                // data2 and items2 are replaced together so positions in the right
                                // column still index data2 on confirm.
                                data2.clear()
                                items2.clear()
                                data2.addAll(eb2)
                                items2.addAll(data2.map { it.code })
                                multiTypeAdapter2.notifyDataSetChanged()
                            }
                        }
                    }
                }
            })
        }
        multiTypeAdapter2.apply {
            register(String::class.java, UserInfoViewBinder())
            setItems(items2)

        }
        dialog?.findViewById<RecyclerView>(R.id.rcy_two2)?.run {
            adapter = multiTypeAdapter2
        }
        val linearLayoutManager2 = LinearLayoutManager(this, android.widget.LinearLayout.VERTICAL, false)

        dialog?.findViewById<RecyclerView>(R.id.rcy_two2)?.run {
            layoutManager = linearLayoutManager2
        }
        val linearSnapHelper2 = LinearSnapHelper()
        linearSnapHelper2.attachToRecyclerView(dialog?.findViewById(R.id.rcy_two2))

        dialog?.findViewById<TextView>(R.id.tv_two_ok)!!.run {
            setOnClickListener {
                val scrollPosition = linearSnapHelper2.findSnapView(linearLayoutManager2)
                val city = if (scrollPosition != null) {
                    data2[linearLayoutManager2.getPosition(scrollPosition)].code
                } else {
                    null
                }
                // Each code loses its last character before joining: left "ABC" and right "DEF"
                // give "AB-DE", and a missing side leaves an empty part around the dash, e.g.
                // "AB-". The result goes to saveBirthday.
                val province = oldCity?.code?.substring(0, oldCity!!.code.length-1)
                val provinceCity = city?.substring(0,city.length -1)
                presenter?.saveBirthday((province?:"") + "-" + (provinceCity?: ""))
                dialog?.dismiss()
            }
        }

        dialog?.show()
        multiTypeAdapter1.notifyDataSetChanged()
        multiTypeAdapter2.notifyDataSetChanged()
    }

    /**
     * Rebinding on every resume picks up UserInstance changes made on other screens, such as the
     * phone bind page; an analytics event with fixed values is reported afterwards.
     */
    override fun onResume() {
        super.onResume()
        bindUserInfo()

        val dataA = UserAnalysisAData()
        dataA.content_type = 11
        dataA.content_title = "个人中心"
        BaseUserAnalysis.report(1, dataA)
    }

    /**
     * The listener is cleared and the dialog dismissed before super.onDestroy; the receiver is
     * unregistered last and must have been registered in initListeners, because unregistering a
     * receiver that was never registered throws.
     */
    override fun onDestroy() {
        SoftKeyBoardListener.setListener(null, null)
        dialog?.dismiss()
        super.onDestroy()
        this@UserProfileActivity.unregisterReceiver(wxAuthReceiver)
    }

    /**
     * Refills every row from UserInstance: rows with a value use argb_777777, and rows without one
     * show the my_choose prompt in argb_4b90ff.
     */
    private fun bindUserInfo() {
        Glide.with(this).load(UserInstance.avatarUrl())
            .error(R.drawable.default_avatar).into(getView<CircleImageView>(R.id.userHeadImage))
        getView<EditText>(R.id.nicknameText).setText(UserInstance.nickname())

        // Gender 1 and 2 map to the two labels; any other value, 0 included, shows the prompt.
        getView<TextView>(R.id.genderText).text = when {
            UserInstance.gender() == 1 -> {
                getView<TextView>(R.id.genderText).textColorResource = R.color.argb_777777
                toResString(R.string.my_sex_man)
            }
            UserInstance.gender() == 2 -> {
                getView<TextView>(R.id.genderText).textColorResource = R.color.argb_777777
                toResString(R.string.my_sex_woman)
            }
            else -> {
                getView<TextView>(R.id.genderText).textColorResource = R.color.argb_4b90ff
                toResString(R.string.my_choose)
            }
        }
        getView<TextView>(R.id.birthdayText).text =
                if (UserInstance.birthday().isEmpty()) {
                    getView<TextView>(R.id.birthdayText).textColorResource = R.color.argb_4b90ff
                    toResString(R.string.my_choose)
                } else {
                    getView<TextView>(R.id.birthdayText).textColorResource = R.color.argb_777777
                    // Keeps only the text before the first "T", so a date-T-time value shows just
                    // its date part; with no "T" the whole string is kept.
                    UserInstance.birthday().substringBefore("T")
                }
        getView<TextView>(R.id.addressText).text = if (UserInstance.address().isEmpty()) {
            getView<TextView>(R.id.addressText).textColorResource = R.color.argb_4b90ff
            toResString(R.string.my_choose)
        } else {
            getView<TextView>(R.id.addressText).textColorResource = R.color.argb_777777
            UserInstance.address()
        }

        // All bind rows are first reset to the add-bind prompt so a provider no longer in auths()
        // does not keep an old nickname; the loop below then overwrites the rows of bound
        // providers.
        getView<TextView>(R.id.wechatText).setText(toResString(R.string.my_add_bind))
        getView<TextView>(R.id.qqText).setText(toResString(R.string.my_add_bind))
        getView<TextView>(R.id.sinaText).setText(toResString(R.string.my_add_bind))
        getView<TextView>(R.id.phoneText).setText(toResString(R.string.my_add_bind))

        getView<TextView>(R.id.wechatText).textColorResource = R.color.argb_4b90ff
        getView<TextView>(R.id.qqText).textColorResource = R.color.argb_4b90ff
        getView<TextView>(R.id.sinaText).textColorResource = R.color.argb_4b90ff
        getView<TextView>(R.id.phoneText).textColorResource = R.color.argb_4b90ff

        for (thirdBind in UserInstance.auths()) {
            when (thirdBind.provider) {
                2 -> {
                    getView<TextView>(R.id.wechatText).text = thirdBind.nickname
                    getView<TextView>(R.id.wechatText).textColorResource = R.color.argb_777777
                }

                4 -> {
                    getView<TextView>(R.id.sinaText).text = thirdBind.nickname
                    getView<TextView>(R.id.sinaText).textColorResource = R.color.argb_777777
                }

                3 -> {
                    getView<TextView>(R.id.qqText).text = thirdBind.nickname
                    getView<TextView>(R.id.qqText).textColorResource = R.color.argb_777777
                }
                //手机号
                1, 1001-> {
                    // Providers 1 and 1001 both fill the phone row, which shows
                    // UserInstance.phone() rather than the entry's nickname; other ids match no
                    // branch.
                    getView<TextView>(R.id.phoneText).text = UserInstance.phone()
                    getView<TextView>(R.id.phoneText).textColorResource = R.color.argb_777777
                }
            }

        }
    }

    /**
     * Every result goes to UMShareAPI first. The outer check admits any RESULT_OK result plus crop
     * results with any code, so a crop failure still reaches the error branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            //相册
            if (requestCode == 0) {
                // Request code 0 takes the picked image's URI from the returned intent and uploads
                // it; a missing intent or URI does nothing.
                photoUri = data?.data
                if (photoUri != null) {
                    presenter?.uploadAvatar(photoUri!!)
                }
            }

            // Request code 1 brings no URI of its own and relies on photoUri having been set by
            // the take-photo option.
            if (requestCode == 1 && photoUri != null) {
                presenter?.uploadAvatar(photoUri!!)
            }

            // On a successful crop, the value from the crop result is resolved to a path through
            // FileUtil, the file is read whole into memory and sent through uploadAvatarBytes; the
            // crop error code shows a toast, and any other code is ignored.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == RESULT_OK) {
                    val resultUri = result.e()
                    presenter?.run {
                        val realImagePath = FileUtil.getRealPathFromURI(resultUri)
                        val file = File(realImagePath)
                        uploadAvatarBytes(file.readBytes())
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    showToastRes(R.string.my_crop_image_error)
                }
            }
        }
    }

    /**
     * Also called from the keyboard-hide listener; it simply rebinds every row.
     */
    override fun onAddressUpdated() {
        bindUserInfo()
    }

    //按 id 查找并缓存视图
    fun <T : View> getView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Handles the auth broadcasts registered in initListeners: a success with a non-null "code"
     * extra sends that code as open_id with provider 2 to updateProfile, success without a code
     * and cancel do nothing, and error shows a toast.
     */
    inner class WXAuthReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            // A null intent or action becomes an empty string, which matches no branch.
            when (intent?.action ?: "") {
                "intent.action.wechat_auth_success" -> {
                    val code = intent?.getStringExtra("code")
                    if (code != null) {
                        val paramsBuilder = ParamsBuilder()
                        paramsBuilder.add("provider", 2)
                        paramsBuilder.add("open_id", code)
                        presenter?.updateProfile(2, paramsBuilder)
                    }
                }

                "intent.action.wechat_auth_cancel" -> {

                }

                "intent.action.wechat_auth_error" -> {
                    showToastRes(R.string.my_third_bind_fail)
                }
            }

        }
    }
}

/**
 * Top-level constant, visible from Java as UserProfileActivityKt.AVATAR_FILE_NAME.
 */
const val AVATAR_FILE_NAME = "user_head_pic.png"
