/*
 * Tracks whether the fragment is really visible to the user and turns changes into onFirstShow,
 * onShow and onHide callbacks. It merges four signals: setUserVisibleHint from a ViewPager,
 * onHiddenChanged from show and hide, onResume and onPause, and the visibility of a parent of the
 * same type. Every change goes through setUserVisible, which also passes it on to qualifying child
 * fragments. Hints are ignored until onActivityCreated sets created, and that method then catches
 * up on the current hint. The view is inflated from getLayoutId, and initView runs once the view
 * exists; initData runs after that first visibility check.
 */
package com.galmevel.common.base.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.galmevel.common.BaseApplication
import com.galmevel.common.util.Logger
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * 懒加载 Fragment 基类，根据可见性分发 onFirstShow / onShow / onHide
 */
abstract  class BaseLazyloadV4Fragment : RxFragment(), Refresh {

    /**
     * Cleared in onDestroyView, so a new view is inflated after each view destruction.
     */
    private var rootView: View? = null
    /**
     * Fragment 的View加载完毕的标记
     */
    private var created: Boolean = false

    /**
     * Fragment当前状态是否可见
     */
    @set:JvmName("userVisibleFlag") protected var userVisible: Boolean = false

    private var interactive: Boolean = false


    private var lazyEnabled: Boolean = false

    private val simpleName: String
        get() = javaClass.simpleName

    /**
     * Defaults to the runtime class's simple name; the keyboard helpers use it to tag their error
     * logs.
     */
    protected open fun getLogTag(): String {
        return simpleName
    }

    /** getLogTag() as the subclasses read it. */
    val logTag: String
        @JvmName("logTagOf") get() = getLogTag()


    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    fun isInteractive(): Boolean {
        return interactive
    }


    fun setLazyEnabled(lazyEnabled: Boolean) {
        this.lazyEnabled = lazyEnabled
    }

    fun isLazyEnabled(): Boolean {
        return lazyEnabled
    }

    /**
     * True until the first onShow of the current view; onDestroyView sets it back, so onFirstShow
     * fires again for a recreated view.
     */
    private var firstLoad = true

    /**
     * 判断父Fragment是否可见userVisible的值会为true，但是真实情况是其可能并不可见，
     * 比如为ViewPager的孩子且和另一个Fragment重叠，或者使用show，hide操作Fragment；
     * 增加此判断来避免这样的孩子Fragment提前进行懒加载操作。
     */
    private val isParentInvisible: Boolean
        get() {
            // Only a parent of this same base type counts. With no parent, or a parent of another
            // type, the result is false and showing is allowed.
            val parentFragment = parentFragment as? BaseLazyloadV4Fragment
            return parentFragment != null && !parentFragment.userVisible
        }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The two splash guide fragments, matched by full class name, skip the application lookup
        // and ARouter injection. Moving or renaming either class makes it injected again.
        if (javaClass.name != "com.galmevel.module_splash.view.guide.fragment.AdGuideFragment" &&
                javaClass.name != "com.galmevel.module_splash.view.guide.fragment.ImageGuideFragment" ) {
            prepareApp()
            // ARouter fills the fragment's @Autowired fields from its arguments before any view
            // code reads them.
            ARouter.getInstance().inject(this)
        }
    }

    private fun prepareApp() {
        // 确保 BaseApplication 实例已获取
        BaseApplication.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On reuse, the cached view is detached from its old parent first, because a view can have
        // only one parent when it is added again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            rootView?.run {
                if (parent !=null){
                    (parent as ViewGroup).removeView(this)
                }
            }
        }
        return rootView
    }

    /**
     *  界面一创建完毕就调用
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onActivityCreated, so views are set up before initData and before any
        // onFirstShow.
        initView()
    }

    // setUserVisibleHint ()方法可能会在onCreateView()方法之前调用，所以在setUserVisibleHint（）中不要有空指针异常的引用
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints that arrive before created is set are dropped here; onActivityCreated reads
        // userVisibleHint later instead.
        if (this.created) {
            if (isVisibleToUser && !this.userVisible) {
                setUserVisible(true)
            } else if (!isVisibleToUser && this.userVisible) {
                setUserVisible(false)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.created = true
        // 问题：当已经user visible的Fragment被重建后，setUserVisibleHint不会被调用，
        // 但仍然是user visible的。又由于此时已经创建了view，因此还是要手动设置一次user visible的。
        if (!isHidden && userVisibleHint) {
            setUserVisible(true)
        }
        // Called after the visibility catch-up, so a fragment that is already visible gets
        // onFirstShow and onShow before initData.
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden maps to not visible; setUserVisible ignores repeats and blocks showing while the
        // parent is invisible.
        if (hidden) {
            setUserVisible(false)
        } else {
            setUserVisible(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores visibility after a pause, but only once the fragment has been shown before.
        // Example: shown, paused (userVisible set false), resumed: this sends true, so onShow
        // fires again while onFirstShow does not. The first show is left to onActivityCreated and
        // setUserVisibleHint.
        if (!firstLoad && !isHidden && !userVisible && userVisibleHint) {
            setUserVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Checking the hint keeps a ViewPager page that was never shown from being marked hidden.
        if (userVisible && userVisibleHint) {
            setUserVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }


    /**
     * Visible means not hidden and with the user-visible hint set; child fragments failing this
     * test are skipped during dispatch.
     */
    private fun isFragmentVisible(fragment: Fragment): Boolean {
        return !fragment.isHidden && fragment.userVisibleHint
    }

    /**
     * 统一处理显示和隐藏的时机
     */
    fun setUserVisible(visible: Boolean) {
        // A request to show is dropped while a parent of this type is invisible, but hiding is
        // always allowed.
        if (visible && isParentInvisible) return
        //当值未产生变化的时候
        if (this.userVisible == visible) return
        // The flag is set before the callbacks, so a nested call during onShow or onHide sees the
        // new state and returns early.
        this.userVisible = visible

        if (userVisible) { //先于dispatchVisibility方法，其子Fragment需在父Fragment的后面进行数据加载
            // firstLoad is cleared after onFirstShow returns, so onFirstShow runs before the first
            // onShow.
            if (firstLoad) {
                onFirstShow()
                firstLoad = false
            }
            onShow()
            dispatchVisibility(true)
        } else { //先于dispatchVisibility方法，其子Fragment需在父Fragment的前面停止数据加载
            dispatchVisibility(false)
            onHide()
        }
    }


    private fun dispatchVisibility(visible: Boolean) {
        // Only children of this base type that are not hidden and have the hint set get the
        // change; others keep their own state.
        val fragments = childFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            fragments.forEach {
                if (it is BaseLazyloadV4Fragment && isFragmentVisible(it)) it.setUserVisible(visible)
            }
        }
    }

    override fun onDestroyView() {
        // created goes false here, so hints are ignored until the next onActivityCreated;
        // firstLoad returns to true so the next view gets onFirstShow.
        rootView = null
        super.onDestroyView()
        created = false
        firstLoad = true
    }

    /**
     * 布局ID
     */
    protected abstract fun getLayoutId(): Int

    /** The root view, for code that runs only while it exists (Fragment.requireView of later support libraries). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    /**
     * 初始化布局相关（比如RecycleView的初始化）
     */
    open fun initView(){

    }


    /**
     * 请求数据
     */
    open  fun initData(){

    }

    /**
     * Empty by default; subclasses supply the refresh behaviour.
     */
    override fun refresh() {
    }


    open fun isAutoRefresh(): Boolean {
        return false
    }

    /**
     * 懒加载第一次显示的数据，类似于onResume调用
     */
    protected open fun onFirstShow() {}

    /**
     * 显示时调用
     */
    protected open fun onShow() {

    }

    /**
     * 隐藏时调用
     */
    protected open fun onHide() {}


    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard() {
        try {
            // Uses the activity's focused view for the window token. With no focused view or no
            // activity, nothing happens, and any exception is logged under getLogTag.
            val view = activity?.currentFocus
            if (view != null) {
                val binder = view.windowToken
                val inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            Logger.e(getLogTag(), e.message, e)
        }

    }


    /**
     * 显示键盘
     */
    protected fun showKeyboard(v: EditText?) {
        try {
            if (v == null) {
                return
            }
            // Focus is requested first so the input method attaches to this field; flags 0 asks
            // for a plain show.
            v.requestFocus()
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(v, 0)
        } catch (e: Exception) {
            Logger.e(getLogTag(), e.message, e)
        }

    }


}
