/*
 * Shows the dialog_agreement layout as a fragment dialog that cannot be cancelled. It has a no
 * button, a yes button and an agreement row. The two buttons pass the dialog to listeners
 * registered beforehand through the chainable setters, and the row opens WebActivity.
 */
package cn.evmerix.yulala.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.ui.activity.user.WebActivity
import cn.evmerix.xiaowang.ui.dialog.BaseFragmentDialog
import cn.evmerix.xiaowang.ui.dialog.ViewHolder

/**
 * Describe: 协议弹框
 */
class AgreementDialog : BaseFragmentDialog() {
    private var mLeftListener: LeftListener? = null
    private var mRightListener: RightListener? = null


    override fun initViews(holder: ViewHolder?, dialog: BaseFragmentDialog?) {
        setCancelableFlag(false)
    }


    /**
     * The click handlers only forward the dialog, so the registered listener decides whether to
     * dismiss it. If no listener was set, the tap does nothing, and the non-null assertions expect
     * the inflated view to hold all three ids.
     */
    override fun refreshViews(holder: ViewHolder?, dialog: BaseFragmentDialog?) {

        view!!.findViewById<TextView>(R.id.tvNo)!!.setOnClickListener {
            mLeftListener?.onListener(this)
        }
        view!!.findViewById<TextView>(R.id.tvYes)!!.setOnClickListener {
            mRightListener?.onListener(this)
        }

        view!!.findViewById<LinearLayout>(R.id.liAgreement)!!.setOnClickListener {
            WebActivity.start(activity as Context, null)
        }
    }


    fun setLeftButton(leftListener: LeftListener): AgreementDialog {
        this.mLeftListener = leftListener
        return this
    }


    fun setRightButton(rightListener: RightListener): AgreementDialog {
        this.mRightListener = rightListener
        return this
    }


    override fun getLayoutResId(): Int {
        return R.layout.dialog_agreement
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface LeftListener {
        fun onListener(dialog: BaseFragmentDialog)
    }

    interface RightListener {
        fun onListener(dialog: BaseFragmentDialog)
    }
}
