/*
 * Binds views of a task screen layout to fields of a TaskFragment and sends clicks on eighteen of
 * those views to the fragment's single onViewClicked(View) handler. The constructor looks up each
 * view by resource id inside the given source view and writes it into the fragment's fields. For
 * each clickable view it also installs a debouncing listener and keeps the view in a private field
 * here. unbind() is meant to run once after a successful construction: it nulls every fragment
 * field that was set, detaches every listener that was installed, and then clears the target so
 * that a second call fails.
 */
package com.evralix.livetv.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evralix.livetv.R;

/**
 * Implements Unbinder so the owner can hold this object and release the bindings later. T is
 * bounded by TaskFragment because the constructor writes that class's fields and calls its
 * onViewClicked directly.
 */
public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind() finishes. unbind() treats a null value here as the
     * sign that the bindings were already cleared.
     */
    protected T target;

    /**
     * Kept alongside the other per-view fields declared below the constructor. This lets unbind()
     * remove the click listener from exactly the view it was set on, even after the fragment field
     * pointing at that view has been nulled.
     */
    private View tmTaskActionZpView;
    /**
     * Runs every lookup in order against source. The first missing id or wrong view type throws
     * out of the constructor. Fragment fields assigned before that point stay assigned, and no
     * Unbinder is returned, so unbind() can never run for that partial state.
     */
    public TaskFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException if the id is absent from source
        // or the view is not a TextView. The quoted description appears in that message, so a
        // layout missing sign_day reports field 'signDay'.
        target.signDay = Utils.findRequiredViewAsType(source, R.id.sign_day, "field 'signDay'", TextView.class);
        // The id, not the field name, decides which view is found; here the id task_coin_fg fills
        // the field taskCoin.
        target.taskCoin = Utils.findRequiredViewAsType(source, R.id.task_coin_fg, "field 'taskCoin'", TextView.class);
        target.taskAmount = Utils.findRequiredViewAsType(source, R.id.task_amount, "field 'taskAmount'", TextView.class);
        target.taskLeftText = Utils.findRequiredViewAsType(source, R.id.task_left_text, "field 'taskLeftText'", TextView.class);
        target.videoNum = Utils.findRequiredViewAsType(source, R.id.video_num, "field 'videoNum'", TextView.class);
        target.videoTitle = Utils.findRequiredViewAsType(source, R.id.tm_task_jinbi_cj_zp, "field 'videoTitle'", TextView.class);
        target.cjTitle = Utils.findRequiredViewAsType(source, R.id.tm_task_jinbi_video_zp, "field 'cjTitle'", TextView.class);
        target.updataSign = Utils.findRequiredViewAsType(source, R.id.updata_sign, "field 'updataSign'", TextView.class);
        // The RecyclerView is only bound here; this class sets neither an adapter nor a layout
        // manager on it.
        target.tqbRlv = Utils.findRequiredViewAsType(source, R.id.tqb_task_rv, "field 'tqbRlv'", RecyclerView.class);
        // Reused for each clickable view. It holds the raw View returned by findRequiredView, so
        // the same object can be cast into the fragment field and also stored for listener
        // removal.
        View view;
        // Lookup is split into findRequiredView and castView, unlike the plain fields above,
        // because the uncast View is needed both to attach the listener and to store in
        // tmTaskActionZpView. The description names both the field and the method, so an error for
        // a missing id points at both.
        view = Utils.findRequiredView(source, R.id.tm_task_action_zp, "field 'tmTaskActionZp' and method 'onViewClicked'");
        // castView throws IllegalStateException if the view is not a RelativeLayout. Changing the
        // layout element's type therefore means changing both the field type in TaskFragment and
        // the class passed here.
        target.tmTaskActionZp = Utils.castView(view, R.id.tm_task_action_zp, "field 'tmTaskActionZp'", RelativeLayout.class);
        tmTaskActionZpView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and turns it
        // back on by posting to the view. A second tap on any of these bound views before that
        // post runs is dropped, not queued.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the constructor parameter captured by the anonymous class, not
                // this.target, so clearing this.target alone would not stop these calls; that is
                // why unbind() also removes the listener. Every clickable view passes itself as v,
                // so the fragment has to tell them apart, for example by v.getId().
                target.onViewClicked(v);
            }
        });
        // Follows the same pattern as above: find the view, cast it, remember it for unbind(),
        // then attach the listener. Each block must assign its own private field, or unbind()
        // cannot reach that view to detach its listener.
        view = Utils.findRequiredView(source, R.id.tm_task_action_n, "field 'tmTaskActionN' and method 'onViewClicked'");
        target.tmTaskActionN = Utils.castView(view, R.id.tm_task_action_n, "field 'tmTaskActionN'", RelativeLayout.class);
        tmTaskActionNView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_r, "field 'tmTaskActionR' and method 'onViewClicked'");
        target.tmTaskActionR = Utils.castView(view, R.id.tm_task_action_r, "field 'tmTaskActionR'", RelativeLayout.class);
        tmTaskActionRView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action, "field 'tmTaskAction' and method 'onViewClicked'");
        target.tmTaskAction = Utils.castView(view, R.id.tm_task_action, "field 'tmTaskAction'", RelativeLayout.class);
        tmTaskActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on the clickable action views are cast to TextView instead of RelativeLayout.
        // The class passed to castView must match both the layout element and the declared type of
        // the fragment field.
        view = Utils.findRequiredView(source, R.id.tm_task_action_sign_zp, "field 'tmTaskActionSignZp' and method 'onViewClicked'");
        target.tmTaskActionSignZp = Utils.castView(view, R.id.tm_task_action_sign_zp, "field 'tmTaskActionSignZp'", TextView.class);
        tmTaskActionSignZpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_zp_sign_lq, "field 'tmTaskActionZpSignLq' and method 'onViewClicked'");
        target.tmTaskActionZpSignLq = Utils.castView(view, R.id.tm_task_action_zp_sign_lq, "field 'tmTaskActionZpSignLq'", TextView.class);
        tmTaskActionZpSignLqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_cj_zp, "field 'tmTaskActionCjZp' and method 'onViewClicked'");
        target.tmTaskActionCjZp = Utils.castView(view, R.id.tm_task_action_cj_zp, "field 'tmTaskActionCjZp'", TextView.class);
        tmTaskActionCjZpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_zp_cj_lq, "field 'tmTaskActionZpCjLq' and method 'onViewClicked'");
        target.tmTaskActionZpCjLq = Utils.castView(view, R.id.tm_task_action_zp_cj_lq, "field 'tmTaskActionZpCjLq'", TextView.class);
        tmTaskActionZpCjLqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_video_zp, "field 'tmTaskActionVideoZp' and method 'onViewClicked'");
        target.tmTaskActionVideoZp = Utils.castView(view, R.id.tm_task_action_video_zp, "field 'tmTaskActionVideoZp'", TextView.class);
        tmTaskActionVideoZpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tm_task_action_zp_video_lq, "field 'tmTaskActionZpVideoLq' and method 'onViewClicked'");
        target.tmTaskActionZpVideoLq = Utils.castView(view, R.id.tm_task_action_zp_video_lq, "field 'tmTaskActionZpVideoLq'", TextView.class);
        tmTaskActionZpVideoLqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The seven day cells get fields and listeners in the same way as the action views; days
        // one to six are TextViews.
        view = Utils.findRequiredView(source, R.id.sign_day_1, "field 'signDay1' and method 'onViewClicked'");
        target.signDay1 = Utils.castView(view, R.id.sign_day_1, "field 'signDay1'", TextView.class);
        signDay1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_2, "field 'signDay2' and method 'onViewClicked'");
        target.signDay2 = Utils.castView(view, R.id.sign_day_2, "field 'signDay2'", TextView.class);
        signDay2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_3, "field 'signDay3' and method 'onViewClicked'");
        target.signDay3 = Utils.castView(view, R.id.sign_day_3, "field 'signDay3'", TextView.class);
        signDay3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_4, "field 'signDay4' and method 'onViewClicked'");
        target.signDay4 = Utils.castView(view, R.id.sign_day_4, "field 'signDay4'", TextView.class);
        signDay4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_5, "field 'signDay5' and method 'onViewClicked'");
        target.signDay5 = Utils.castView(view, R.id.sign_day_5, "field 'signDay5'", TextView.class);
        signDay5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_6, "field 'signDay6' and method 'onViewClicked'");
        target.signDay6 = Utils.castView(view, R.id.sign_day_6, "field 'signDay6'", TextView.class);
        signDay6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_day_7, "field 'signDay7' and method 'onViewClicked'");
        // Day seven is cast to ImageView while days one to six are TextView, so the signDay7 field
        // in TaskFragment must be declared with a type this cast satisfies.
        target.signDay7 = Utils.castView(view, R.id.sign_day_7, "field 'signDay7'", ImageView.class);
        signDay7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The done markers, day labels and top labels from here on get no listeners. They
        // therefore need no private field in this class, and unbind() only nulls their fragment
        // fields.
        target.signDay1Done = Utils.findRequiredViewAsType(source, R.id.sign_day_1_done, "field 'signDay1Done'", ImageView.class);
        target.signDay2Done = Utils.findRequiredViewAsType(source, R.id.sign_day_2_done, "field 'signDay2Done'", ImageView.class);
        target.signDay3Done = Utils.findRequiredViewAsType(source, R.id.sign_day_3_done, "field 'signDay3Done'", ImageView.class);
        target.signDay4Done = Utils.findRequiredViewAsType(source, R.id.sign_day_4_done, "field 'signDay4Done'", ImageView.class);
        target.signDay5Done = Utils.findRequiredViewAsType(source, R.id.sign_day_5_done, "field 'signDay5Done'", ImageView.class);
        target.signDay6Done = Utils.findRequiredViewAsType(source, R.id.sign_day_6_done, "field 'signDay6Done'", ImageView.class);
        target.signDay7Done = Utils.findRequiredViewAsType(source, R.id.sign_day_7_done, "field 'signDay7Done'", ImageView.class);
        target.signLabelDay1 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_1, "field 'signLabelDay1'", TextView.class);
        target.signLabelDay2 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_2, "field 'signLabelDay2'", TextView.class);
        target.signLabelDay3 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_3, "field 'signLabelDay3'", TextView.class);
        target.signLabelDay4 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_4, "field 'signLabelDay4'", TextView.class);
        target.signLabelDay5 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_5, "field 'signLabelDay5'", TextView.class);
        target.signLabelDay6 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_6, "field 'signLabelDay6'", TextView.class);
        target.signLabelDay7 = Utils.findRequiredViewAsType(source, R.id.sign_label_day_7, "field 'signLabelDay7'", TextView.class);
        target.topSign1 = Utils.findRequiredViewAsType(source, R.id.top_sign1, "field 'topSign1'", TextView.class);
        target.topSign2 = Utils.findRequiredViewAsType(source, R.id.top_sign2, "field 'topSign2'", TextView.class);
        target.topSign3 = Utils.findRequiredViewAsType(source, R.id.top_sign3, "field 'topSign3'", TextView.class);
        target.topSign4 = Utils.findRequiredViewAsType(source, R.id.top_sign4, "field 'topSign4'", TextView.class);
        target.topSign5 = Utils.findRequiredViewAsType(source, R.id.top_sign5, "field 'topSign5'", TextView.class);
        target.topSign6 = Utils.findRequiredViewAsType(source, R.id.top_sign6, "field 'topSign6'", TextView.class);
        target.topSign7 = Utils.findRequiredViewAsType(source, R.id.top_sign7, "field 'topSign7'", TextView.class);
        // This view is looked up only for its click handler. No fragment field receives it, so its
        // description names just the method, and the only reference to it is toWithdrawalView.
        view = Utils.findRequiredView(source, R.id.to_withdrawal, "method 'onViewClicked'");
        toWithdrawalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Each of these fields holds one clickable view from the constructor. Together with
     * tmTaskActionZpView there are eighteen, all non-null after a successful constructor and all
     * set to null by unbind().
     */
    private View tmTaskActionNView;

    private View tmTaskActionRView;

    private View tmTaskActionView;

    private View tmTaskActionSignZpView;

    private View tmTaskActionZpSignLqView;

    private View tmTaskActionCjZpView;

    private View tmTaskActionZpCjLqView;

    private View tmTaskActionVideoZpView;

    private View tmTaskActionZpVideoLqView;

    private View signDay1View;

    private View signDay2View;

    private View signDay3View;

    private View signDay4View;

    private View signDay5View;

    private View signDay6View;

    private View signDay7View;

    private View toWithdrawalView;

    /**
     * Clears every fragment field the constructor set and removes each click listener, so views
     * that outlive the binding no longer reach the fragment through those listeners.
     */
    @Override
    public void unbind() {
        // Read into a local so the fragment's fields can be cleared through it while this.target
        // stays set until the end.
        T target = this.target;
        // A second call finds null here and throws instead of returning silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls the same forty-seven fields the constructor assigned, in the same grouping. Any
        // field added to the constructor must also be cleared in this block.
        target.signDay = null;
        target.taskCoin = null;
        target.taskAmount = null;
        target.taskLeftText = null;
        target.videoNum = null;
        target.videoTitle = null;
        target.cjTitle = null;
        target.updataSign = null;
        target.tqbRlv = null;
        target.tmTaskActionZp = null;
        target.tmTaskActionN = null;
        target.tmTaskActionR = null;
        target.tmTaskAction = null;
        target.tmTaskActionSignZp = null;
        target.tmTaskActionZpSignLq = null;
        target.tmTaskActionCjZp = null;
        target.tmTaskActionZpCjLq = null;
        target.tmTaskActionVideoZp = null;
        target.tmTaskActionZpVideoLq = null;
        target.signDay1 = null;
        target.signDay2 = null;
        target.signDay3 = null;
        target.signDay4 = null;
        target.signDay5 = null;
        target.signDay6 = null;
        target.signDay7 = null;
        target.signDay1Done = null;
        target.signDay2Done = null;
        target.signDay3Done = null;
        target.signDay4Done = null;
        target.signDay5Done = null;
        target.signDay6Done = null;
        target.signDay7Done = null;
        target.signLabelDay1 = null;
        target.signLabelDay2 = null;
        target.signLabelDay3 = null;
        target.signLabelDay4 = null;
        target.signLabelDay5 = null;
        target.signLabelDay6 = null;
        target.signLabelDay7 = null;
        target.topSign1 = null;
        target.topSign2 = null;
        target.topSign3 = null;
        target.topSign4 = null;
        target.topSign5 = null;
        target.topSign6 = null;
        target.topSign7 = null;

        // Each listener is set to null before the reference is dropped. Dropping the reference
        // alone would leave the listener on the view, and through its captured target the fragment
        // would stay reachable from that view.
        tmTaskActionZpView.setOnClickListener(null);
        tmTaskActionZpView = null;
        tmTaskActionNView.setOnClickListener(null);
        tmTaskActionNView = null;
        tmTaskActionRView.setOnClickListener(null);
        tmTaskActionRView = null;
        tmTaskActionView.setOnClickListener(null);
        tmTaskActionView = null;
        tmTaskActionSignZpView.setOnClickListener(null);
        tmTaskActionSignZpView = null;
        tmTaskActionZpSignLqView.setOnClickListener(null);
        tmTaskActionZpSignLqView = null;
        tmTaskActionCjZpView.setOnClickListener(null);
        tmTaskActionCjZpView = null;
        tmTaskActionZpCjLqView.setOnClickListener(null);
        tmTaskActionZpCjLqView = null;
        tmTaskActionVideoZpView.setOnClickListener(null);
        tmTaskActionVideoZpView = null;
        tmTaskActionZpVideoLqView.setOnClickListener(null);
        tmTaskActionZpVideoLqView = null;
        signDay1View.setOnClickListener(null);
        signDay1View = null;
        signDay2View.setOnClickListener(null);
        signDay2View = null;
        signDay3View.setOnClickListener(null);
        signDay3View = null;
        signDay4View.setOnClickListener(null);
        signDay4View = null;
        signDay5View.setOnClickListener(null);
        signDay5View = null;
        signDay6View.setOnClickListener(null);
        signDay6View = null;
        signDay7View.setOnClickListener(null);
        signDay7View = null;
        // toWithdrawalView is the one clickable view with no fragment field, so this is the only
        // place its listener is removed.
        toWithdrawalView.setOnClickListener(null);
        toWithdrawalView = null;

        // Cleared last. This makes any later unbind() call throw at the check above, and it
        // releases this object's own reference to the fragment.
        this.target = null;
    }
}
