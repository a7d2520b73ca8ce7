/*
 * Lets the user pick labels under one parent label in a three-column grid, add custom labels, and
 * return the result to the calling screen. A caller launches it through start with a title, a
 * parent id, a JSON list of all labels and a JSON set of selected ids. initView reads these
 * extras, fetches the tip text and either uses the passed labels or requests them from the server.
 * The labels list and selectedLabels set are handed to GridLabelAdapter and later changed in place
 * before notifyDataSetChanged. On back, the labels are reordered with the selected ones first and
 * sent back as JSON with RESULT_OK.
 */
package cn.evmerix.xiaowang.ui.activity.label.init

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.dataBean.AgreementResultBean
import cn.evmerix.xiaowang.dataBean.CurrentUser
import cn.evmerix.xiaowang.dataBean.Label
import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels
import cn.evmerix.xiaowang.dataBean.responseBean.CustomLabelRespBean
import cn.evmerix.xiaowang.net.request.AgreementMarkRequest
import cn.evmerix.xiaowang.net.request.BaseRequest
import cn.evmerix.xiaowang.net.request.RequestResult
import cn.evmerix.xiaowang.net.request.SaveLabelRequest
import cn.evmerix.xiaowang.net.request.SelectedLabelsRequest
import cn.evmerix.xiaowang.tools.AppUtils
import cn.evmerix.xiaowang.ui.activity.BaseActivity
import cn.evmerix.xiaowang.ui.adapter.GridLabelAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.common.ToastHelper

/**
 * 标签选择界面
 */
open class LabelChooseActivity : BaseActivity() {
    /**
     * etInput and inputBackground are assigned only in showInputDialog when the dialog is first
     * built, so reading them before that throws.
     */
    private lateinit var etInput: EditText
    private var inputDialog: Dialog? = null
    private lateinit var inputBackground: View

    private var titleName: String? = null
    /**
     * Parent label id, read from the launch intent in initView; it is -1 when the extra is absent.
     */
    private var labelPid: Int = 0
    /**
     * Ids of the selected labels, parsed from the JSON extra; saveCustomLabel adds to it and back
     * serializes it.
     */
    private lateinit var selectedLabels: HashSet<Int>
    private lateinit var adapter: GridLabelAdapter
    /**
     * Declared var because initView replaces it with a fresh list when no labels were passed in.
     */
    private var labels = ArrayList<Label>()
    /**
     * These getters call findViewById on every access instead of caching the view, and !! throws
     * if the id is not in the layout.
     */
    private val tv_title_bar_title: TextView get() = findViewById<TextView>(R.id.tv_title_bar_title)!!
    private val tv_label_tips_title: TextView get() = findViewById<TextView>(R.id.tv_label_tips_title)!!
    private val tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
    private val gv_label_list: RecyclerView get() = findViewById<RecyclerView>(R.id.gv_label_list)!!
    private val headRightWarpButton: TextView get() = findViewById<TextView>(R.id.headRightWarpButton)!!

    /**
     * The labels list and selectedLabels must both be filled before the adapter is built from them
     * at the end of this method.
     */
    override fun initView() {
        super.initView()

        initHead()
        initData()
        // If the extra is missing, -1 is used and then passed to requestLabels when no label list
        // was supplied either.
        labelPid = intent.getIntExtra(EXTRA_LABEL_TITLE_ID, -1)
        titleName = intent.getStringExtra(EXTRA_LABEL_TITLE_NAME)
        tv_title_bar_title.text = titleName

        // A caller-supplied JSON label list is parsed and used directly; otherwise the list starts
        // empty and is filled from the server.
        if (null != intent.getStringExtra(EXTRA_ALL_LABELS)) {
            labels.addAll(Gson().fromJson(intent.getStringExtra(EXTRA_ALL_LABELS), object : TypeToken<ArrayList<Label>>() {}.type) as ArrayList<Label>)
        } else {
            labels = ArrayList<Label>()
            requestLabels(labelPid)
        }

        // For example, the JSON "[3,7]" becomes the set {3, 7}.
        selectedLabels = Gson().fromJson(intent.getStringExtra(EXTRA_SELECT_LABELS), object : TypeToken<HashSet<Int>>() {}.type)
        adapter = GridLabelAdapter(this, labelPid, labels, selectedLabels)
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : GridLabelAdapter.OnItemClickListener {
            override fun onItemClick(checked: Boolean, bean: Label) {
            }
        })

        initRecyclerView()
    }

    /**
     * Shows a loading indicator, then fetches the tip title and content; both success and error
     * dismiss the indicator on the UI thread.
     */
    private fun initData() {
        val request = AgreementMarkRequest(this, 2)

        request.setListener(object : BaseRequest.ResultListener<RequestResult<AgreementResultBean>> {
            override fun onSuccess(result: RequestResult<AgreementResultBean>) {
                // Status 0 counts as success; any other status goes to onError with the server
                // message, which only dismisses loading.
                if (result.status == 0) {
                    runOnUiThread {
                        tv_label_tips_title.text = result.callback.data.title
                        tvContent.text = result.callback.data.content

                        dismissLoading()
                    }
                } else {
                    onError(result.callback.msg)
                }
            }

            override fun onError(s: String?) {
                runOnUiThread {
                    dismissLoading()
                }
            }
        })
        showLoading(getString(R.string.xiaowang_loading))
        request.enqueueWithNetworkCheck()
    }

    /**
     * A 3 in GridLayoutManager means three columns.
     */
    private fun initRecyclerView() {
        //通过LayoutManager来描述item的排列方式，这里是3列的网格
        gv_label_list.layoutManager = GridLayoutManager(this, 3)
        gv_label_list.adapter = adapter
    }

    /**
     * Appends the server's labels to the existing list instead of replacing it, then refreshes the
     * grid.
     */
    private fun requestLabels(labelId: Int) {
        val user = CurrentUser.getInstance()
        val request = SelectedLabelsRequest(this, labelId, user.token)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<SelectedAndNonLabels>> {
            override fun onSuccess(result: RequestResult<SelectedAndNonLabels>) {
                runOnUiThread {
                    labels.addAll(result.callback.data.labels)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(msg: String) {
                runOnUiThread {
                    dismissLoading()
                }
            }
        })
        request.enqueueWithNetworkCheck()
    }

    /**
     * Turns the header's right button into the entry point for adding a custom label.
     */
    private fun initHead() {
        headRightWarpButton.visibility = View.VISIBLE
        headRightWarpButton.text = "自定义+"
        headRightWarpButton.setTextColor(resources.getColor(R.color.black3))
        headRightWarpButton.background = resources.getDrawable(R.drawable.title_label_background)
        headRightWarpButton.setOnClickListener {
            showInputDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_label_choose
    }

    override fun getTitleResId(): Int {
        return R.string.xiaowang
    }

    /**
     * Reorders the labels with the selected ones first while keeping their relative order; for
     * example, [A(1), B(2), C(3)] with {3} selected becomes [C, A, B].
     */
    override fun back(view: View?) {   //退出时把标签回传过去
        // 按已选和未选排序，已选的在前
        val checked = ArrayList<Label>()
        val iterator = labels.iterator()
        // Selected labels are removed from labels through the iterator, so afterwards labels holds
        // only the unselected ones and checked becomes the full ordered list.
        while (iterator.hasNext()) {
            val label = iterator.next()
            if (selectedLabels.contains(label.labelId.toInt())) {
                checked.add(label)
                iterator.remove()
            }
        }
        checked.addAll(labels)

        val intent = Intent()
        intent.putExtra(EXTRA_LABEL_TITLE_ID, labelPid)
        intent.putExtra(EXTRA_ALL_LABELS, Gson().toJson(checked))
        intent.putExtra(EXTRA_SELECT_LABELS, Gson().toJson(selectedLabels))
        // The result is set before super.back is called so that it goes with the returning screen.
        setResult(Activity.RESULT_OK, intent)
        super.back(view)
    }

    /**
     * The dialog is built once and reused. Later calls only show it again, so etInput keeps any
     * earlier text.
     */
    private fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog = Dialog(this, R.style.BottomNoFrameDialog)
            val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_label_input, null)
            inputBackground = contentView.findViewById(R.id.v_ime_background)!!
            etInput = contentView.findViewById(R.id.et_custom_label_input)!!
            inputDialog!!.setContentView(contentView)
            (contentView.findViewById<View>(R.id.tv_input_dialog_ok) as TextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var isRepeat = false
                    // Compares the typed name exactly against every label currently in the list
                    // and stops at the first match.
                    for (temp in labels) {
                        if (TextUtils.equals(temp.name, etInput.text.toString())) {
                            isRepeat = true
                            break
                        }
                    }
                    if (isRepeat) {
                        ToastHelper.showToast(this@LabelChooseActivity, "标签不能重复")
                        return
                    }

                    val label = Label()
                    label.name = etInput.text.toString()
                    // The new label carries only a name and the parent id as a string; its id
                    // comes from the server response in saveCustomLabel.
                    label.labelPid = labelPid.toString()

                    saveCustomLabel(label)
                }
            })
            // Cancelling the dialog with the back key or an outside touch dismisses it.
            inputDialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface) {
                    dismissInputDialog()
                }
            })
        }
        inputDialog!!.show()

        // Window size and position are set after show on every call: docked at the bottom, full
        // width, with height fitting the content.
        val dialogWindow = inputDialog!!.window      //界面控制
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            val layoutParams = dialogWindow.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow.attributes = layoutParams
        } else {
            // A missing window only logs a stack trace; the dialog still shows and the keyboard is
            // still requested.
            NullPointerException("dialogWindow==null").printStackTrace()
        }

        AppUtils.showKeyboardDelayed(this, etInput)
    }

    /**
     * Does nothing if the dialog was never built.
     */
    private fun dismissInputDialog() {
        if (inputDialog != null) {
            inputDialog!!.dismiss()
        }
    }

    /**
     * Sends the custom label to the server. On success the returned label is marked selected, put
     * at index 0 and its id is added to selectedLabels, so it appears first and checked.
     */
    private fun saveCustomLabel(label: Label) {
        showLoadingResId(R.string.saving_custom_label)

        val request = SaveLabelRequest(this, label)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<CustomLabelRespBean>> {
            override fun onSuccess(result: RequestResult<CustomLabelRespBean>) {
                if (result.status == 0) {
                    val data = result.callback.data.toLabel()
                    data.isSelect = true
                    runOnUiThread {
                        labels.add(0, data)    //新插入的加进去
                        selectedLabels.add(data.labelId.toInt())
                        dismissLoading()
                        // The dialog closes only on success. On failure it stays open with the
                        // typed text, and a toast shows the message.
                        dismissInputDialog()
                        showToastResId(R.string.save_success)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // A non-zero status is routed to onError with the server message, which
                    // dismisses loading and shows that message.
                    onError(result.callback.msg)
                }
            }

            override fun onError(msg: String) {
                runOnUiThread {
                    dismissLoading()
                    showToast(msg)
                }
            }
        })
        request.enqueueWithNetworkCheck()
    }

    /**
     * The same keys serve start, initView and the result intent in back, so the caller reads the
     * result with the keys it used to launch.
     */
    companion object {
        const val EXTRA_LABEL_TITLE_NAME = "labelTitleName"
        const val EXTRA_LABEL_TITLE_ID = "labelTitleId"
        const val EXTRA_ALL_LABELS = "all_labels"
        const val EXTRA_SELECT_LABELS = "select_labels"

        /**
         * 跳转至标签选择界面
         */
        fun start(context: Activity, titleName: String, titleID: Int, list: String, selectList: String, requestCode: Int) {
            val intent = Intent(context, LabelChooseActivity::class.java)
            intent.putExtra(EXTRA_LABEL_TITLE_NAME, titleName)
            intent.putExtra(EXTRA_LABEL_TITLE_ID, titleID)
            intent.putExtra(EXTRA_ALL_LABELS, list)
            intent.putExtra(EXTRA_SELECT_LABELS, selectList)
            // The result built in back reaches the caller's onActivityResult together with this
            // requestCode.
            context.startActivityForResult(intent, requestCode)    //跳转回调
        }
    }
}
