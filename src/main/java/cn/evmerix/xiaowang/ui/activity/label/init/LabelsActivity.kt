/*
 * Shows the user's label groups, lets them pick labels in each group and uploads the picks.
 * initView sets up the header, binds InitLabelsAdapter to the shared collections labelTitles,
 * groupLabel and selectGroupLabel, then fetches the titles. It then fetches each title's labels
 * and selected ids in turn, refreshing the adapter once all have arrived. The isInit extra passed
 * to start decides whether the header offers a next-step button or a back arrow; either control
 * turns selectGroupLabel into one upload request. On success the activity opens
 * InitMatchQuestionActivity or finishes, and onActivityResult swaps in one title's data returned
 * from another screen.
 */
package cn.evmerix.xiaowang.ui.activity.label.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.dataBean.CurrentUser
import cn.evmerix.xiaowang.dataBean.Label
import cn.evmerix.xiaowang.dataBean.LabelTitle
import cn.evmerix.xiaowang.dataBean.SelectedAndNonLabels
import cn.evmerix.xiaowang.dataBean.requestBean.AddLabelsReqBean
import cn.evmerix.xiaowang.dataBean.requestBean.FilterLabelTitle
import cn.evmerix.xiaowang.net.request.BaseRequest
import cn.evmerix.xiaowang.net.request.LabelListRequest
import cn.evmerix.xiaowang.net.request.RequestResult
import cn.evmerix.xiaowang.net.request.SelectedLabelsRequest
import cn.evmerix.xiaowang.net.request.SetAllLabelsRequest
import cn.evmerix.xiaowang.ui.adapter.InitLabelsAdapter
import cn.evmerix.xiaowang.ui.activity.BaseActivity
import cn.evmerix.xiaowang.ui.activity.user.InitMatchQuestionActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LabelsActivity : BaseActivity() {
    /**
     * Copied from the "isInit" extra, and false when the extra is absent; it picks the title
     * string, which header control is shown and where a successful upload leads.
     */
    private var isInit = false
    /**
     * Set by the first tap and cleared only in the upload's onError, so extra taps are ignored
     * while an upload is pending and after it succeeds.
     */
    private var isClick = false
    private lateinit var adapter: InitLabelsAdapter
    /**
     * Each getter runs findViewById on every access, and the !! makes a missing view id throw.
     */
    private val iv_title_bar_back: ImageView get() = findViewById<ImageView>(R.id.iv_title_bar_back)!!
    private val headRightWarpButton: TextView get() = findViewById<TextView>(R.id.headRightWarpButton)!!
    private val rv_labels_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_labels_list)!!

    override fun readIntentExtras(savedInstanceState: Bundle?) {
        super.readIntentExtras(savedInstanceState)
        // getTitleResId and initHead read isInit, so it has to be set here before they run.
        isInit = intent.getBooleanExtra("isInit", false)
    }

    override fun getTitleResId(): Int {
        return if (isInit) R.string.init_personal_labels else R.string.label
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_labels
    }

    /**
     * Keyed by title id: every label of that title, with isSelect set for the chosen ones. The
     * adapter holds these same objects, so later changes show after notifyDataSetChanged.
     */
    private val groupLabel: SparseArray<ArrayList<Label>> = SparseArray()
    /**
     * Keyed by title id: the selected label ids. This is the only source dealData reads when
     * building the upload.
     */
    private val selectGroupLabel: SparseArray<HashSet<Int>> = SparseArray()
    private val labelTitles: ArrayList<LabelTitle> = ArrayList()

    override fun initView() {
        initHead()
        initRecycleView()
        // The adapter is created before any request starts, so the callbacks can always call
        // adapter.notifyDataSetChanged.
        requestTitles()
    }

    private fun initHead() {
        if (isInit) {
            iv_title_bar_back.visibility = View.GONE
            headRightWarpButton.visibility = View.VISIBLE
            headRightWarpButton.setTextColor(resources.getColor(R.color.black1))
            headRightWarpButton.text = resources.getText(R.string.next_step)
            headRightWarpButton.background = resources.getDrawable(R.drawable.shape_label_checked)
            headRightWarpButton.setOnClickListener {
                if (isClick) {
                    return@setOnClickListener
                }
                isClick = true
                dealData()
            }
        } else {
            iv_title_bar_back.visibility = View.VISIBLE
            iv_title_bar_back.setOnClickListener {
                if (isClick) {
                    return@setOnClickListener
                }
                isClick = true
                dealData()
            }
        }
    }

    private fun requestTitles() {
        val token = CurrentUser.getInstance().token
        val request = LabelListRequest(this@LabelsActivity, token)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<List<LabelTitle>>> {
            override fun onSuccess(result: RequestResult<List<LabelTitle>>?) {
                // Status 0 is success; any other status passes the server message to onError, and
                // a null result throws at !!.
                if (result!!.status == 0) {
                    labelTitles.addAll(result.callback.data)
                    // With no titles, only the loading dialog is dismissed; no label requests run
                    // and the adapter is not refreshed.
                    if (labelTitles.isEmpty()) {
                        runOnUiThread { dismissLoading() }
                    } else {
                        requestLabels(labelTitles, token, 0)
                    }
                } else {
                    onError(result.callback.msg)
                }
            }

            override fun onError(message: String?) {
                runOnUiThread {
                    dismissLoading()
                    showToast(message)
                }

            }
        })
        showLoading(getString(R.string.loading_labels))
        request.enqueueWithNetworkCheck()
    }

    // Loads each title's labels one request at a time: every success starts the next index, and
    // the adapter is refreshed only after the last title. labelTitles must be non-empty (an empty
    // list never gets here) and index in range.
    private fun requestLabels(labelTitles: List<LabelTitle>, token: String, index: Int) {
        val title = labelTitles[index]
        val request = SelectedLabelsRequest(this, title.id, token)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<SelectedAndNonLabels>> {
            override fun onSuccess(result: RequestResult<SelectedAndNonLabels>?) {
                if (result!!.status != 0) {
                    onError(result.callback.msg)
                    return
                }
                // For each selected id, only the first label with that id is flagged. Example:
                // selected ids {3, 7} and labels 3, 5, 7 leave 3 and 7 flagged and 5 not.
                var label = ArrayList<Label>(result.callback.data.labels)
                val selected = result.callback.data.selected
                val selectedIds = HashSet<Int>()
                for (labelBean: Label in selected) {
                    selectedIds.add(labelBean.labelId.toInt())
                }
                if(selectedIds.size != 0){
                    for (select: Int in selectedIds){
                        labelLoop@for (item in label){
                            if(item.labelId.toInt() == select){
                                item.isSelect = true
                                break@labelLoop
                            }
                        }
                    }

                }
                // Both maps are filled off the UI thread, before the adapter is notified.
                groupLabel.put(title.id, label)
                selectGroupLabel.put(title.id, selectedIds)
                val next = index + 1
                // With three titles the chain runs for index 0, 1 and 2; next becomes 3, which is
                // not below 3, so the refresh happens.
                if (next < labelTitles.size) {
                    requestLabels(labelTitles, token, next)
                }else{
                    runOnUiThread {
                        adapter.notifyDataSetChanged()
                        dismissLoading()
                        Log.i("xiaowang_debug", "status = ${result.status}")
                    }

                }
            }

            override fun onError(message: String?) {
                // A failure stops the chain. Titles already loaded stay in the maps, but the
                // adapter is not refreshed and later titles are never requested.
                runOnUiThread {
                    dismissLoading()
                    showToast(message)
                }
            }
        })
        request.enqueueWithNetworkCheck()
    }


    private fun initRecycleView() {
        val manager = LinearLayoutManager(this)
        rv_labels_list.layoutManager = manager
        adapter = InitLabelsAdapter(this, rv_labels_list.recycledViewPool, labelTitles, groupLabel, selectGroupLabel)
        rv_labels_list.adapter = adapter
    }

    /**
     * 添加标签所有的标签
     */
    private fun dealData(){
        val filterLabelTitles = ArrayList<FilterLabelTitle>()
        // SparseArray gives keys in ascending order, so the upload lists titles by ascending id.
        // Only titles whose label request succeeded appear, and a title with no selections still
        // sends an empty list.
        for (index in 0 until selectGroupLabel.size()) {
            val labels = ArrayList<Int>()
            val pid = selectGroupLabel.keyAt(index)
            val selectHashSet = selectGroupLabel.get(pid)
            // The ids follow HashSet iteration order, which is not the order in which they were
            // chosen.
            for (select in selectHashSet) {
                labels.add(select)
            }
            val title = FilterLabelTitle()
            title.selectedIds = labels
            title.pid = pid
            filterLabelTitles.add(title)
        }
        upLoadData(filterLabelTitles)

    }

    private fun upLoadData(filterLabelTitles : ArrayList<FilterLabelTitle>){
        val pids = ArrayList<Int>()
        val labels = ArrayList<String>()
        // pids and labels are parallel lists. Example: ids [3,7] serialize to "[3,7]" and the
        // substring strips the brackets to "3,7", while an empty list becomes "". The two fields
        // are then sent as JSON arrays, e.g. [1,2] and ["3,7",""].
        for (title in filterLabelTitles){
            pids.add(title.pid)
            val json = Gson().toJson(title.selectedIds)
            labels.add(json.substring(1,json.length - 1))
        }
        val bean = AddLabelsReqBean()
        bean.pids = Gson().toJson(pids)
        bean.labels = Gson().toJson(labels)

        val request = SetAllLabelsRequest(this,bean)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<List<Any>>>{
            override fun onSuccess(result: RequestResult<List<Any>>?) {
                // A non-zero status goes through onError, which clears isClick so the user can tap
                // again.
                if (result!!.status != 0) {
                    onError(result.callback.msg)
                    return
                }
                runOnUiThread {
                    dismissLoading()
                    // In init mode the next screen is opened and this activity stays on the back
                    // stack.
                    if(isInit){
                        (InitMatchQuestionActivity.Companion).start(this@LabelsActivity)
                    }else{
                        finish()
                    }

                }
            }

            override fun onError(message: String?) {
                isClick = false
                runOnUiThread {
                    dismissLoading()
                    showToast(message)
                }
            }

        })
        request.enqueueWithNetworkCheck()
        // The loading dialog is shown after the request is queued, not before.
        showLoading(getString(R.string.xiaowang_loading))
    }

    /**
     * 跳转和数据返回
     */
    companion object {
        /**
         * onActivityResult acts only on results that carry this code, so a screen returning label
         * edits must be started with it.
         */
        const val REQUEST_CODE = 1000
        /**
         * Pass isInit as true for the first-time setup flow and false for ordinary editing.
         */
        fun start(context: Context, isInit: Boolean) {
            val intent = Intent(context, LabelsActivity::class.java)
            intent.putExtra("isInit", isInit)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // labelTitleId must already be a loaded key, because get() returns null for an unknown id.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE) {
            if (data != null) {
                // -1 is the default when the extra is missing.
                val labelTitleId: Int = data.getIntExtra("labelTitleId", -1)
                // "all_labels" is a JSON list of Label. It is cleared and refilled in place so
                // that the adapter's reference to the same list stays valid.
                if (data.getStringExtra("all_labels") != null) {
                    val type = object : TypeToken<List<Label>>() {}.type
                    groupLabel.get(labelTitleId).clear()
                    groupLabel.get(labelTitleId).addAll(Gson().fromJson(data.getStringExtra("all_labels"),type) as ArrayList<Label>)
                }
                if (data.getStringExtra("all_labels") != null) {
                    val type = object : TypeToken<List<Label>>() {}.type
                    groupLabel.get(labelTitleId).clear()
                    groupLabel.get(labelTitleId).addAll(Gson().fromJson(data.getStringExtra("all_labels"),type) as ArrayList<Label>)
                }
                // "select_labels" is a JSON array of ints, and it replaces that title's
                // selected-id set in place.
                if (data.getStringExtra("select_labels") != null) {
                    val type = object : TypeToken<HashSet<Int>>() {}.type
                    selectGroupLabel.get(labelTitleId).clear()
                    selectGroupLabel.get(labelTitleId).addAll(Gson().fromJson(data.getStringExtra("select_labels"), type) as HashSet<Int>)
                }
                // One full refresh covers whichever of the two sets were replaced.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
