/*
 * Saves the labels picked on the inherited label screen under the current title. It builds a
 * request bean from labelTitleId and selectedIds, registers a result listener, shows a loading
 * indicator and only then enqueues the request. A zero status closes the screen with RESULT_OK,
 * while any other status or error dismisses the indicator and shows the message in a dialog.
 */
package cn.evmerix.xiaowang.ui.activity.label.old

import android.app.Activity
import android.content.Intent
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.dataBean.requestBean.AddSingleLabelsReqBean
import cn.evmerix.xiaowang.net.request.BaseRequest
import cn.evmerix.xiaowang.net.request.RequestResult
import cn.evmerix.xiaowang.net.request.SetSingleLabelRequest
import cn.evmerix.xiaowang.ui.dialog.SaveConfirmDialog
import com.google.gson.Gson
import com.netease.nim.uikit.common.ToastHelper

class FilterLabelChooseActivity : BaseLabelActivity() {

    override fun upLoadLabels() {
        val bean = AddSingleLabelsReqBean()
        bean.pid = labelTitleId.toString()
        val gson = Gson()
        // For example, if selectedIds held 3 and 7 as numbers, Gson yields [3,7] and labels
        // becomes 3,7; an empty selection becomes an empty string.
        var ids = gson.toJson(selectedIds)
        // strip the surrounding brackets of the JSON array
        ids = ids.substring(1, ids.length - 1)
        bean.labels = ids

        val request = SetSingleLabelRequest(this, bean)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<List<Any>>> {
            override fun onSuccess(result: RequestResult<List<Any>>) {
                // Only status 0 counts as success; any other status is routed through onError with
                // the server's message, so every failure ends in the same dialog.
                if (result.status == 0) {
                    runOnUiThread {
                        dismissLoading()
                        ToastHelper.showToast(this@FilterLabelChooseActivity, "保存成功")
                        val intent = Intent()
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else
                    onError(result.callback.msg)
            }

            override fun onError(msg: String) {
                runOnUiThread {
                    dismissLoading()
                    val saveConfirmDialog = SaveConfirmDialog(this@FilterLabelChooseActivity, msg)
                    saveConfirmDialog.setListener(object : SaveConfirmDialog.ConfirmListener {
                        override fun confirm() {}
                    })
                    saveConfirmDialog.show()
                }
            }
        })
        // The indicator is shown before enqueueing, so each callback path has an indicator to
        // dismiss.
        showLoadingResId(R.string.saving_personal_labels)
        request.enqueueWithNetworkCheck()
    }
}
