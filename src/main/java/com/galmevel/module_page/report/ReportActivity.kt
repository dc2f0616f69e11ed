/*
 * Report form screen. It takes the title from the "reportTitle" intent extra, builds a
 * ReportViewModel with that title and an SCApiService, and copies each input (the radio choice,
 * the description and the phone number) into the view model as it changes. The commit button asks
 * the view model to validate and, if validation passes, to send the report. Results come back
 * through LiveData: a true reportResult shows a success toast and closes the screen, and any
 * non-empty warningDes is shown as a toast.
 */
package com.galmevel.module_page.report

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.galmevel.apiservice.SCApiService
import com.galmevel.module_page.R

class ReportActivity : AppCompatActivity() {
    var viewModel: ReportViewModel? = null

    /**
     * Empty when the extra is absent. It is assigned before the view model is requested because
     * the factory reads it when create runs.
     */
    var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        title = intent.getStringExtra("reportTitle") ?: ""
        // The factory runs only when this activity's store has no ReportViewModel yet, so after a
        // configuration change the kept model still carries the title it was first made with.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.NewInstanceFactory() {
                override fun <A : ViewModel> create(modelClass: Class<A>): A {
                    return ReportViewModel(title, SCApiService(this@ReportActivity)) as A
                }
            }).get(ReportViewModel::class.java)

        viewModel?.reportResult?.observe(
            this,
            Observer { t ->
                t?.let {
                    // Only true acts; false leaves the screen open.
                    if (t == true) {
                        Toast.makeText(this@ReportActivity, "举报成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            })

        viewModel?.warningDes?.observe(
            this,
            Observer { t ->
                if (t.isNullOrEmpty()) return@Observer
                Toast.makeText(this@ReportActivity, t, Toast.LENGTH_SHORT).show()
            }
        )
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.reportName).text = title
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        buildReportTypeGroup(findViewById<RadioGroup>(R.id.report_type_group))
        buildEditDes(findViewById<AppCompatEditText>(R.id.edit_input_des))
        buildEditPhone(findViewById<AppCompatEditText>(R.id.edit_input_phone))
        findViewById<Button>(R.id.commit_btn).setOnClickListener {
            viewModel?.apply {
                // On a failed check, checkCanCommit posts its own warning and no request is sent.
                if (checkCanCommit()) report()
            }
        }
    }

    private fun buildReportTypeGroup(group: RadioGroup) {

        group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The button's visible text becomes the report type. Until a button is checked,
                // reportType stays empty, and checkCanCommit rejects that.
                val radioButton = group.findViewById<RadioButton>(checkedId)
                viewModel?.apply {
                    reportType = radioButton.text.toString()
                }
            }
        })
    }

    private fun buildEditPhone(text: EditText) {

        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                viewModel?.apply {
                    // Each edit replaces phoneNo with the field's whole current text, so the view
                    // model always matches what is on screen.
                    phoneNo = p0.toString()
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

    }

    private fun buildEditDes(text: EditText) {

        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                viewModel?.apply {
                    // Like the phone field, each edit replaces des with the full current text.
                    des = p0.toString()
                }

            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

    }

}
