package cn.evmerix.xiaowang.ui.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.xiaowang.R
import cn.evmerix.xiaowang.dataBean.Label
import cn.evmerix.xiaowang.dataBean.LabelTitle
import cn.evmerix.xiaowang.ui.activity.label.init.LabelChooseActivity
import cn.evmerix.xiaowang.ui.activity.label.init.LabelsActivity
import com.google.gson.Gson

/**
 * Shows one row per LabelTitle, each holding a nested three-column grid of that group's labels,
 * looked up in both SparseArrays by the title's id. Selections toggled in a grid go straight into
 * the selection sets the caller passed in, so the caller sees them without any extra callback.
 */
class InitLabelsAdapter(private val mContext: Context,
                        private val viewPool: RecyclerView.RecycledViewPool,
                        private val labelTitles: ArrayList<LabelTitle>,
                        private val groupLabel: SparseArray<ArrayList<Label>>,
                        private val selectGroupLabel: SparseArray<HashSet<Int>>) : RecyclerView.Adapter<InitLabelsAdapter.ViewHolder>() {

    /**
     * This is the only view type, because getItemViewType returns it for every position, so all
     * rows inflate the same group layout.
     */
    private val TYPE_TITLE = 1000
    private var entities: ArrayList<LabelTitle>
    private var allData: SparseArray<ArrayList<Label>>
    /**
     * This is the same object as selectGroupLabel. It must hold a set for every title id shown,
     * since clicks call add or remove on that set directly.
     */
    private var selectLabel: SparseArray<HashSet<Int>>

    init {
        entities = labelTitles
        allData = groupLabel
        selectLabel = selectGroupLabel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.item_label_group_view, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = entities[position]
        holder.setData(bean, position)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_TITLE
    }

    /**
     * viewType = 1000的时候,使用的view布局
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName = itemView.findViewById<View>(R.id.tv_label_title) as TextView
        private val rc = itemView.findViewById<View>(R.id.gv_label_default_list) as RecyclerView
        private lateinit var mGirdLabelAdapter: GirdLabelAdapter

        fun setData(bean: LabelTitle, position: Int) {
            // Holders are not reused, so each bind builds a fresh grid adapter whose listener
            // captures this row's bean.
            setIsRecyclable(false)
            // The shared pool lets the nested grids of different rows reuse each other's label
            // item views.
            rc.setRecycledViewPool(viewPool)
            rc.layoutManager = GridLayoutManager(mContext, 3)
            rc.isNestedScrollingEnabled = false

            mGirdLabelAdapter = GirdLabelAdapter(mContext, bean.id, allData.get(bean.id))
            mGirdLabelAdapter.setOnItemClickListener(object : GirdLabelAdapter.OnItemClickListener {
                override fun onItemClick(isSelected: Boolean, label: Label) {
                    if (isSelected)
                        // The labelId is converted to Int before storing, and adding an id that is
                        // already selected leaves the set unchanged.
                        selectLabel.get(bean.id).add(label.labelId.toInt())
                    else
                        selectLabel.get(bean.id).remove(label.labelId.toInt())
                }

                override fun onCustomItemClick() {
                    // The context is cast to Activity, so this adapter must be created with one.
                    // The group's labels and current selection go over as JSON, and the answer
                    // comes back under LabelsActivity.REQUEST_CODE.
                    LabelChooseActivity.start(mContext as Activity, bean.name, bean.id,
                            Gson().toJson(allData.get(bean.id)), Gson().toJson(selectLabel.get(bean.id)), LabelsActivity.REQUEST_CODE)
                }
            })
            rc.adapter = mGirdLabelAdapter
            tvName.text = bean.name
        }
    }


}
