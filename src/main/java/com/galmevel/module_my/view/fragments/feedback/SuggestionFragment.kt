/*
 * Lets a logged-in user with a bound phone send feedback and see a list of their messages and
 * service replies. initData only warns by toast when login or phone is missing, and onStart loads
 * the list only when both are present. The send button goes through submitFeedback, which routes
 * to login or phone binding, or disables the button and passes the text to the presenter. The
 * presenter answers with showSubmitSuccess or showMessage, and both re-enable the button. Success
 * also clears the input and reloads the list, which arrives in showFeedbackList.
 */
package com.galmevel.module_my.view.fragments.feedback

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galmevel.common.base.fragment.BaseLazyLoadV4MvpFragment
import com.galmevel.common.base.presenter.BaseContract
import com.galmevel.common.util.ToastUtil
import com.galmevel.module_base_component.aroute.ARouterUtil
import com.galmevel.module_base_component.data.net.bean.RspFeedbackList
import com.galmevel.module_base_component.user.UserInstance
import com.galmevel.module_my.R
import com.galmevel.module_my.adapter.SuggestionServiceViewBinder
import com.galmevel.module_my.adapter.SuggestionUserViewBinder
import com.galmevel.module_my.presenter.feedback.SuggestionFargmentContract
import com.galmevel.module_my.presenter.feedback.SuggestionFragmentPresenter

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class SuggestionFragment : BaseLazyLoadV4MvpFragment<BaseContract.Presenter>(),View.OnClickListener, SuggestionFargmentContract.View {

    override fun createPresenter(): BaseContract.Presenter {
        return prepareApp()
    }

    override fun getLayoutId(): Int {
       return  R.layout.fragment_suggestion
    }

    override fun initView() {
        super.initView()

        view?.findViewById<TextView>(R.id.sug_tv_send)?.setOnClickListener(this)
        // One data class maps to two binders, and the class linker picks one per item: reply_id 0
        // uses the user binder, any other value uses the service binder, so an item with reply_id
        // 5 renders as a service reply.
        adapter.register(RspFeedbackList.DataBean::class.java)
                .to(SuggestionUserViewBinder(),SuggestionServiceViewBinder())
                .withClassLinker { _, item ->
                    if (item.reply_id == 0){
                        SuggestionUserViewBinder::class.java
                    }else{
                        SuggestionServiceViewBinder::class.java
                    }

                }
        adapter.items=items

        requireView().findViewById<RecyclerView>(R.id.sug_rcy).layoutManager=LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)

        requireView().findViewById<RecyclerView>(R.id.sug_rcy).adapter=adapter

    }


    override fun initData() {
        super.initData()
        if (!UserInstance.instance.isLogin()){
            ToastUtil.customToast(getString(R.string.my_feedback_need_login_and_bind_phone))
        }else{
            if (UserInstance.instance.getPhone().isEmpty()){
                ToastUtil.customToast(getString(R.string.my_feedback_need_bind_phone))
            }
        }
    }



    /**
     * This runs on every start, so after the user returns from the login or phone-binding screen
     * opened by submitFeedback, the list loads once both conditions hold.
     */
    override fun onStart() {
        super.onStart()
        if (UserInstance.instance.isLogin()&& UserInstance.instance.getPhone().isNotEmpty()){
            //get feedback list
            (presenter as SuggestionFargmentContract.Presenter?)?.loadFeedbackList()
        }

    }

    override fun onClick(view: View?) {
        when(view){
            // The clicked view is matched against the send button by equality, so clicks from any
            // other view do nothing.
            this.view?.findViewById<TextView>(R.id.sug_tv_send)->{
                submitFeedback()
            }
        }
    }

    override fun showSubmitSuccess(){
        requireView().findViewById<TextView>(R.id.sug_tv_send).isEnabled=true
        //清空输入框
        requireView().findViewById<EditText>(R.id.sug_edt_content).setText(null)
        ToastUtil.customToast(getString(R.string.my_feedback_submit_success))
        //刷新列表
       (presenter as SuggestionFargmentContract.Presenter?)?.loadFeedbackList()
    }

    override fun showMessage(msg:String){
        requireView().findViewById<TextView>(R.id.sug_tv_send).isEnabled = true
        requireView().findViewById<TextView>(R.id.sug_tv_send).requestFocus()
        ToastUtil.customToast(msg)
    }

    override fun showFeedbackList(data:RspFeedbackList){
        // Items are cleared before the empty check, so an empty response empties the shown list.
        items.clear()
       val list= mutableListOf<RspFeedbackList.DataBean>()
        if (data.data.isEmpty()){
            adapter.notifyDataSetChanged()
            return
        }
       // Only entries with a non-null reply_id are kept for display.
       data.data.map {
           if (it.reply_id!=null){
               list.add(it)
           }

       }
         items.addAll(list)

        adapter.notifyDataSetChanged()
        // Scrolls to the last kept entry after the list is redrawn.
        if (list.isNotEmpty()) requireView().findViewById<RecyclerView>(R.id.sug_rcy).smoothScrollToPosition(list.size-1)
    }


    private val adapter=MultiTypeAdapter()
    private val items=Items()



    private fun submitFeedback() {


        // Login is checked before the phone, so a logged-out user is always sent to login first.
        if (!UserInstance.instance.isLogin()){
            ARouterUtil.instance.buildPostcard("/login/login").navigation()
        }else{
            if (UserInstance.instance.getPhone().isEmpty()){
                ARouterUtil.instance.buildPostcard("/my/phone_bind_activity").navigation()
            }else{
                val suggestion= requireView().findViewById<EditText>(R.id.sug_edt_content).text.toString()
                // The button stays disabled until the presenter reports back, which blocks repeat
                // sends while one is pending.
                requireView().findViewById<TextView>(R.id.sug_tv_send).isEnabled=false
                (presenter as SuggestionFargmentContract.Presenter?)?.submitFeedback(suggestion)
            }
        }
    }

  override  fun onDestroyView() {
        super.onDestroyView()
    }

   protected fun prepareApp(): SuggestionFargmentContract.Presenter {
        return SuggestionFragmentPresenter(this)
    }

}
