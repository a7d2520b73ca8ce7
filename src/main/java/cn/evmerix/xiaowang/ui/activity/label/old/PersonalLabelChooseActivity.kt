/*
 * Uploads the personal labels chosen on the inherited label screen. The title id and the selected
 * ids, flattened to a comma-separated list, go into a single request. The request's listener,
 * loading indicator and network-checked enqueue are set up in that order. On a zero status the
 * screen shows a toast, returns RESULT_OK with an empty Intent and finishes. Otherwise the loading
 * indicator is hidden and the failure message appears in a confirm dialog.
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

class PersonalLabelChooseActivity : BaseLabelActivity() {

    override fun upLoadLabels() {
        val bean = AddSingleLabelsReqBean()
        bean.pid = labelTitleId.toString()
        val gson = Gson()
        var ids = gson.toJson(selectedIds)
        // strip the surrounding brackets of the JSON array
        ids = ids.substring(1, ids.length - 1)
        bean.labels = ids

        val request = SetSingleLabelRequest(this, bean)
        request.setListener(object : BaseRequest.ResultListener<RequestResult<List<Any>>> {
            override fun onSuccess(result: RequestResult<List<Any>>) {
                // A non-zero status is treated as a failure and forwarded to onError below.
                if (result.status == 0) {
                    runOnUiThread {
                        dismissLoading()
                        ToastHelper.showToast(this@PersonalLabelChooseActivity, "保存成功")
                        val intent = Intent()
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else
                    onError(result.callback.msg)
            }

            override fun onError(msg: String) {
                // Wrapped in runOnUiThread so the dialog and dismissLoading run on the main
                // thread, whichever thread delivers the callback.
                runOnUiThread {
                    dismissLoading()
                    val saveConfirmDialog = SaveConfirmDialog(this@PersonalLabelChooseActivity, msg)
                    saveConfirmDialog.setListener(object : SaveConfirmDialog.ConfirmListener {
                        // The confirm action is empty, so the dialog only reports the message and
                        // leaves the screen open.
                        override fun confirm() {}
                    })
                    saveConfirmDialog.show()
                }
            }
        })
        showLoadingResId(R.string.saving_personal_labels)
        request.enqueueWithNetworkCheck()
    }
}
